/*
 * Drives the goods detail page through AppDriver on a w360dp-h800dp screen. It covers the shown
 * details and scrolling tabs, the spec dialog, and add to cart for guests and logged-in users. It
 * also covers buying into order confirm, like and collect, search recommendations and sharing.
 * Each test marks the splash permission as shown and subscribes to the EventBus to record cart
 * event types. detail() opens the page from MainActivity, waits for the goods name and stores the
 * driver in app for the test body. Results are checked on screen or straight on the server through
 * the APIs from NetworkRepository.
 */
package com.meltevan.goods

import androidx.core.widget.NestedScrollView
import com.bradenia.common.ShopServerRule
import com.bradenia.common.dialog.CommonGoodsSpecDialog
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.UnitsVo
import com.bumptech.glide.Glide
import com.bradenia.common.api.cart.ShoppingCartApi
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.bradenia.order.ui.acticity.OrderConfirmActivity
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.meltevan.goods.ui.activity.GoodsDetailActivity
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.user.login.UserLoginActivity
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GoodsDetailTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Set by detail() or by the test itself before use; reading it first would throw.
     */
    private lateinit var app: AppDriver
    private val cartEvents = mutableListOf<ShoppingCartEventType>()

    @Subscribe
    fun onCart(event: ShoppingCartEvent) {
        cartEvents += event.event
    }

    @Before
    fun open() {
        CommonUtils.hadShowSplashPermission = true
        EventBus.getDefault().register(this)
    }

    @After
    fun close() = EventBus.getDefault().unregister(this)

    /**
     * Routes from MainActivity to the detail of goods 101 by default, and waits for nameView to
     * fill as the sign that the goods has loaded.
     */
    private fun detail(goodsId: String = "101"): AppDriver {
        app = AppDriver().launch().until { it.top is MainActivity }
        Router.withApi(RouterGoods::class.java).detail(app.top, goodsId)
        return app.settle().until { it.top is GoodsDetailActivity && it.text("nameView").isNotEmpty() }
    }

    /**
     * Only saves user 1 and a user name locally; no login request is made.
     */
    private fun login() {
        UserUtils.saveUserId("1")
        UserUtils.saveUserName("优选用户")
    }

    /**
     * Reads user 1's cart from the server, joining goods and couponGoods and taking null lists as
     * empty.
     */
    private fun cartLines() = NetworkRepository.get(ShoppingCartApi::class.java).list("1").blockingFirst().data
        .let { it?.goods.orEmpty() + it?.couponGoods.orEmpty() }


    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun theDetailShowsTheGoodsAndItsTabsScroll() {
        detail()
        assertEquals("烟台红富士苹果", app.text("nameView"))
        assertEquals("已售1280", app.text("salesCountView"))
        // Tapping the detail tab must scroll the page away from the top.
        app.click("toolbarDetail")
        val scroll = app.view("scrollView") as NestedScrollView
        // a scroll animation advances as frames are drawn: computeScroll stands for a frame
        app.until { scroll.computeScroll(); scroll.scrollY > 0 }
        app.click("v_to_top").until { scroll.computeScroll(); scroll.scrollY == 0 }
    }

    @Test
    fun theSpecDialogChangesTheSelection() {
        login()
        detail().click("spec_select_view").clickText("10斤装").click("quantity_plus")
        // Choosing 10斤装 and adding one to the quantity must show, after closing, in the selected
        // spec text as 选择 10斤装 2.
        app.click("close_view").until { app.text("v_selected_spec").startsWith("选择 10斤装 2") }
    }

    @Test
    fun anotherTasteWithoutTheChosenUnitSendsItsOwnUnit() {
        detail()
        val sent = mutableListOf<UnitsVo>()
        // Built by hand with two goods types of the same goods, each with its own single unit, so
        // the unit addShopping gets shows which type's unit was used.
        val dialog = CommonGoodsSpecDialog(app.top, Glide.with(app.top), 0)
        dialog.data = listOf(GoodsType(1, "101", "1", "甲", 9, "1", listOf(UnitsVo(1, "箱")), false),
            GoodsType(1, "101", "2", "乙", 9, "2", listOf(UnitsVo(2, "袋")), false))
        dialog.listener = object : CommonGoodsSpecDialog.Listener {
            override fun addShopping(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) { sent += unit }
            override fun buy(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {}
        }
        dialog.show((app.top as GoodsDetailActivity).supportFragmentManager, null)
        // Choosing 乙, whose only unit is 2 袋, and then adding must send that unit, not 甲's 1 箱.
        app.settle().clickText("乙").click("add_shopping")
        assertEquals(listOf(UnitsVo(2, "袋")), sent)
    }

    @Test
    fun theSpecDialogSurvivesTheActivityBeingRecreated() {
        login()
        detail().click("spec_select_view")
        // After recreation the detail page must come back with no dialog left open.
        app.top.recreate()
        app.settle().until { it.top is GoodsDetailActivity && it.openDialog() == null }
    }

    @Test
    fun addToCartAsksAGuestToLogInThenAdds() {
        // A guest tapping add to cart is sent to login; finishing that screen returns to the
        // detail.
        detail().click("addShoppingCartView").until { it.top is UserLoginActivity }
        app.top.finish()
        login()
        // Once logged in, the spec dialog's add_shopping must put goods type 1011 into the server
        // cart and post ADD_SUCCEED.
        app.settle(1100).click("addShoppingCartView").click("add_shopping").until { cartLines().isNotEmpty() }
        assertEquals(1011, cartLines().single().goodsTypeId)
        app.until { ShoppingCartEventType.ADD_SUCCEED in cartEvents }
    }

    @Test
    fun buyHandsTheChoiceToOrderConfirm() {
        login()
        detail().click("buyView").click("quantity_plus").click("buy").until { it.top is OrderConfirmActivity }
        // The body handed to order confirm holds one detail line for type 1011, with the quantity
        // raised to 2.
        val order = (app.top as OrderConfirmActivity).mOrderConfirmBody!!
        assertEquals(OrderConfirmReq.Detail(1011, 1, 2), order.detail!!.single())
    }

    @Test
    fun likeAndCollectToggleOnTheServer() {
        login()
        detail()
        // Keeps the like text so the wait can see it change after the tap.
        val likes = app.text("recommendView")
        app.click("recommendView").until { app.text("recommendView") != likes }
        // Collecting must leave at least one item in user 1's collection list on the server.
        app.click("collectionView").until { NetworkRepository.get(com.bradenia.common.api.user.UserApi::class.java).collectionList("1").blockingFirst().data.orEmpty().isNotEmpty() }
    }

    @Test
    fun recommendedGoodsShowWhereASearchFindsNothingAndOpenTheirDetail() {
        app = AppDriver().launch().until { it.top is MainActivity }
        // A word that finds nothing shows 为你推荐 with recommended goods, and tapping the first one
        // opens its detail.
        Router.withApi(com.bradenia.common.router.RouterSearch::class.java).searchResult(app.top, "没有这种商品")
        val list = app.settle().until { "为你推荐" in it.texts() }.view("recommendRecyclerView") as androidx.recyclerview.widget.RecyclerView
        app.until { list.childCount > 0 }
        list.getChildAt(0).performClick()
        app.settle().until { it.top is GoodsDetailActivity && it.text("nameView").isNotEmpty() }
    }

    @Test
    fun shareSaysWeChatIsMissing() {
        // No WeChat package is installed here, so sharing to WeChat ends in a toast.
        detail().click("toolbarShare").click("wechat")
        app.until { it.toast() == "您还没有安装微信" }
    }
}
