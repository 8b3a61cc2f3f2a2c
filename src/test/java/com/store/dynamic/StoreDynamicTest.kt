/*
 * Drives the app under Robolectric to its fourth tab, a list of store posts, and checks the rows,
 * their pictures, praising and the detail screen. news() launches past the consent panel, selects
 * the tab and waits for the first post's text. firstRow() finds that post's row view so a test can
 * look inside it, and likes() reads counts from the API so they can be checked against the screen.
 */
package com.store.dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradenia.common.ShopServerRule
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.store.R
import com.store.dynamic.request.StoreDynamicApi
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.user.login.UserLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class StoreDynamicTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Seeing the first post's text is the sign that the list has loaded, and firstRow() finds the
     * row by it.
     */
    private val cherries = "今日到店：新一批智利车厘子已上架，个大饱满，数量有限，先到先得。"
    private val noImages = "配送时间调整通知：每日16:00前下单当日发货，16:00后次日发货。"

    @Before
    fun consented() {
        CommonUtils.hadShowSplashPermission = true
    }

    private fun news(): AppDriver {
        val app = AppDriver().launch().until { it.top is MainActivity }
        (app.view("tabLayout") as TabLayout).getTabAt(3)!!.select()
        return app.settle().until { cherries in it.texts() }
    }

    /**
     * Reads a post's praise count from the server rather than the screen: page 1 of 15, the post
     * whose string id matches; it throws if there is no data or no such post.
     */
    private fun likes(id: Int) = NetworkRepository.get(StoreDynamicApi::class.java).getDynamicList(1, 15, "1")
        .blockingFirst().data!!.list!!.first { it.id == "$id" }.likeNum

    /** The shown list row of the first post. */
    private fun AppDriver.firstRow(): View {
        // Depth-first search that skips hidden subtrees and returns the first TextView whose text
        // is exactly the first post's.
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text == cherries -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var row = find(top.window.decorView)!!
        // Climbs to the ancestor whose parent is the RecyclerView, which is the item view the
        // adapter bound.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    @Test
    fun theNewsTabShowsTheBannerAndPostsThenHasNoMore() {
        val app = news()
        assertTrue(app.texts().containsAll(listOf("优选小店", "12人点赞", noImages)))
        assertTrue(app.firstRow().findViewById<TextView>(R.id.timeView).text.contains(Regex("\\d\\d:\\d\\d")))
        assertEquals(3, app.firstRow().findViewById<LinearLayout>(R.id.imageContainerView).childCount)
        (app.view("smartRefreshLayout") as SmartRefreshLayout).autoLoadMore()
        app.until { "没有更多了" in it.texts() }
    }

    @Test
    fun aRecycledRowShowsOnlyItsNewPostsPictures() {
        val app = news()
        val list = app.firstRow().parent as RecyclerView
        // Offsetting from the holder's own position picks the post two places after the first,
        // whatever the adapter puts before the posts.
        val holder = list.getChildViewHolder(app.firstRow())
        // the third post, two pictures, bound to the row that showed the first post's three
        list.adapter!!.bindViewHolder(holder, holder.bindingAdapterPosition + 2)
        // Three would mean the old pictures stayed, five that the new two were added after them (3
        // + 2); two shows the container is emptied on rebind.
        assertEquals(2, holder.itemView.findViewById<LinearLayout>(R.id.imageContainerView).childCount)
    }

    @Test
    fun praiseAsksAGuestToLogInThenCountsOnTheServer() {
        val app = news()
        // As a guest the tap opens the login screen; finishing it and saving a user id stands in
        // for logging in.
        app.clickText("12人点赞").until { it.top is UserLoginActivity }
        app.top.finish()
        UserUtils.saveUserId("1")
        app.settle(1100).clickText("12人点赞").until { "13人点赞" in it.texts() }
        // The server's count matches the label, so the tap was sent, not only drawn; the second
        // tap takes both back from 13 to 12.
        assertEquals("13", likes(1))
        // the row is bound again with the same three pictures
        assertEquals(3, app.firstRow().findViewById<LinearLayout>(R.id.imageContainerView).childCount)
        app.settle(1100).clickText("13人点赞").until { "12人点赞" in it.texts() }
        assertEquals("12", likes(1))
    }

    @Test
    fun sharingAPostWithoutPicturesSaysWeChatIsMissing() {
        val app = news().clickText(noImages).until { it.top is StoreDynamicDetailActivity }
        app.click("shareView").click("wechat").until { it.toast() == "您还没有安装微信" }
    }

    @Test
    fun theDetailPraisesAndTheListFollows() {
        UserUtils.saveUserId("1")
        val app = news().clickText(cherries).until { it.top is StoreDynamicDetailActivity && "12人点赞" in it.texts() }
        assertEquals(3, app.view("imageContainerView").let { it as LinearLayout }.childCount)
        app.click("praiseCountView").until { "13人点赞" in it.texts() }
        assertEquals("13", likes(1))
        app.top.finish()
        // The list row shows the detail's new count once the detail closes, with no manual
        // refresh.
        app.settle().until { it.top is MainActivity && "13人点赞" in it.texts() }
    }
}
