/*
 * Base view model exposing LiveData channels that screens observe for loading, toasts, refresh and
 * load-more completion; API failures become error toast messages.
 */
package com.kotlin.android.lib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.kotlin.android.lib.exception.BaseException

open class BaseViewModel constructor(context : Application) : AndroidViewModel(context) {

    /**
     * 通用加载
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * 通用展示Toast
     */
    val showToastLiveData = MutableLiveData<String>()

    /**
     * 通用展示错误Toast
     */
    val showErrorToastLiveData = MutableLiveData<String>()

    /**
     * 下拉刷新
     */
    val finishRefreshLiveData = MutableLiveData<String>()

    /**
     * 加载更多
     */
    val finishLoadMoreLiveData = MutableLiveData<String>()

    /**
     * 完成加载loading状态
     */
    val finishLoadingLiveData = MutableLiveData<Boolean>()

    fun onApiError(exception: BaseException) {
            // postValue may be called from a background thread; observers receive the message
            // later on the main thread.
            showErrorToastLiveData.postValue(exception.msg)
    }
}
