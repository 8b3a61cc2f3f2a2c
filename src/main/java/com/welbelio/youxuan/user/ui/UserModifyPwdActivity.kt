/*
 * Lets a logged-in user change the password: the stored phone number is prefilled, a verification
 * code is requested through UserRetrievePwdViewModel, and on commit the new password, its repeat,
 * the code and the phone are sent to UserViewModel.modifyPassword. onCreate wires views and click
 * listeners, then bindObserves links LiveData from both view models back to the views. The
 * show-password flags live in UserViewModel, so a drawable tap only flips a flag and the observer
 * applies the icon and input type. A successful change clears the stored user and opens the login
 * screen.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setOnClickDrawableListener
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.pwd.UserRetrievePwdViewModel
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.UserViewModel
import com.xiaojinzi.component.impl.Router
import kotlinx.android.synthetic.main.user_modify_pwd_activity.*
import org.greenrobot.eventbus.EventBus

class UserModifyPwdActivity : BaseActivity() {

    /**
     * Both view models come from viewModels, so they are scoped to this activity and keep their
     * state across configuration changes.
     */
    private val mUserRetrievePwdViewModel by viewModels<UserRetrievePwdViewModel>()
    private val mUserViewModel by viewModels<UserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.user_modify_pwd_activity)

        registerView(mUserRetrievePwdViewModel, this)
        registerView(mUserViewModel, this)

        // The number comes from the stored user, which UserUtils.clear() wipes after a successful
        // change.
        v_current_mobile.setText(UserUtils.phone())

        // All three fields get a TrimInputFilter; commitEnable later tests them with isBlank, so a
        // value of only spaces still counts as empty.
        verificationCodeView.filters = arrayOf<InputFilter>(TrimInputFilter())
        pwdView.filters = arrayOf<InputFilter>(TrimInputFilter())
        pwdAgainView.filters = arrayOf<InputFilter>(TrimInputFilter())

        pwdView.setOnClickDrawableListener {
            // Flips the stored flag, and the showPwdLiveData observer then swaps the icon and
            // input type; the !! requires the flag to already hold a value, or the first tap
            // throws.
            mUserViewModel.showPwdLiveData.postValue(!mUserViewModel.showPwdLiveData.value!!)
        }

        pwdAgainView.setOnClickDrawableListener {
            mUserViewModel.showPwdAgainLiveData.postValue(!mUserViewModel.showPwdAgainLiveData.value!!)
        }

        //获取验证码
        obtainVerificationCodeView.enable(v_current_mobile) { v_current_mobile.text.toString().isNotBlank() }
        obtainVerificationCodeView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // Sends whatever number is in the field at click time, not necessarily the
                // prefilled one.
                mUserRetrievePwdViewModel.getVerifyCode(v_current_mobile.text.toString())
            }
        })

        //提交
        v_commit.enable(pwdView) { commitEnable() }
        // The same commitEnable check is attached to each of the four inputs, so an edit in any of
        // them can change the commit button.
        v_commit.enable(pwdAgainView) { commitEnable() }
        v_commit.enable(verificationCodeView) { commitEnable() }
        v_commit.enable(v_current_mobile) { commitEnable() }

        v_commit.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // Argument order is password, repeat, code, phone; all four are read as typed at
                // click time.
                mUserViewModel.modifyPassword(
                    pwdView.text.toString(),
                    pwdAgainView.text.toString(),
                    verificationCodeView.text.toString(),
                    v_current_mobile.text.toString()
                )
            }
        })


        bindObserves()

        // Opens the keyboard on the code field, the first input the user has to fill.
        KeyboardUtils.showSoftInput(verificationCodeView)
    }

    private fun bindObserves() {
        // Observers are tied to this activity's lifecycle; this one toasts and finishes, and the
        // second observer on the same LiveData further down also runs for each value.
        mUserViewModel.modifyPwdSuccedLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                mUserViewModel.showToastLiveData.postValue("修改密码成功")
                finish()
            }
        })
        mUserRetrievePwdViewModel.verifyCodeLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                // Only debug builds write the returned code into the field; release builds leave
                // it for the user to type.
                if (AppUtils.isAppDebug()) {
                    verificationCodeView.setText(it)
                }
            }

        })

        mUserViewModel.modifyMobileLiveData.observe(this, object : Observer<String?> {
                override fun onChanged(it: String?) {
                }

            })

        // LiveData delivers the current flag as soon as the activity is active, so the icon and
        // input type match the flag from the start, not only after a tap.
        mUserViewModel.showPwdLiveData.observe(this, object : Observer<Boolean> {
                override fun onChanged(it: Boolean?) {
                    // Both modes combine TYPE_CLASS_TEXT with their variation flag.
                    if (it!!) {
                        pwdView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_password_open,
                            0
                        )
                        // The open icon pairs with visible text, the closed icon with masked text.
                        pwdView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    } else {
                        pwdView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_password_close,
                            0
                        )
                        pwdView.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    }
                }
            })
        // Same toggle for the repeat field, driven by its own flag so the two fields show or hide
        // independently.
        mUserViewModel.showPwdAgainLiveData.observe(this, object : Observer<Boolean> {
                override fun onChanged(it: Boolean?) {
                    if (it!!) {
                        pwdAgainView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_password_open,
                            0
                        )
                        pwdAgainView.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    } else {
                        pwdAgainView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_password_close,
                            0
                        )
                        pwdAgainView.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    }
                }
            })
        mUserViewModel.showInputErrorLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                // A blank message hides the tip, any other text shows it; the !! means a null
                // message throws instead of hiding it.
                if (it!!.isBlank()) {
                    errorTipView.setVisibility(View.GONE)
                } else {
                    errorTipView.setVisibility(View.VISIBLE)
                    errorTipView.setText(it)
                }
            }
        })
        // Second observer on modifyPwdSuccedLiveData: a value here clears the stored user, posts a
        // logout event and opens login before closing, so the session does not outlive the
        // password change.
        mUserViewModel.modifyPwdSuccedLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                mUserViewModel.showToastLiveData.postValue("密码修改成功")
                UserUtils.clear()
                EventBus.getDefault().post(UserEvent(UserEventType.LOGOUT_SUCCEED))
                Router.withApi(RouterUser::class.java).loginActivity(this@UserModifyPwdActivity,"")
                finish()
            }
        })

    }

    /**
     * True only when all four fields contain non-whitespace text; for example code 1234, a phone
     * number, password abc and a repeat of a single space gives false.
     */
    private fun commitEnable(): Boolean {
        return !verificationCodeView.text.toString().isBlank()
                && !v_current_mobile.text.toString().isBlank()
                && !pwdView.text.toString().isBlank()
                && !pwdAgainView.text.toString().isBlank()

    }

}
