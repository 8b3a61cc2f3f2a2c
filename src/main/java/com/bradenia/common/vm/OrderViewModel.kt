/*
 * Backs the order screens by turning each call into one OrderApi request and publishing the reply
 * through a LiveData field. Each public method first checks its input, posting a toast text or a
 * dialog flag and returning early if a check fails. Otherwise it launches a coroutine on
 * Dispatchers.IO, builds the request from NetworkRepository and passes it to execute with a
 * CommonObserver whose onNext posts the response data. showPayButtonLiveData links orderConfirm,
 * pay and payResult, mPageIndex is paging state owned by orderList, and orderModify reports its
 * result on the default EventBus instead of a LiveData field.
 */
package com.bradenia.common.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.bradenia.common.api.order.OrderApi
import com.bradenia.common.api.order.OrderBuyReq
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.api.order.OrderModifyReq
import com.bradenia.common.api.order.OrderPayReq
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.enumeration.OrderStatus
import com.bradenia.common.event.OrderModifiedEvent
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.model.order.CalTotalView
import com.bradenia.common.model.order.OrderConfirmModel
import com.bradenia.common.model.order.OrderListModel
import com.bradenia.common.model.order.OrderNumModel
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.pay.PayType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Every LiveData here is written with postValue rather than setValue, because the writes happen
 * inside coroutines on Dispatchers.IO, off the main thread.
 */
class OrderViewModel(context: Application) : BaseViewModel(context) {

    val orderPreviewLiveData = MutableLiveData<OrderConfirmModel>()
    /**
     * Shared by vipOrderConfirm and orderConfirm, so an observer cannot tell from this field alone
     * which of the two produced a value.
     */
    val orderConfirmLiveData = MutableLiveData<OrderConfirmModel>()
    /**
     * Set to true only by orderConfirm when no address is given; pay reports the same missing
     * address as a toast instead.
     */
    val showNoAddressDialogLiveData = MutableLiveData<Boolean>()
    /**
     * Set to false by orderConfirm before its request, and to true by an orderConfirm or pay error
     * and after every payResult call, success or not.
     */
    val showPayButtonLiveData = MutableLiveData<Boolean>()
    val orderPayLiveData = MutableLiveData<OrderPayModel>()
    val vipPayLiveData = MutableLiveData<OrderPayModel>()
    /**
     * Receives first-page results from orderList, while orderListLoadmoreLiveData receives the
     * later pages, so an observer can replace its list or append to it.
     */
    val orderListLiveData = MutableLiveData<OrderListModel?>()
    val orderListLoadmoreLiveData = MutableLiveData<OrderListModel?>()
    /**
     * One-based page number for orderList; a refresh resets it to 1 and each load-more call adds 1
     * before the request is built.
     */
    private var mPageIndex: Int = 1
    /**
     * Carries only a signal: orderBuy posts an empty string when the request succeeds, and the
     * value itself holds no data.
     */
    val orderBuyLiveData = MutableLiveData<Any?>()
    val orderDetailLiveData = MutableLiveData<OrderConfirmModel>()
    val orderPriceLiveData = MutableLiveData<CalTotalView>()
    val paySucceedLiveData = MutableLiveData<Boolean>()
    val orderNumLiveData = MutableLiveData<List<OrderNumModel>?>()

