/*
 * Exercises the order flow end to end through AppDriver on a w360dp-h1200dp screen. It buys from a
 * goods page or the cart into order confirm and pays by Alipay or WeChat, then lists, cancels,
 * deletes, rebuys and pays orders from the list and detail pages. Server state is set up and
 * checked through the Retrofit APIs from NetworkRepository with blocking calls. The UI is driven
 * by view id names and the texts shown. Every test runs as user 1 with the splash permission
 * marked as shown, and the test subscribes to the EventBus to record cart event types.
 */
package com.bradenia.order

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bradenia.common.ShopServerRule
import com.bradenia.common.api.cart.ShoppingCartAddRequest
import com.bradenia.common.api.cart.ShoppingCartApi
import com.bradenia.common.api.order.OrderApi
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.api.order.OrderModifyReq
import com.bradenia.common.api.order.OrderPayReq
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.api.request.AddressRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.bradenia.order.ui.acticity.OrderConfirmActivity
import com.bradenia.order.ui.acticity.OrderDetailActivity
import com.bradenia.order.ui.acticity.OrderListActivity
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.meltevan.goods.ui.activity.GoodsDetailActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.user.ui.UserAddressManagerActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class OrderTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * A getter, so the API is taken from NetworkRepository at each use rather than when the test
     * instance is built.
     */
    private val orders get() = NetworkRepository.get(OrderApi::class.java)
    private val cartEvents = mutableListOf<ShoppingCartEventType>()

    @Subscribe
    fun onCart(event: ShoppingCartEvent) {
        // Records every cart event type, so a test can check that a REFRESH was posted.
        cartEvents += event.event
    }

    @Before
    fun open() {
        // Marks the splash permission as already shown before any launch, so each test starts from
        // MainActivity.
        CommonUtils.hadShowSplashPermission = true
        UserUtils.saveUserId("1")
        EventBus.getDefault().register(this)
    }

    @After
    fun close() = EventBus.getDefault().unregister(this)

    /**
     * Registers each package name with Robolectric's package manager, so the app sees that app as
     * installed; tests without it get the not-installed paths.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /**
     * Saves one address for user 1 on the server; a paid order needs it, since paying looks its id
     * up through addressId.
     */
    private fun addAddress() = NetworkRepository.get(UserApi::class.java)
        .addressAdd(AddressRequest("北京市东城区", "东华门大街1号", 1, null, "张三", "13800000000", "1")).blockingFirst()

    /**
     * Takes user 1's first address and throws if none has been added.
     */
    private fun addressId() = NetworkRepository.get(UserApi::class.java).addressList("1").blockingFirst().data!!.first().id

    /**
     * Fetches page 1 with up to 100 orders and no status filter, so every order a test places is
     * in the result.
     */
    private fun all() = orders.orderList(null, 1, 100).blockingFirst().data?.list.orEmpty()

    /** An order placed on the server, paid (status 2) or received (4) as asked. */
    private fun place(status: Int = 0, goodsTypeId: Int = 1011): String {
        val id = orders.orderConfirm(OrderConfirmReq(detail = mutableListOf(OrderConfirmReq.Detail(goodsTypeId, 1, 1)))).blockingFirst().data!!.id
        // Reaching status 2 takes the pay request followed by a payment result of 2.
        if (status >= 2) {
            orders.orderPay(OrderPayReq(addressId(), null, id, 1)).blockingFirst()
            orders.payResult(PayResultFormReq(id, 2)).blockingFirst()
        }
        // Modify type 1 on a paid order gives status 4. Type 2 on an unpaid order gives status 3,
        // the same cancelled state the list test reaches from the UI.
        if (status == 4) orders.orderModify(OrderModifyReq(id, 1)).blockingFirst()
        if (status == 3) orders.orderModify(OrderModifyReq(id, 2)).blockingFirst()
        return id
    }


    /** Buys two bags of apples from the goods page, which opens order confirm. */
    private fun buyFromTheGoodsPage(): AppDriver {
        // Starts from MainActivity so the router has an activity to open the goods detail from.
        val app = AppDriver().launch().until { it.top is MainActivity }
        Router.withApi(RouterGoods::class.java).detail(app.top, "101")
        // Waiting for nameView to fill means the goods has loaded before the buttons are tapped.
        // quantity_plus raises the count to two, and the wait ends only once order confirm shows
        // its pay price.
        return app.settle().until { it.top is GoodsDetailActivity && it.text("nameView").isNotEmpty() }
            .click("buyView").click("quantity_plus").click("buy")
            .until { it.top is OrderConfirmActivity && it.text("v_price_pay").isNotEmpty() }
    }

    /**
     * Selects the tab at index 4, whose order entry views the list and detail tests tap.
     */
    private fun mine(): AppDriver {
        val app = AppDriver().launch().until { it.top is MainActivity }
        (app.view("tabLayout") as TabLayout).getTabAt(4)!!.select()
        return app.settle()
    }

    @Test
    fun buyingPlacesAnUnpaidOrderThatKeepsItsCountdown() {
        addAddress()
        install("com.eg.android.AlipayGphone")
        val app = buyFromTheGoodsPage()
        // The confirm page shows the saved address, with its two parts joined and no space, and x2
        // for the two boxes.
        assertTrue(app.texts().containsAll(listOf("张三", "13800000000", "北京市东城区东华门大街1号", "x2箱")))
        // Two units at ¥39.90 give ¥79.80.
        assertEquals("¥79.80", app.text("v_price_pay"))
        // The pattern lets the countdown have run for up to ten seconds: anything from 30:00 down
        // to 29:50 matches.
        assertTrue(app.text("v_remaining_pay_time").matches(Regex("请在30分钟内完成付款 00:(30:00|29:5\\d)")))
        // the Alipay stand-in answers unpaid
        app.click("v_pay_type_alipay_row").click("v_pay").until { it.toast() == "支付失败" }
        // A failed payment still leaves one order, unpaid at status 0, and the page stays on order
        // confirm.
        assertEquals(listOf(0), all().map { it.status })
        assertTrue(app.top is OrderConfirmActivity)
    }

    @Test
    fun withoutAnAddressTheConfirmAsksForOneAndTakesTheChosenOne() {
        install("com.tencent.mm")
        val app = buyFromTheGoodsPage()
        // With no saved address the new-address row is visible, and paying first asks for one to
        // be chosen.
        assertEquals(android.view.View.VISIBLE, app.view("v_new_address").visibility)
        app.click("v_pay").until { "未选择地址，去选择？" in it.texts() }
        // Added only after the prompt, so the address manager opened by confirm loads it fresh.
        addAddress()
        app.click("confirm").until { it.top is UserAddressManagerActivity && "张三" in it.texts() }
        app.clickText("张三").until { it.top is OrderConfirmActivity && it.view("v_address_row").isShown }
        assertEquals("北京市东城区东华门大街1号", app.text("v_address_all"))
        // Choosing an address places no order.
        assertTrue(all().isEmpty())
    }

    @Test
    fun aPaidSettlementReachesTheServerAndRefreshesTheCart() {
        addAddress()
        install("com.eg.android.AlipayGphone")
        // Puts one line of goods 104 in the cart before launch, so the cart tab has something to
        // settle.
        NetworkRepository.get(ShoppingCartApi::class.java).add(ShoppingCartAddRequest("104", "1041", "1", "1", "1")).blockingFirst()
        val app = AppDriver().launch().until { it.top is MainActivity }
        (app.view("tabLayout") as TabLayout).getTabAt(2)!!.select()
        // Selecting all lines and then settling takes the selected line to order confirm.
        app.settle().until { "沃柑" in it.texts() }.click("v_settlement_checkAllView").click("v_settlement")
            .until { it.top is OrderConfirmActivity && it.text("v_price_pay").isNotEmpty() }
        // Sets the answer the next PayTask gives, 9000 here. With it the test expects the order
        // list to open and the order to be at status 2.
        PayTask.answerNext("9000")
        app.click("v_pay_type_alipay_row").click("v_pay").until { it.top is OrderListActivity }
        assertEquals(listOf(2), all().map { it.status })
        // Paying for cart lines must also post a REFRESH cart event.
        assertTrue(ShoppingCartEventType.REFRESH in cartEvents)
    }

    @Test
    fun aWeChatPaySuccessFromTheGoodsPageMarksTheOrderPaid() {
        addAddress()
        install("com.tencent.mm")
        // Waits until the order exists on the server, so the pay response sent below has an order
        // to mark.
        val app = buyFromTheGoodsPage().click("v_pay").until { all().isNotEmpty() }
        // WeChat answers the app as the SDK's channel does, through WXPayEntryActivity
        MMessageActV2.send(app.top, MMessageActV2.Args().apply {
            targetPkgName = app.top.packageName
            targetClassName = "com.welbelio.youxuan.wxapi.WXPayEntryActivity"
            content = "weixin://sendresp"
            bundle = Bundle().also {
                PayResp().apply { errCode = 0 }.toBundle(it)
                it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        })
        app.settle().until { it.top is OrderListActivity }
        assertEquals(listOf(2), all().map { it.status })
    }

    @Test
    fun theOrderListShowsEachStatusAndPagesOn() {
        addAddress()
        // One paid order of goods type 1041, twenty unpaid ones and one membership order: 22 in
        // all.
        place(status = 2, goodsTypeId = 1041)
        repeat(20) { place() }
        // a membership order has a description and stays out of the list
        orders.orderConfirm(OrderConfirmReq(vipId = "1")).blockingFirst()
        // The wait-delivery entry lists only the paid order, so exactly one 再次购买 and no 立即付款 may
        // appear.
        val app = mine().click("orderWaitDeliveryView").until { it.top is OrderListActivity && "再次购买" in it.texts() }
        assertTrue("立即付款" !in app.texts() && app.texts().count { it == "再次购买" } == 1)
        app.clickText("全部").until { "待支付" in it.texts() }
        // Finds the first pager page by the tag FragmentPagerAdapter gives it, built from the
        // ViewPager id and position 0.
        val page = (app.top as FragmentActivity).supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:0")!!.requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // the first page of 20 holds the membership order, which is left out
        assertEquals(19, list.adapter!!.itemCount)
        page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        // Loading more brings in the last order; with the membership order still left out, the
        // list holds 21 of the 22.
        app.until { list.adapter!!.itemCount == 21 }
    }

    @Test
    fun theOrderListCancelsDeletesBuysAgainAndPays() {
        addAddress()
        // One received order, plus two unpaid ones: again is later paid from the list and unpaid
        // is cancelled.
        val received = place(status = 4)
        val again = place()
        val unpaid = place()
        val app = mine().click("orderWaitPayView").until { it.top is OrderListActivity && "取消订单" in it.texts() }
        // The wait is on the order placed last reaching status 3, so the first 取消订单 shown must be
        // that order's.
        app.clickText("取消订单").click("confirm").until { all().first { it.id == unpaid }.status == 3 }
        // The received order sits under 已收货, where it can be deleted, and it must then leave the
        // server's list.
        app.clickText("已收货").until { "删除订单" in it.texts() }.clickText("删除订单").click("confirm")
            .until { all().none { it.id == received } }

        install("com.eg.android.AlipayGphone")
        app.clickText("待付款").until { "立即付款" in it.texts() }
        PayTask.answerNext("9000")
        // 立即付款 followed by Alipay pays the remaining unpaid order and moves it to status 2.
        app.clickText("立即付款").click("v_pay_type_alipay_row").until { all().first { it.id == again }.status == 2 }
        // Buying again from the paid order returns to MainActivity, and goods type 1011 must be
        // the cart's only line.
        app.clickText("待配送").until { "再次购买" in it.texts() }.clickText("再次购买")
            .until { it.top is MainActivity && it.toast() == "加入购物车成功" }
        assertEquals(1011, NetworkRepository.get(ShoppingCartApi::class.java).list("1").blockingFirst().data!!.goods!!.single().goodsTypeId)
    }

    @Test
    fun theDetailShowsTheOrderAndActsByItsStatus() {
        addAddress()
        val id = place()
        // In the list an unpaid order shows 待支付; tapping it opens the detail with 等待付款 and with
        // both pay and cancel offered.
        val app = mine().click("orderWaitPayView").until { it.top is OrderListActivity && "待支付" in it.texts() }
        app.clickText("待支付").until { it.top is OrderDetailActivity && "等待付款" in it.texts() }
        assertTrue(app.texts().containsAll(listOf("张三", "烟台红富士苹果", "立即付款", "取消订单")))
        assertTrue(app.text("v_countdown").matches(Regex("剩余:00:(30:00|29:5\\d)")))

        install("com.eg.android.AlipayGphone")
        PayTask.answerNext("9000")
        // Paid from the detail, the page switches to 等待配送 without leaving it.
        app.clickText("立即付款").click("v_pay_type_alipay_row").until { "等待配送" in it.texts() }
        app.click("v_add_cart").until { it.toast() == "加入购物车成功" }
        // No WeChat package is installed in this test, so the contact action reports it missing.
        app.click("v_contact_weixin").until { it.toast() == "没有安装微信" }
        app.clickText("烟台红富士苹果").until { it.top is GoodsDetailActivity && it.text("nameView") == "烟台红富士苹果" }
        // Closes the goods detail, going back to the order detail.
        app.top.finish()

        // Marks the order received on the server, then posts an OrderModifiedEvent of type
        // RECIEVED; after that the page must show 已完成, and deleting must end on the order list
        // with no orders left.
        orders.orderModify(OrderModifyReq(id, 1)).blockingFirst()
        EventBus.getDefault().post(com.bradenia.common.event.OrderModifiedEvent(id, com.bradenia.common.vm.OrderViewModel.OrderModifyType.RECIEVED))
        app.until { "已完成" in it.texts() }.clickText("删除订单").click("confirm")
            .until { it.top is OrderListActivity && all().isEmpty() }
    }
}
