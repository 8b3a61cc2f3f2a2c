/*
 * Runs the account registration screen: the user enters an account, a verification code and a
 * password, then submits them. Two activity-scoped view models do the work: one requests the
 * verification code and the other toggles password visibility and performs registration. The
 * activity passes field text into them on clicks and reacts to their LiveData in bindObserves.
 * When registration succeeds, it opens password login with the entered account and password and
 * closes itself.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.AppUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setOnClickDrawableListener
import com.kotlin.android.lib.utils.ext.setupActionBar
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.vm.UserRegisterViewModel
import com.welbelio.youxuan.user.vm.UserVerifyCodeViewModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.router.RouterUser
import com.bradenia.common.router.RouterWeb
import com.xiaojinzi.component.impl.Router

class UserRegisterActivity : BaseActivity() {
    private lateinit var mUserVerifyCodeViewModel: UserVerifyCodeViewModel
    /**
     * Internal rather than private, so code elsewhere in the same module can reach the
     * registration view model.
     */
    internal lateinit var mUserRegisterViewModel: UserRegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_register_activity)

        // The right toolbar view only posts a fixed toast text through the registration view
        // model, so showing it is left to that view model's observers.
        findViewById<Toolbar>(R.id.toolbar).run {
            setupActionBar(this) {
                this@UserRegisterActivity.findViewById<TextView>(R.id.toolbarRight).setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        mUserRegisterViewModel.showToastLiveData.postValue("帮助")
                    }
                })
            }
        }

        // Both view models must be assigned before bindObserves runs, because reading a lateinit
        // property before assignment throws. ViewModelProvider(this) returns the same instances
        // for this activity across configuration changes.
        mUserRegisterViewModel = ViewModelProvider(this).get(UserRegisterViewModel::class.java).also {
            it.registerView(this)
        }
        mUserVerifyCodeViewModel = ViewModelProvider(this).get(UserVerifyCodeViewModel::class.java).also {
            it.registerView(this)
        }
        bindObserves()

        // Assigning filters replaces whatever filters the layout declared for each of the three
        // fields.
        findViewById<EditText>(R.id.accountView).filters = arrayOf(TrimInputFilter())
        findViewById<EditText>(R.id.verificationCodeView).filters = arrayOf(TrimInputFilter())
        findViewById<EditText>(R.id.pwdView).filters = arrayOf(TrimInputFilter())

        // The agreement string resource is parsed as HTML, so markup inside it is rendered as
        // styled text.
        findViewById<TextView>(R.id.userAgreePrivacyPolicyView).text = Html.fromHtml(getString(R.string.user_agree_privacy_policy_register))
        findViewById<TextView>(R.id.userAgreePrivacyPolicyView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Router.withApi(RouterWeb::class.java).web(mActivity, "https://www.shop.example/website/page/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html")
            }
        })

        // The icon only toggles the flag; the observer in bindObserves swaps the drawable and
        // input type. postValue and post both run later on the main thread, so refocusing happens
        // after the toggle is queued.
        findViewById<EditText>(R.id.pwdView).setOnClickDrawableListener(rightDrawableClickListener = View.OnClickListener {
            mUserRegisterViewModel.showPwdLiveData.postValue(!mUserRegisterViewModel.showPwdLiveData.value!!)
            // 重新获取焦点并把光标移到末尾
            findViewById<EditText>(R.id.pwdView).post {
                findViewById<EditText>(R.id.pwdView).requestFocus()
                findViewById<EditText>(R.id.pwdView).setSelection(findViewById<EditText>(R.id.pwdView).text.length)
            }
        })

        // The submit view's enabled state is re-evaluated when any of the three fields changes,
        // using the same all-fields check each time.
        findViewById<TextView>(R.id.loginView).enable(findViewById<EditText>(R.id.accountView)) {
            loginEnable()
        }
        findViewById<TextView>(R.id.loginView).enable(findViewById<EditText>(R.id.pwdView)) {
            loginEnable()
        }
        findViewById<TextView>(R.id.loginView).enable(findViewById<EditText>(R.id.verificationCodeView)) {
            loginEnable()
        }

        findViewById<TextView>(R.id.obtainVerificationCodeView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The raw account text, possibly empty, is handed to the view model; this screen
                // does no validation before requesting a code.
                mUserVerifyCodeViewModel.getVerifyCode(findViewById<EditText>(R.id.accountView).text.toString())
            }
        })

        findViewById<TextView>(R.id.loginView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The values reach register already passed through the trim filters installed
                // above.
                mUserRegisterViewModel.register(
                    code = findViewById<EditText>(R.id.verificationCodeView).text.toString(),
                    password = findViewById<EditText>(R.id.pwdView).text.toString(),
                    account = findViewById<EditText>(R.id.accountView).text.toString(),
                )
            }
        })
    }

    private fun bindObserves() {
        // In debug builds only, the received code is written straight into the code field, so
        // testers need not type it.
        mUserVerifyCodeViewModel.verifyCodeLiveData.observe(this, Observer {
            if (AppUtils.isAppDebug()) {
                findViewById<EditText>(R.id.verificationCodeView).setText(it)
            }
        })

        mUserRegisterViewModel.showPwdLiveData.observe(this, Observer {
            // 密码显示隐藏
            if (it) {
                // The right drawable reflects the current state, with an open icon when the
                // password is visible and a closed one when masked.
                findViewById<EditText>(R.id.pwdView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_open, 0)
                // The text class with the visible variation shows the password as plain text; the
                // else branch restores masking with the text class plus password variation.
                findViewById<EditText>(R.id.pwdView).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                findViewById<EditText>(R.id.pwdView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_close, 0)
                findViewById<EditText>(R.id.pwdView).inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        })

        mUserRegisterViewModel.registerSucceedLiveData.observe(this, Observer {
            // Login reads the field text at the moment of success, so edits made after tapping
            // submit would be the ones passed on. The screen finishes so that back does not return
            // to registration.
            Router.withApi(RouterUser::class.java).loginByPwd(mActivity, RouterConfig.User.VALUE_LOGIN_PWD, loginAccount = findViewById<EditText>(R.id.accountView).text.toString(), loginPwd = findViewById<EditText>(R.id.pwdView).text.toString())
            finish()
        })
    }

    /**
     * True only when every field has non-whitespace content. For example, an account of three
     * spaces makes the whole check false and leaves submit disabled.
     */
    private fun loginEnable() =
        !findViewById<EditText>(R.id.accountView).text.toString().isBlank() &&
                !findViewById<EditText>(R.id.pwdView).text.toString().isBlank() &&
                !findViewById<EditText>(R.id.verificationCodeView).text.toString().isBlank()
}
