/*
 * Robolectric tests of OrderViewModel against the rule's shop server: preview, place and cancel an
 * order, pay an unknown order, and send nothing when the chosen pay app is missing. The package
 * manager shadow decides whether the Alipay package counts as installed, and an EventBus
 * subscriber copies each OrderModifiedEvent into a LiveData.
 */
package com.bradenia.common.vm

import android.content.pm.PackageInfo
import com.bradenia.common.ShopServerRule
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.awaitAfter
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.utils.UserUtils
import com.bradenia.pay.PayType
import com.bradenia.common.await
import com.bradenia.common.event.OrderModifiedEvent
import androidx.lifecycle.MutableLiveData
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

@RunWith(RobolectricTestRunner::class)
class OrderViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = OrderViewModel(app)
    private val address = AddressModel("1", "1", "张三", "13800000000", "北京市东城区", "一号", 1)

    /**
     * postValue lets the event arrive from any thread; await runs the main looper until the value
     * lands.
     */
    private val modified = MutableLiveData<OrderModifiedEvent>()

    @Subscribe
    fun onModified(event: OrderModifiedEvent) = modified.postValue(event)

    /**
     * The default EventBus is shared across the process, so each test registers at its start and
     * unregisters after, leaving no subscriber behind.
     */
    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun twoBags() = OrderConfirmReq(detail = mutableListOf(OrderConfirmReq.Detail(1011, 1, 2)))

    @Test
    fun previewCreateAndCancel() {
        UserUtils.saveUserId("1")
        val preview = viewModel.orderPreviewLiveData.awaitAfter { viewModel.orderPreview(twoBags()) }!!
        assertEquals("7980", preview.goodsTotalAmount)
        // The preview holds one line, for the single goodsTypeId requested.
        assertEquals(1011, preview.orderDetailViewList?.single()?.goodsTypeId)

        // the device has Alipay, so the order is placed
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        val order = viewModel.orderConfirmLiveData.awaitAfter { viewModel.orderConfirm(twoBags(), PayType.ALIPAY, address) }!!
        assertEquals(0, order.status)
        val id = order.id!!

        // Completion of the cancel is signalled by the event rather than a LiveData value, so the
        // test waits for it before reading the detail.
        viewModel.orderModify(id, OrderViewModel.OrderModifyType.CANCLE)
        assertEquals(id, modified.await().orderId)
        // The test expects status 3 after the cancel; the new order read 0.
        assertEquals(3, viewModel.orderDetailLiveData.awaitAfter { viewModel.orderDetail(id) }!!.status)
    }

    @Test
    fun aFailedPayShowsThePayButtonAgain() {
        UserUtils.saveUserId("1")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        // "999999" is an order id no test created, so the pay fails and the view model asks for
        // the pay button again.
        assertEquals(true, viewModel.showPayButtonLiveData.awaitAfter { viewModel.pay("999999", PayType.ALIPAY, address) })
    }

    @Test
    fun withoutTheChosenPayAppNothingIsSent() {
        UserUtils.saveUserId("1")
        assertEquals("未安装微信", viewModel.showErrorToastLiveData.awaitAfter { viewModel.orderConfirm(twoBags(), PayType.WEIXIN, address) })
        // Read directly rather than awaited: the fresh view model holds null unless an order was
        // posted.
        assertTrue(viewModel.orderConfirmLiveData.value == null)
    }
}
