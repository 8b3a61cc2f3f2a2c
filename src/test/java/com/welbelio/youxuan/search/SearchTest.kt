/*
 * Checks search from the home screen under Robolectric: the search page and its history chips, the
 * categories tab's search box, the results page's sorting, paging and price filter, and prices
 * redrawn on a membership change. Each test starts on MainActivity. search() types a word and
 * fires the keyboard's search action, and results reads the result list's adapter data, so checks
 * run on goods rather than on what is drawn.
 */
package com.welbelio.youxuan.search

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradenia.common.ShopServerRule
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.search.SearchModel
import com.bradenia.common.model.user.UserVipModel
import com.bradenia.common.router.RouterSearch
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.search.ui.SearchActivity
import com.welbelio.youxuan.search.ui.SearchResultActivity
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SearchTest {
    @get:Rule
    val shop = ShopServerRule()

    private lateinit var app: AppDriver

    @Before
    fun home() {
        CommonUtils.hadShowSplashPermission = true
        app = AppDriver().launch().until { it.top is MainActivity }
    }

    @Suppress("UNCHECKED_CAST")
    private val results: List<SearchModel.PageGoods.Good>
        get() = ((app.view("searchListRecyclerView") as RecyclerView).adapter as BaseQuickAdapter<SearchModel.PageGoods.Good, *>).data

    private fun search(word: String) {
        (app.view("searchView") as EditText).apply { setText(word) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        app.settle()
    }

    @Test
    fun searchPageKeepsTheHistoryAndSearchesAChip() {
        app.click("toolbarRight").until { it.top is SearchActivity && "苹果" in it.texts() }
        app.click("v_history_delete")
        // An empty word does not leave the search page.
        search("")
        assertTrue(app.top is SearchActivity)
        search("橙")
        app.until { it.top is SearchResultActivity && results.map { g -> g.name }.toSet() == setOf("赣南脐橙", "NFC鲜榨橙汁") }

        app.top.finish()
        app.settle().top.finish()
        // The history was cleared before, so the chip shown now was saved by the search just made.
        app.settle().click("toolbarRight").until { "橙" in it.texts() }
        app.clickText("坚果").until { it.top is SearchResultActivity && results.map { g -> g.name } == listOf("每日坚果礼盒") }
    }

    @Test
    fun theCategoriesSearchReturnsItsWord() {
        (app.view("tabLayout") as TabLayout).getTabAt(1)!!.select()
        app.settle().click("v_search")
        assertTrue(app.top is SearchActivity)
        search("坚果")
        app.until { it.top is MainActivity }
        // From the categories tab, the search page hands the word back to MainActivity instead of
        // opening results.
        assertEquals("坚果", app.text("v_search_edit"))
    }

    @Test
    fun resultsPageSortAndFilter() {
        Router.withApi(RouterSearch::class.java).searchResult(app.top, "")
        app.settle().until { results.size == 10 }
        (app.view("smartRefreshLayout") as SmartRefreshLayout).autoLoadMore()
        // Ten goods on page 1 and four more on page 2.
        app.until { results.size == 14 }

        // the first tap turns the "综合" tab's descending order round
        app.click("v_tab_price").until { results.first().name == "零添加酱油" }
        app.settle(1100).click("v_tab_price").until { results.first().name == "智利车厘子" }
        // after a tab's first page, load-more brings page 2
        (app.view("smartRefreshLayout") as SmartRefreshLayout).autoLoadMore()
        // Fourteen again shows the sort replaced the list with its page 1; appending would have
        // given 14 + 10 + 4 = 28.
        app.until { results.size == 14 }

        app.click("v_filtrate").type("v_min_price", "50").type("v_max_price", "10").click("commitView")
        // A minimum of 50 above a maximum of 10 is refused with a toast.
        assertEquals("请输入合理范围的金额", ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.kotlin.android.lib.R.id.textView).text)

        // empty results show one recommendation list, however often they come
        app.type("v_min_price", "1000").type("v_max_price", "2000").click("commitView").click("v_tab_sales").settle(600)
        assertTrue(results.isEmpty())
        // The filter and the sales tab each bring an empty result, yet the recommendation
        // container holds one child.
        assertEquals(1, (app.view("recommendFrameLayout") as ViewGroup).childCount)
    }

    @Test
    fun aMemberChangeRedrawsThePrices() {
        Router.withApi(RouterSearch::class.java).searchResult(app.top, "苹果")
        app.settle().until { "¥39.9" in it.texts() }
        UserUtils.saveVip(UserVipModel(Long.MAX_VALUE, "1", 0L, "1"))
        // After membership is saved, posting the event redraws the shown prices without a new
        // search: 39.9 becomes 34.9, with the member label.
        EventBus.getDefault().post(UserMemberEvent(true))
        app.until { "¥34.9" in it.texts() && "会员价" in it.texts() }
        UserUtils.saveVip(null)
    }
}
