/*
 * Screen for changing the account's mobile number. It pre-fills the current number, requests a
 * verification code for the new number through the password-retrieval view model, and submits the
 * new number with the code through the user view model. The activity closes only after the user
 * view model's modify-mobile result is observed.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.pwd.UserRetrievePwdViewModel
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.UserViewModel
import kotlinx.android.synthetic.main.user_modify_mobile_activity.*

class UserModifyMobileActivity : BaseActivity() {

    private val mUserRetrievePwdViewModel: UserRetrievePwdViewModel by viewModels()
    private val mUserViewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_modify_mobile_activity)

        // Both view models are registered with this activity before the click handlers below can
        // fire any request.
        mUserRetrievePwdViewModel.registerView(this)
        mUserViewModel.registerView(this)

        v_current_mobile.setText(UserUtils.phone())
        // Places the cursor after the pre-filled number rather than at its start.
        v_current_mobile.setSelection(v_current_mobile.length())

        // 获取验证码
        obtainVerificationCodeView.enable(v_new_mobile) { v_new_mobile.text.toString().isNotBlank() }
        obtainVerificationCodeView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The code is requested for the raw, untrimmed text in the new-number field at
                // click time.
                mUserRetrievePwdViewModel.getVerifyCode(v_new_mobile.text.toString())
            }
        })

        //提交
        v_commit.enable(v_new_mobile) { commitEnable() }
        // The same predicate is attached to all three inputs, so editing any one of them re-checks
        // the commit button.
        v_commit.enable(verificationCodeView) { commitEnable() }
        v_commit.enable(v_current_mobile) { commitEnable() }
        v_commit.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The current-number field gates the button but is never sent.
                mUserViewModel.modifyMobile(v_new_mobile.text.toString(), verificationCodeView.text.toString())
            }
        })

        bindObserves()

        KeyboardUtils.showSoftInput(v_new_mobile)
    }

    private fun bindObserves() {
        // Any emission is treated as success: its value is ignored, a toast is posted and the
        // screen finishes.
        mUserViewModel.modifyMobileLiveData.observe(this, Observer {
            mUserViewModel.showToastLiveData.postValue("手机号修改成功")
            finish()
        })
    }

    // Returns true only if no field is blank. For example, a code of two spaces returns false.
    private fun commitEnable(): Boolean {
        if (verificationCodeView.text.toString().isBlank()) {
            return false
        }
        if (v_current_mobile.text.toString().isBlank()) {
            return false
        }
        if (v_new_mobile.text.toString().isBlank()) {
            return false
        }

        return true
    }
}
