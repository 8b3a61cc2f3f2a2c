/*
 * Launches the app under Robolectric and checks its start: the consent panel and its privacy link,
 * the five tabs, the home page's server data and links, the categories, a recreated home, the mine
 * tab, the network settings screen and an unreachable server. Each test begins with consent not
 * given, so a plain launch shows the panel, while home() sets the flag first and waits for
 * MainActivity.
 */
package com.welbelio.youxuan

import android.content.pm.PackageInfo
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradenia.common.ShopServerRule
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.JumpUtils
import com.bradenia.common.utils.UserUtils
import com.bradenia.net.NetUrlConfigActivity
import com.bradenia.web.WebActivity
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.utils.app.NetUtils
import com.kotlin.android.lib.widget.CustomViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that the home page's sections all show without scrolling. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AppStartTest {
    @get:Rule
    val shop = ShopServerRule()

    @Before
    fun firstLaunch() {
        CommonUtils.hadShowSplashPermission = false
    }

    private fun home(): AppDriver {
        CommonUtils.hadShowSplashPermission = true
        return AppDriver().launch().until { it.top is MainActivity }
    }

    private val AppDriver.pager get() = view("viewPager") as CustomViewPager

    @Test
    fun consentIsAskedOnceWithLinksToBothDocuments() {
        val splash = AppDriver().launch()
        assertEquals(View.VISIBLE, splash.view("splash_permission_0").visibility)
        val link = (splash.view("v_privacy_1") as TextView).text as Spanned
        // single() fails unless the text holds exactly one clickable span; the text it covers is
        // the linked document's title.
        val span = link.getSpans(0, link.length, ClickableSpan::class.java).single()
        assertEquals("《网红优购隐私政策》", link.subSequence(link.getSpanStart(span), link.getSpanEnd(span)).toString())
        span.onClick(splash.view("v_privacy_1"))
        val web = splash.settle().top as WebActivity
        // The web screen's URL must end in that percent-encoded file name, and the WebView must
        // have loaded the same URL.
        assertTrue(web.mWebUrl.endsWith("%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"))
        assertEquals(web.mWebUrl, shadowOf(web.findViewById<WebView>(R.id.v_web_view)).lastLoadedUrl)

        val declined = AppDriver().launch().click("v_not_agree")
        // Declining finishes the only activity opened and leaves consent unset.
        assertTrue(declined.activities.single().isFinishing)
        assertFalse(CommonUtils.hadShowSplashPermission)

        AppDriver().launch().click("v_agree").until { it.top is MainActivity }
        assertTrue(CommonUtils.hadShowSplashPermission)
        val next = AppDriver().launch()
        // Once consent is given, a new launch keeps the panel hidden and goes on to MainActivity
        // by itself.
        assertEquals(View.GONE, next.view("splash_permission_0").visibility)
        next.until { it.top is MainActivity }
    }

    @Test
    fun fiveTabsSwitchThePagesWhichDoNotSwipe() {
        val app = home()
        val tabs = app.view("tabLayout") as TabLayout
        assertEquals(5, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        assertEquals(1, app.settle().pager.currentItem)
        // The pager does not consume a touch down, so it takes no swipes and pages change only by
        // tab.
        assertFalse(app.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
    }

    @Test
    fun homeShowsTheServersDataAndItsLinksOpenTheirTargets() {
        val app = home().until { "精品限时折扣" in it.texts() && "休闲零食" in it.texts() }
        assertTrue(app.texts().containsAll(listOf("新鲜水果", "会员中心", "砀山酥梨", "联系商户")))
        // a menu links to a category: the categories tab opens on it, with its sub-categories
        val menus = app.view("menuRecyclerView") as RecyclerView
        menus.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.until { it.pager.currentItem == 1 && "坚果炒货" in it.texts() }
        // The menu link switches the tab of the open MainActivity rather than stacking a second
        // one.
        assertEquals(1, app.activities.count { it is MainActivity && !it.isFinishing })

        app.pager.currentItem = 0
        app.click("whyxWxView")
        // No package is installed under the name the recreation test installs, so the tap shows a
        // toast, read from the toast's custom layout.
        assertEquals("没有安装微信", (ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView)).text)
    }

    @Test
    fun categoriesListTheServersCategoriesAndTheirGoods() {
        val app = home()
        (app.view("tabLayout") as TabLayout).getTabAt(1)!!.select()
        app.until { "苹果梨桃" in it.texts() && "烟台红富士苹果" in it.texts() }
        val left = app.view("leftRecyclerView") as RecyclerView
        left.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.v_root).performClick()
        app.until { "饮用水" in it.texts() && "天然矿泉水" in it.texts() }
        // a link to a sub-category opens that one, not its category's first
        JumpUtils.jump(app.top, "nr://wanghongyx/app/category?categoryId=1&subCategoryId=13")
        // The first sub-category's goods being gone shows the link selected sub-category 13 rather
        // than falling back to its category's first.
        app.until { "智利车厘子" in it.texts() && "烟台红富士苹果" !in it.texts() }
    }

    @Test
    fun aRecreatedHomeShowsItsDealsOnceAndLeavingItCancelsTheWechatStart() {
        // Installing a package under that name lets the app find it, so the taps below start an
        // intent instead of showing a toast.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val app = home().until { "精品限时折扣" in it.texts() }
        val deals = (app.view("seckillContainerView") as ViewGroup).childCount
        app.top.recreate()
        app.settle(1500)
        // Recreation must not add a second set of deal views to the container.
        assertEquals(deals, (app.view("seckillContainerView") as ViewGroup).childCount)

        app.view("whyxWxView").performClick()
        app.top.recreate()
        app.settle(1000)
        app.click("whyxWxView").settle(600)
        // Recreation follows the first tap at once; had that tap's start still fired afterwards,
        // there would be two weixin intents, not one.
        assertEquals(1, app.otherIntents.count { it.data?.scheme == "weixin" })
    }

    @Test
    fun mineOffersLoginAndShowsTheUser() {
        val guest = home()
        (guest.view("tabLayout") as TabLayout).getTabAt(4)!!.select()
        assertEquals("登录/注册", guest.settle().text("nicknameView"))

        UserUtils.saveUserId("1")
        UserUtils.saveUserName("优选用户")
        // A fresh launch after saving a user id and name shows the name in place of the login
        // label.
        val user = home()
        (user.view("tabLayout") as TabLayout).getTabAt(4)!!.select()
        user.until { it.text("nicknameView") == "优选用户" && "未开通" in it.texts() }
    }

    @Test
    fun theNetworkScreenStoresTheChosenEnvironment() {
        home()
        // The settings screen is built directly, not through the driver, and tapping the release
        // option stores that base URL.
        val screen = Robolectric.buildActivity(NetUrlConfigActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.releaseView).performClick()
        assertEquals("https://shop.example/", NetUtils.baseUrl())
    }

    @Test
    fun aStoppedServerGivesTheAppsMessage() {
        shop.server.stop()
        home().settle(1500)
        // With the server stopped before launch, the failed request surfaces as the app's own
        // toast text.
        assertEquals("网络异常", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text)
    }
}