    /**
     * 订单信息预览
     * @param body OrderConfirmReq?
     */
    fun orderPreview(body: OrderConfirmReq?) {
        // A null body never reaches the network; the user gets the toast instead and no coroutine
        // is launched.
        if (body == null) {
            showErrorToastLiveData.postValue("请传入确认参数")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val observable = NetworkRepository.get(OrderApi::class.java).orderPreview(body)
            execute(
                observable,
                object : CommonObserver<BaseResponse<OrderConfirmModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderConfirmModel>) {
                        orderPreviewLiveData.postValue(t.data)
                    }
                }
            )
        }
    }

    /**
     * Same request as orderConfirm but without the pay-type, address or pay-button handling, so
     * only the body is checked.
     */
    fun vipOrderConfirm(body: OrderConfirmReq?) {
        if (body == null) {
            showErrorToastLiveData.postValue("请传入确认参数")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val observable = NetworkRepository.get(OrderApi::class.java).orderConfirm(body)
            execute(
                observable,
                object : CommonObserver<BaseResponse<OrderConfirmModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderConfirmModel>) {
                        orderConfirmLiveData.postValue(t.data)
                    }
                }
            )
        }
    }

    fun orderConfirm(body: OrderConfirmReq?, payType: PayType, address: AddressModel?) {
        if (body == null) {
            showErrorToastLiveData.postValue("请传入确认参数")
            return
        }

        // Before anything is sent, each pay type needs its payment app installed; other pay types
        // skip these two checks.
        if (payType == PayType.ALIPAY) {
            if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                showErrorToastLiveData.postValue("未安装支付宝")
                return
            }
        }

        if (payType == PayType.WEIXIN) {
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                showErrorToastLiveData.postValue("未安装微信")
                return
            }
        }
        // The address is checked last, so a missing payment app is reported before a missing
        // address.
        if (address == null) {
            showNoAddressDialogLiveData.postValue(true)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // Hidden before the request so the button cannot start a second confirmation while
            // this one is running; the onError below shows it again.
            showPayButtonLiveData.postValue(false)
            val observable = NetworkRepository.get(OrderApi::class.java).orderConfirm(body)
            execute(
                observable,
                object : CommonObserver<BaseResponse<OrderConfirmModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderConfirmModel>) {
                        orderConfirmLiveData.postValue(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        showPayButtonLiveData.postValue(true)
                    }

                }
            )
        }
    }

    /**
     * Checks run in this order: a pay type must be chosen, its payment app must be installed, and
     * an address must be given; the first failure posts one toast and stops.
     */
    fun pay(orderId: String?, payType: PayType, address: AddressModel?) {

        if (payType == PayType.NONE) {
            showErrorToastLiveData.postValue("请选择支付方式")
            return
        }
        if (payType == PayType.ALIPAY) {
            if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                showErrorToastLiveData.postValue("未安装支付宝")
                return
            }
        }

        if (payType == PayType.WEIXIN) {
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                showErrorToastLiveData.postValue("未安装微信")
                return
            }
        }
        if (address == null) {
            showErrorToastLiveData.postValue("请选择收货地址")
            return
        }
        // Maps the pay type to the server code: WEIXIN sends 2, and any other type that passes the
        // checks sends 1, so ALIPAY sends 1.
        val payTypeInt = if (payType == PayType.WEIXIN) 2 else 1
        viewModelScope.launch(Dispatchers.IO) {
            val observable = NetworkRepository.get(OrderApi::class.java)
                .orderPay(OrderPayReq(address.id, NetworkUtils.getIPAddress(true), orderId, payTypeInt))
            execute(
                observable,
                object : CommonObserver<BaseResponse<OrderPayModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderPayModel>) {
                        orderPayLiveData.postValue(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // As with orderConfirm, a failed pay shows the button again so the user
                        // can retry.
                        showPayButtonLiveData.postValue(true)
                    }
                }
            )
        }
    }

    /**
     * Works like pay, but with no address check, and it never changes showPayButtonLiveData.
     */
    fun vipPay(orderId: String?, payType: PayType) {
        if (payType == PayType.NONE) {
            showErrorToastLiveData.postValue("请选择支付方式")
            return
        }
        if (payType == PayType.ALIPAY) {
            if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                showErrorToastLiveData.postValue("未安装支付宝")
                return
            }
        }

        if (payType == PayType.WEIXIN) {
            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                showErrorToastLiveData.postValue("未安装微信")
                return
            }
        }

        val payTypeInt = if (payType == PayType.WEIXIN) 2 else 1
        viewModelScope.launch(Dispatchers.IO) {
            val observable = NetworkRepository.get(OrderApi::class.java)
                .orderPay(OrderPayReq(null, NetworkUtils.getIPAddress(true), orderId, payTypeInt))
            execute(
                observable,
                object : CommonObserver<BaseResponse<OrderPayModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderPayModel>) {
                        vipPayLiveData.postValue(t.data)
                    }
                }
            )
        }
    }

    /**
     * With loadMore false it loads page 1; with true it loads the page after the last one
     * requested. For example, a refresh followed by two load-more calls requests pages 1, 2 and 3.
     */
    fun orderList(orderStatus: Int, loadMore: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // mPageIndex is changed inside the coroutine, so the page number is fixed only when
            // the coroutine runs, not when orderList is called.
            if (loadMore) {
                mPageIndex += 1
            } else {
                mPageIndex = 1
            }
            val api = NetworkRepository.get(OrderApi::class.java)
            // The ALL status (-1) is sent as null so the server applies no status filter. Any other
            // value, including 0, is passed through unchanged.
            val observable =
                api.orderList(if (orderStatus == OrderStatus.ALL.status) null else orderStatus, mPageIndex)
            execute(observable,
                object : CommonObserver<BaseResponse<OrderListModel>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderListModel>) {
                        // Keeps only orders whose orderDesc is null or blank; for example, three
                        // orders where one has a non-blank description leave two. A null data or
                        // null list stays null.
                        t.data?.list = t.data?.list?.filter {
                            it.orderDesc.isNullOrBlank()
                        }
                        // The same loadMore flag picks the target field, so page 1 replaces the
                        // shown list and later pages go to the load-more field.
                        if (loadMore) {
                            orderListLoadmoreLiveData.postValue(t.data)
                        } else {
                            orderListLiveData.postValue(t.data)
                        }
                    }
                })
        }
    }

    /**
     * On success, posts an OrderModifiedEvent with the order id and modify type to the default
     * EventBus, so any subscriber can update; no LiveData field is set.
     */
    fun orderModify(orderId: String?, orderModifyType: OrderModifyType) {
        viewModelScope.launch(Dispatchers.IO) {
            // The loading flag is set before execute and cleared after execute returns; the same
            // pattern is used in orderBuy and orderDetail.
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(OrderApi::class.java)
                    .orderModify(OrderModifyReq(orderId, orderModifyType.type)),
                object : CommonObserver<BaseResponse<Any>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<Any>) {
                        EventBus.getDefault().post(OrderModifiedEvent(orderId, orderModifyType))
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    fun orderBuy(orderId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(NetworkRepository.get(OrderApi::class.java).orderBuy(OrderBuyReq(orderId)),
                object : CommonObserver<BaseResponse<Any>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<Any>) {
                        orderBuyLiveData.postValue("")
                    }
                })
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Posts the detail model, which may be null because the response type allows a null body.
     */
    fun orderDetail(orderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(NetworkRepository.get(OrderApi::class.java).orderDetail(orderId),
                object : CommonObserver<BaseResponse<OrderConfirmModel?>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<OrderConfirmModel?>) {
                        orderDetailLiveData.postValue(t.data)
                    }
                })
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Asks the server for the price of the given confirmation body and posts the result, which may
     * be null, to orderPriceLiveData.
     */
    fun calTotal(body: OrderConfirmReq) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(OrderApi::class.java).calTotal(body),
                object : CommonObserver<BaseResponse<CalTotalView?>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<CalTotalView?>) {
                        orderPriceLiveData.postValue(t.data)
                    }
                })
        }
    }

    /**
     * Posts true to paySucceedLiveData only from onNext, but shows the pay button again once
     * execute returns, whatever the outcome.
     */
    fun payResult(body: PayResultFormReq) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(NetworkRepository.get(OrderApi::class.java).payResult(body),
                object : CommonObserver<BaseResponse<Any>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<Any>) {
                        paySucceedLiveData.postValue(true)
                    }
                })
            showPayButtonLiveData.postValue(true)
        }
    }

    /**
     * Fetches order counts and posts the list as given, null included, to orderNumLiveData.
     */
    fun orderNum() {
        viewModelScope.launch(Dispatchers.IO) {
            execute(NetworkRepository.get(OrderApi::class.java).orderNum(),
                object : CommonObserver<BaseResponse<List<OrderNumModel>?>>(this@OrderViewModel) {
                    override fun onNext(t: BaseResponse<List<OrderNumModel>?>) {
                        orderNumLiveData.postValue(t.data)
                    }
                })
        }
    }


    /**
     * type is the integer sent in OrderModifyReq, and desc is a display label; the constant is
     * also passed unchanged in OrderModifiedEvent.
     */
    enum class OrderModifyType(val type: Int, val desc: String) {
        RECIEVED(1, "已收货"),
        CANCLE(2, "取消"),
        DELETE(3, "删除")
    }
}
