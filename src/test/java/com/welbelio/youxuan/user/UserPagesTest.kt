/*
 * Robolectric tests of the pages under the mine tab for logged-in user 1: addresses, handing a
 * chosen address back, favourites with the cart, and member payment. loggedIn saves the user in
 * UserUtils before launching, opens the fifth tab and keeps the driver in app for the test. The
 * helpers read the server's state directly through NetworkRepository with blockingFirst, apart
 * from the UI, and the test object subscribes to EventBus to catch the chosen address.
 */
package com.welbelio.youxuan.user

import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bradenia.common.ShopServerRule
import com.bradenia.common.api.cart.ShoppingCartApi
import com.bradenia.common.api.request.AddressRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.event.SelectAddressEvent
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.CommonUtils
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.GoodsViewModel
import com.google.android.material.tabs.TabLayout
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.welbelio.youxuan.AppDriver
import com.welbelio.youxuan.MainActivity
import com.welbelio.youxuan.user.ui.UserAddressEditActivity
import com.welbelio.youxuan.user.ui.UserAddressManagerActivity
import com.welbelio.youxuan.user.ui.UserMembersActivity
import com.welbelio.youxuan.user.ui.UserMembersPayActivity
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UserPagesTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * Set by loggedIn before each test.
     */
    private lateinit var app: AppDriver

    @Before
    fun loggedIn() {
        CommonUtils.hadShowSplashPermission = true
        // Saved before launch, so the app starts logged in as user 1.
        UserUtils.saveUserId("1")
        UserUtils.savePhone("13800000000")
        UserUtils.saveUserName("优选用户")
        app = AppDriver().launch().until { it.top is MainActivity }
        (app.view("tabLayout") as TabLayout).getTabAt(4)!!.select()
        app.settle()
    }

    /**
     * Only the RecyclerView's attached children, the rows laid out now, not every item of its
     * adapter.
     */
    private fun rows(idName: String) = (app.view(idName) as RecyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A getter, so each read asks the server again; null data gives an empty list.
     */
    private val addresses get() = NetworkRepository.get(UserApi::class.java).addressList("1").blockingFirst().data.orEmpty()

    /**
     * Plain and coupon goods together, as goods ids; with no cart data the list is empty.
     */
    private fun cartGoods() = NetworkRepository.get(ShoppingCartApi::class.java).list("1").blockingFirst().data
        .let { it?.goods.orEmpty() + it?.couponGoods.orEmpty() }.map { it.goods?.id }

    private var selected: SelectAddressEvent? = null

    /**
     * EventBus calls this public method for each SelectAddressEvent posted while the test is
     * registered.
     */
    @Subscribe
    fun onSelect(event: SelectAddressEvent) {
        selected = event
    }

    @Test
    fun addAnAddressWithItsRegionAndDeleteIt() {
        app.clickText("收货地址")
        assertTrue(app.top is UserAddressManagerActivity)
        app.click("add_address")
        assertTrue(app.top is UserAddressEditActivity)
        app.type("editText", "张三").type("phone", "13800000000").click("area").until { it.openDialog() != null }
        // 完成 confirms the region dialog with the entries it opened on.
        app.clickText("完成").type("address", "一号院").click("default_flag").click("commit")
        // the edit screen's result code makes the list reload
        app.until { it.top is UserAddressManagerActivity && "张三" in it.texts() }
        // The region is stored as one string: province, city and county names joined with no
        // separator.
        assertEquals("北京市北京市东城区", addresses.single().addressArea)
        // default_flag was clicked, so the address is stored with defaultFlag 1.
        assertEquals(1, addresses.single().defaultFlag)

        app.click("edit").click("toolbar_right").click("confirm")
        app.until { it.top is UserAddressManagerActivity && "张三" !in it.texts() }
        assertTrue(addresses.isEmpty())
    }

    @Test
    fun theListOpenedToSelectHandsBackTheAddress() {
        // Added through the API first, so the list shows exactly one row and single() below holds.
        NetworkRepository.get(UserApi::class.java).addressAdd(
            AddressRequest(addressArea = "广东省广州市天河区", addressDetail = "二号", defaultFlag = 1, id = null,
                name = "李四", phone = "13900000000", userId = "1")
        ).blockingFirst()
        // Registered before the list opens, so the event posted on the tap is caught; unregistered
        // once it has been.
        EventBus.getDefault().register(this)
        Router.withApi(RouterUser::class.java).addressManager(app.top, 1)
        app.settle().until { "李四" in it.texts() }
        rows("recycler_view").single().performClick()
        app.settle()
        EventBus.getDefault().unregister(this)
        assertEquals("李四", selected?.address?.name)
        // Choosing the row closes the list and leaves MainActivity on top.
        assertTrue(app.top is MainActivity)
    }

    @Test
    fun favouritesListTheCollectedGoods() {
        // Collects goods 102 before the favourites page is opened.
        val goods = GoodsViewModel(app.app)
        goods.goodsCollect("102", true)
        app.settle(500).clickText("我的收藏").until { "砀山酥梨" in it.texts() }
        // The cart button inside the only row, not the row itself.
        rows("recyclerView").single().findViewById<android.view.View>(com.bradenia.common.R.id.addShoppingCartView).performClick()
        // The cart then holds goods 102 and nothing else.
        app.until { cartGoods() == listOf("102") }
        goods.goodsCollect("102", false)
        // Uncollecting takes the goods off the open favourites page.
        app.until { "砀山酥梨" !in it.texts() }
    }

    @Test
    fun membersPayMakesTheUserAMember() {
        // Makes Robolectric's package manager list the Alipay app's package.
        shadowOf(app.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        app.click("openMemberVew").until { it.top is UserMembersActivity }
        // Goes on once a member type labelled 季 is shown, so the pay button has a type to pay for.
        app.click("v_open_members").until { it.top is UserMembersPayActivity && "季" in it.texts() }
        app.click("v_pay_type_alipay_row")
        // unpaid: the stand-in answers "cancelled"
        app.click("v_pay").settle(1500)
        assertFalse(UserUtils.isMember())
        // answerNext sets 9000, paid, for the next payV2 only; the one after answers 6001 again.
        PayTask.answerNext("9000")
        app.settle(1100).click("v_pay").until { UserUtils.isMember() }
    }

    @Test
    fun payBeforeTheMemberTypesHaveLoadedDoesNothing() {
        app.click("openMemberVew").until { it.top is UserMembersActivity }
        // The server stops after the members screen is up and before the pay screen loads its
        // types, so v_pay finds none.
        shop.server.stop()
        app.click("v_open_members").click("v_pay")
        // The tap leaves the pay screen on top.
        assertTrue(app.top is UserMembersPayActivity)
    }
}
