package com.kotlin.android.lib.utils.ext

import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.ui.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @desc 将 viewModel 与 activity 关联
 */
fun BaseViewModel.registerView(target: BaseActivity) {
    // Observers are bound to the activity lifecycle, so they stop delivering once it is destroyed
    // and need no manual removal.
    this.showErrorToastLiveData.observe(target) {
        it.showErrorToast()
    }
    this.showToastLiveData.observe(target) {
        it.showToast()
    }
    this.loadingLiveData.observe(target) {
        if (it) {
            target.mProgressDialog.show()
        } else {
            // Hiding waits 500 ms so a quick false after true does not flash the dialog, and is
            // skipped if loading has started again meanwhile; the dismiss runs on an IO thread.
            GlobalScope.launch(Dispatchers.IO) {
                delay(500L)
                if (loadingLiveData.value != true) target.mProgressDialog.dismiss()
            }
        }
    }
}

/**
 * @desc 将 viewModel 与 fragment 关联
 */
fun BaseViewModel.registerView(target: BaseFragment) {
    // Uses the view lifecycle, so this must be called after the fragment's view exists and
    // re-called for each new view.
    this.showErrorToastLiveData.observe(target.viewLifecycleOwner) {
        it.showErrorToast()
    }
    this.showToastLiveData.observe(target.viewLifecycleOwner) {
        it.showToast()
    }
    this.loadingLiveData.observe(target.viewLifecycleOwner) {
        if (it) {
            // Fragments share the host activity's single progress dialog.
            target.mActivity.mProgressDialog.show()
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                delay(500L)
                if (loadingLiveData.value != true) target.mActivity.mProgressDialog.dismiss()
            }
        }
    }
}

@JvmName("registerViewOnActivity")
fun registerView(viewModel: BaseViewModel, target: BaseActivity) = viewModel.registerView(target)

@JvmName("registerViewOnFragment")
fun registerView(viewModel: BaseViewModel, target: BaseFragment) = viewModel.registerView(target)
