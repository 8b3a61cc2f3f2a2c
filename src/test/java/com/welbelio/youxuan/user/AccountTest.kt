/*
 * Robolectric tests that drive the app's account screens through AppDriver against the shop server
 * ShopServerRule gives each test: password login, the password field's eye, a login handed over
 * through RouterUser, registration, password retrieval, changes of password, mobile and nickname,
 * and the settings page's avatar, about, privacy and logout rows. Login state lives in UserUtils,
 * so loggedIn saves a user there before launching, and the tests check their outcome there too.
 * verifyCode types the code the server last issued for a phone, so each caller first checks that
 * such a code exists.
 */
package com.welbelio.youxuan.user

import android.app.Activity
import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import com.bradenia.common.ShopServerRule
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.bradenia.settings.SettingUserActivity
import com.bradenia.web.WebActivity
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.utils.MD5Utils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.user.login.UserLoginActivity
import com.welbelio.youxuan.user.ui.UserModifyMobileActivity
import com.welbelio.youxuan.user.ui.UserModifyNickNameActivity
import com.welbelio.youxuan.user.ui.UserModifyPwdActivity
import com.welbelio.youxuan.user.ui.UserRegisterActivity
import com.xiaojinzi.component.impl.Router
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric gives every test here a screen 360 dp wide and 1200 dp tall.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class AccountTest {
    @get:Rule
    val shop = ShopServerRule()

    @Before
    fun consented() {
        // Runs before each test, ahead of any AppDriver launch, so the app already sees the flag
        // as true when it starts.
        CommonUtils.hadShowSplashPermission = true
    }

    /**
     * getTabAt is zero-based, so index 4 selects the fifth tab; the !! throws if the tab bar has
     * fewer tabs.
     */
    private fun AppDriver.mine(): AppDriver {
        until { it.top is MainActivity }
        (view("tabLayout") as TabLayout).getTabAt(4)!!.select()
        return settle()
    }

    /**
     * Saved before launch, so the app starts logged in; id 1 with phone 13800000000 is also the
     * account that the password login and password retrieval reach on the server.
     */
    private fun loggedIn(): AppDriver {
        UserUtils.saveUserId("1")
        UserUtils.savePhone("13800000000")
        UserUtils.saveUserName("优选用户")
        return AppDriver().launch().mine()
    }

    /**
     * Reads the text view of the toast's custom view; getLatestToast gives null before any toast
     * is shown, and the chain then throws.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.kotlin.android.lib.R.id.textView).text.toString()

    /**
     * The !! throws when the server has issued no code for the phone, which is why each caller
     * first checks lastCode(phone) != null.
     */
    private fun AppDriver.verifyCode(phone: String) = shop.server.let { server ->
        type("verificationCodeView", server.lastCode(phone)!!)
    }

    @Test
    fun loginByPassword() {
        val app = AppDriver().launch().mine().click("nicknameView").until { it.top is UserLoginActivity }
        // With nothing typed the login button is off; an account and a password turn it on.
        assertFalse(app.view("loginView").isEnabled)
        app.type("accountView", "13800000000").type("pwdView", "wrong1")
        assertTrue(app.view("loginView").isEnabled)
        app.click("loginView").until { toast() == "密码错误" }
        assertFalse(UserUtils.isLogin())

        // a second tap within a second is taken for a double tap
        app.settle(1100).type("pwdView", "abc123").click("loginView").until { it.top is MainActivity }
        assertEquals("1", UserUtils.userId())
        // No name was saved in this test, so the nickname shown comes from the login itself.
        app.mine().until { it.text("nicknameView") == "优选用户" }
    }

    @Test
    fun theEyeShowsThePasswordInAWindowRightOfTheScreensEdge() {
        val app = AppDriver().launch().mine().click("nicknameView").until { it.top is UserLoginActivity }
        val pwd = app.view("pwdView") as EditText
        // The field's top-left corner in window coordinates, which the taps below are placed from.
        val at = IntArray(2).also { pwd.getLocationInWindow(it) }
        // as in split screen: the screen's x (rawX) is the window's x plus 300
        fun tap(x: Int) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Example: a field at window x 20 and 300 px wide gives a middle tap built at x 470,
            // which offsetLocation moves back to 170.
            val event = MotionEvent.obtain(0, 0, it, at[0] + x + 300f, at[1] + pwd.height / 2f, 0)
            event.offsetLocation(-300f, 0f)
            // Sent from the decor view, the tap goes down the whole view tree to the field.
            app.top.window.decorView.dispatchTouchEvent(event)
            app.settle(50)
        }
        tap(pwd.width / 2)
        // The middle tap leaves the password hidden; for a field narrower than 600 px, a check
        // that read rawX instead of x would place this tap past the field's right edge.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.inputType)
        // Four pixels in from the right edge is the eye, which makes the password visible.
        tap(pwd.width - 4)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.inputType)
    }

    @Test
    fun aPasswordLoginHandedToAClosedLoginScreenLogsIn() {
        // The login screen is never opened: the login goes to RouterUser's loginByPwd straight
        // from MainActivity.
        val app = AppDriver().launch().until { it.top is MainActivity }
        Router.withApi(RouterUser::class.java).loginByPwd(app.top, "login_by_pwd", "13800000000", "abc123")
        app.settle().until { it.top is MainActivity && UserUtils.isLogin() }
    }

    @Test
    fun registerWithAVerifyCodeThenLogIn() {
        val app = AppDriver().launch().mine().click("nicknameView").click("register")
        assertTrue(app.top is UserRegisterActivity)
        app.type("accountView", "13900000001").click("obtainVerificationCodeView").type("pwdView", "abc123")
        // Account and password alone leave the button off until a code is typed.
        assertFalse(app.view("loginView").isEnabled)
        // the code typed last enables the button too
        app.until { shop.server.lastCode("13900000001") != null }.verifyCode("13900000001")
        assertTrue(app.view("loginView").isEnabled)
        app.click("loginView").until { it.top is MainActivity && UserUtils.isLogin() }
        // Registration logs the new number in and stores it as the phone.
        assertEquals("13900000001", UserUtils.phone())
    }

    @Test
    fun retrieveThePassword() {
        val app = AppDriver().launch().mine().click("nicknameView").click("forgetPwdView")
        // The account is sent first with commitView; the code and the new password, typed twice,
        // go on the screen that follows.
        app.type("accountView", "13800000000").click("commitView").settle()
            .click("obtainVerificationCodeView").until { shop.server.lastCode("13800000000") != null }
            .verifyCode("13800000000").type("pwdView", "xyz789").type("pwdAgainView", "xyz789")
            .click("loginView").until { it.top is MainActivity && UserUtils.isLogin() }
        // The recovered login is id 1, the account already held by 13800000000.
        assertEquals("1", UserUtils.userId())
    }

    @Test
    fun changeThePasswordLogsOut() {
        val app = loggedIn().click("settingsView").click("v_modify_pwd")
        assertTrue(app.top is UserModifyPwdActivity)
        // No number is typed: the code goes to the saved phone 13800000000.
        app.click("obtainVerificationCodeView").until { shop.server.lastCode("13800000000") != null }
            .verifyCode("13800000000").type("pwdView", "new123").type("pwdAgainView", "new123")
            .click("v_commit").until { it.top is UserLoginActivity }
        // After the change the login is gone and the login screen is on top, where only the new
        // password is tried.
        assertFalse(UserUtils.isLogin())
        app.type("accountView", "13800000000").type("pwdView", "new123").click("loginView")
            .until { it.top is MainActivity && UserUtils.isLogin() }
    }

    @Test
    fun changeTheMobile() {
        val app = loggedIn().click("settingsView").click("v_modify_mobile")
        assertTrue(app.top is UserModifyMobileActivity)
        // The code goes to the new number, not the saved one.
        app.type("v_new_mobile", "13700000007").click("obtainVerificationCodeView")
            .until { shop.server.lastCode("13700000007") != null }.verifyCode("13700000007")
            .click("v_commit").until { it.top is SettingUserActivity }
        assertEquals("手机号修改成功", toast())
        // the new number logs in
        UserUtils.clear()
        // With UserUtils cleared, a new driver starts logged out; the password abc123 is the one
        // seeded on the server.
        AppDriver().launch().mine().click("nicknameView").type("accountView", "13700000007")
            .type("pwdView", "abc123").click("loginView").until { it.top is MainActivity && UserUtils.isLogin() }
    }

    @Test
    fun changeTheNickname() {
        val app = loggedIn().click("settingsView").click("v_nickname_row")
        assertEquals("优选用户", (app.top as UserModifyNickNameActivity).findViewById<EditText>(R.id.v_nickname_edit).text.toString())
        // Three characters are refused with the at-least-four toast, while the four characters of
        // 新的昵称 pass on the next save.
        app.type("v_nickname_edit", "abc").click("v_save").until { toast() == "至少 4 个字符" }
        app.settle(1100).type("v_nickname_edit", "新的昵称").click("v_save").until { it.top is SettingUserActivity }
        assertEquals("新的昵称", app.text("v_nickname"))
        assertEquals("新的昵称", UserUtils.userName())
    }

    @Test
    fun settingsUploadTheAvatarAndLogOut() {
        val app = loggedIn().click("settingsView")
        // Held so the picker's result can be handed to the settings screen that started the
        // picker.
        val settings = app.top
        app.click("avatar_group").click("photo_album")
        // The last of otherIntents is taken as the picker's intent; receiveResult matches the
        // result to it.
        val picker = app.otherIntents.last()
        // Three bytes are enough to give the picked path a real file.
        val picked = File(settings.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picked.path })))
        // orEmpty covers an avatar not yet stored; the upload counts as done once the stored
        // avatar starts with the server's base URL.
        app.until { UserUtils.avatar().orEmpty().startsWith(shop.server.baseUrl()) }

        app.click("v_about_row")
        assertEquals("v1.0", app.text("v_version_name"))
        app.click("v_privacy_row")
        assertTrue(app.top is WebActivity)
        // Two finishes close the web page and the screen under it, so v_logout is clicked on the
        // screen below those.
        app.top.finish()
        app.settle().top.finish()
        app.settle().click("v_logout").until { it.top is MainActivity }
        assertFalse(UserUtils.isLogin())
    }
}
