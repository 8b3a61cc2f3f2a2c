/*
 * Drives the cart tab of MainActivity through AppDriver on a w360dp-h1200dp screen. Lines are put
 * in straight on the server for user 1 before the tab opens. The tests cover the guest's empty
 * cart, selection totals, quantity and spec changes, edit-mode delete, settling nothing,
 * refreshing on cart events and the make-up list. Assertions read either the texts shown or the
 * cart read back from the server, where lines() joins the goods and couponGoods lists.
 */
package com.meltevan.shopping.cart

import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.bradenia.common.ShopServerRule
import com.bradenia.common.api.cart.ShoppingCartDeleteReq
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.api.cart.ShoppingCartAddRequest
import com.bradenia.common.api.cart.ShoppingCartApi
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.meltevan.cou_dan.CouDanListActivity
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ShoppingCartTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * A getter, so the API is taken from NetworkRepository at each use rather than when the test
     * instance is built.
     */
    private val api get() = NetworkRepository.get(ShoppingCartApi::class.java)

    private fun lines() = api.list("1").blockingFirst().data.let { it?.goods.orEmpty() + it?.couponGoods.orEmpty() }

    /**
     * Adds a line for user 1 with unit 1 by default; goods 105 is added with unit 3 instead.
     */
    private fun add(goodsId: String, typeId: String, num: String, unit: String = "1") =
        api.add(ShoppingCartAddRequest(goodsId, typeId, num, unit, "1")).blockingFirst()

    @Before
    fun consented() {
        // Marks the splash permission as shown, so each launch can reach MainActivity.
        CommonUtils.hadShowSplashPermission = true
    }

    /**
     * Selects the tab at index 2, which holds the cart.
     */
    private fun cart(): AppDriver {
        val app = AppDriver().launch().until { it.top is MainActivity }
        (app.view("tabLayout") as TabLayout).getTabAt(2)!!.select()
        return app.settle()
    }


    @Test
    fun aGuestSeesTheEmptyCartAndRecommendations() {
        val app = cart().until { "为你推荐" in it.texts() }
        // With no user saved, the empty view is shown along with the recommendations.
        assertEquals(android.view.View.VISIBLE, app.view("v_empty").visibility)
    }

    @Test
    fun theListTotalsTheSelectionAndChangesQuantities() {
        UserUtils.saveUserId("1")
        add("101", "1011", "2")
        add("104", "1041", "1")
        val app = cart().until { "烟台红富士苹果" in it.texts() && "沃柑" in it.texts() }
        // 2 × ¥39.9 + ¥32.9 (no member prices for a non-member)
        app.click("v_settlement_checkAllView").until { it.text("v_total_price") == "112.7" }
        // the newest line comes first
        val list = app.view("recyclerView") as RecyclerView
        // Row 0 is 沃柑, added last; raising it to 2 gives 2 × 39.9 + 2 × 32.9 = 145.6.
        list.getChildAt(0).findViewById<android.view.View>(com.bradenia.common.R.id.quantity_plus).performClick()
        app.until { lines().first { it.goods?.id == "104" }.num == "2" && it.text("v_total_price") == "145.6" }
    }

    @Test
    fun aRecycledRowLeavesTheLineItShowedBefore() {
        UserUtils.saveUserId("1")
        add("101", "1011", "2")
        add("104", "1041", "1")
        val app = cart().until { "烟台红富士苹果" in it.texts() && "沃柑" in it.texts() }
        val list = app.view("recyclerView") as RecyclerView
        val adapter = list.adapter as ShoppingCartListFragment.CartAdapter
        // the row of the first line (沃柑, 1) is bound to the second (苹果, 2)
        list.adapter!!.bindViewHolder(list.findViewHolderForAdapterPosition(0)!!, 1)
        // Binding must not write the quantity the row showed into its new line: the data still
        // reads 1 then 2.
        assertEquals(listOf("1", "2"), adapter.data.map { it.num })
    }

    @Test
    fun aPromotionLineGoneFromTheServerLeavesTheSelection() {
        UserUtils.saveUserId("1")
        add("101", "1011", "1")
        // Goods 105 with unit 3 is the promotion line this test later removes.
        add("105", "1051", "1", "3")
        val app = cart().until { "智利车厘子" in it.texts() }
        // Both lines are selected, so settle counts 2.
        app.click("v_settlement_checkAllView").until { it.text("v_settlement") == "去结算(2)" }
        val promo = lines().first { it.goods?.id == "105" }.id
        // Removed on the server behind the page's back; the ADD_SUCCEED event then makes the cart
        // reload, and the count must read 0 afterwards.
        api.delete(ShoppingCartDeleteReq(id = promo.toInt())).blockingFirst()
        EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
        app.until { it.text("v_settlement") == "去结算(0)" }
    }

    @Test
    fun aLineSwitchesItsSpec() {
        UserUtils.saveUserId("1")
        add("101", "1011", "1")
        // The spec text joins the spec and the unit, 5斤装 and 箱.
        val app = cart().until { "5斤装、箱" in it.texts() }
        (app.view("recyclerView") as RecyclerView).getChildAt(0).findViewById<android.view.View>(R.id.specView).performClick()
        // Choosing 10斤装 and confirming with v_oper2 must move the line to goods type 1012.
        app.settle().clickText("10斤装").click("v_oper2").until { "10斤装、箱" in it.texts() }
        assertEquals(1012, lines().single().goodsTypeId)
    }

    @Test
    fun settlingNothingSaysSo() {
        UserUtils.saveUserId("1")
        add("101", "1011", "1")
        val app = cart().until { "烟台红富士苹果" in it.texts() }
        // With no line selected, settling shows a toast instead of leaving the page.
        app.click("v_settlement").until { it.toast() == "请选择商品" }
    }

    @Test
    fun editModeDeletesTheSelectedLines() {
        UserUtils.saveUserId("1")
        add("101", "1011", "1")
        val app = cart().until { "烟台红富士苹果" in it.texts() }
        // Edit mode, select all and delete must empty the cart on the server.
        app.click("editView").click("checkAllView").click("operDeleteView").until { lines().isEmpty() }
    }

    @Test
    fun aGoodsPagesAddRefreshesTheCart() {
        UserUtils.saveUserId("1")
        val app = cart()
        // Added on the server after the tab has loaded; only the posted ADD_SUCCEED makes the tab
        // show it.
        add("104", "1041", "1")
        EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
        app.until { "沃柑" in it.texts() }
    }

    @Test
    fun theMakeUpListAddsToTheCart() {
        UserUtils.saveUserId("1")
        add("105", "1051", "1", "3")
        val app = cart().until { "智利车厘子" in it.texts() }
        app.click("v_activity_coudan").until { it.top is CouDanListActivity && "每日坚果礼盒" in it.texts() }
        // a goods type without units adds nothing and keeps the list open
        ViewModelProvider(app.top as CouDanListActivity)[GoodsViewModel::class.java].goodsTypeLiveData
            .value = mutableListOf(GoodsType(1, "105", "1051", "JJ级 2斤", 20, "", emptyList(), false))
        // Settling lets the activity react to the unit-less goods type; the cart must still hold
        // only its one line.
        app.settle()
        assertEquals(1, lines().size)
    }
}
