/*
 * Runs the account-and-password login screen. It wires the fields, links and buttons to a
 * UserViewModel, and sends the account with a hashed password to the view model's login. The
 * password-visibility flag and the VIP-info result come back through LiveData watched in
 * bindObserves. Any VIP-info arrival counts as login success: it posts an event, opens the main
 * screen and closes this one. Intent extras handled in onNewIntent can fill the fields and start
 * login on their own, so onCreate calls it only after every listener is set.
 */
package com.welbelio.youxuan.user.login

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.MD5Utils
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.utils.ext.setOnClickDrawableListener
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.bradenia.common.RouterConfig
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.router.RouterApp
import com.bradenia.common.router.RouterUser
import com.bradenia.common.router.RouterWeb
import com.bradenia.common.vm.UserViewModel
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router
import kotlinx.android.synthetic.main.user_login_activity.*
import org.greenrobot.eventbus.EventBus

class UserLoginActivity : BaseActivity() {

    @JvmField
    var mLoginController: String = ""

    /**
     * Account and plain password are used only when the controller asks for a password login; they
     * are written into the fields before the click.
     */
    @JvmField
    var mLoginAccount: String = ""

    @JvmField
    var mLoginPwd: String = ""

    /**
     * Assigned in onCreate before any listener or observer uses it; reading it earlier throws.
     */
    private lateinit var mUserLoginViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_login_activity)
        mUserLoginViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        mUserLoginViewModel.registerView(this)

        // 协议
        userAgreePrivacyPolicyView.text =
            Html.fromHtml(getString(R.string.user_agree_privacy_policy_login))
        userAgreePrivacyPolicyView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Router.withApi(RouterWeb::class.java).web(mActivity, "https://www.app.example/website/page/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html")
            }
        })

        // 输入过滤首尾空格
        accountView.filters = arrayOf<InputFilter>(TrimInputFilter())
        pwdView.filters = arrayOf<InputFilter>(TrimInputFilter())

        // 注册
        register.text = Html.fromHtml(getString(R.string.user_login_register_tip))
        register.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Router.withApi(RouterUser::class.java).register(mActivity)
            }
        })

        // 页面绑定观察者
        bindObserves()

        pwdView.setOnClickDrawableListener(rightDrawableClickListener = View.OnClickListener {
            // Flips the flag through postValue; the observer in bindObserves then swaps the icon
            // and the input type.
            mUserLoginViewModel.showPwdLiveData.postValue(!mUserLoginViewModel.showPwdLiveData.value!!)
        })

        // forgetPwdView
        forgetPwdView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Router.withApi(RouterUser::class.java).retrievePwdAccount(mActivity)
            }
        })

        // Both registrations share loginEnable, which reads both fields, so the result is the same
        // whichever field triggered it.
        loginView.enable(accountView) { loginEnable() }
        loginView.enable(pwdView) { loginEnable() }

        // 微信登录
        wxLoginView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                ToastUtils.showShort("微信登录")
            }
        })

        // QQ登录
        qqLoginView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                ToastUtils.showShort("QQ登录")
            }
        })

        // 登录
        loginView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The password hash is passed first and the account second; the account goes as
                // typed, after TrimInputFilter has removed spaces at its ends.
                mUserLoginViewModel.login(MD5Utils.md5(pwdView.text.toString()), accountView.text.toString())
            }
        })
        // Last, so that a password login handed over in the intent finds the login button's listener.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Must run before the when below, because it sets the mLoginController value that the when
        // reads.
        Component.injectAttrValueFromIntent(this, intent)
        // Any other value, including the empty default, leaves the screen unchanged.
        when (mLoginController) {
            RouterConfig.User.VALUE_LOGIN_PWD -> {
                accountView.setText(mLoginAccount)
                pwdView.setText(mLoginPwd)
                // Fires the login listener set in onCreate, so the filled-in values are sent as if
                // the button had been tapped.
                loginView.performClick()
            }
        }
    }

    private fun bindObserves() {
        // 显示／隐藏密码
        mUserLoginViewModel.showPwdLiveData.observe(this, Observer {
            // True shows the open-eye icon with readable text; false brings back the closed icon
            // and masked input.
            if (it) {
                pwdView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_open, 0)
                pwdView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                pwdView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_close, 0)
                pwdView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        })

        // 查询 VIP 信息
        mUserLoginViewModel.vipInfoLiveData.observe(this, Observer {
            // 发送 EventBus
            // 登录成功后跳转到首页
            mUserLoginViewModel.showToastLiveData.postValue("登录成功")
            // Whatever value arrives, listeners get LOGIN_SUCCEED, the main screen opens on its
            // home tab, and finish closes the login screen.
            EventBus.getDefault().post(UserEvent(UserEventType.LOGIN_SUCCEED))
            Router.withApi(RouterApp::class.java).main(mActivity, RouterConfig.App.VALUE_MAIN_INDEX_HOME, "")
            finish()
        })
    }

    /**
     * Returns false when either field is empty or only whitespace; for example, account "abc" with
     * password "  " gives false.
     */
    private fun loginEnable(): Boolean {
        return !(accountView.text.toString().isBlank() || pwdView.text.toString().isBlank())
    }
}
