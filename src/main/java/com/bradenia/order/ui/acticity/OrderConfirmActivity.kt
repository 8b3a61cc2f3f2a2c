/*
 * Drives a checkout screen: it takes the order request handed over as a sticky EventBus event,
 * asks OrderViewModel for a preview, shows the address, goods, prices and a 30-minute payment
 * countdown, then pays through WeChat or Alipay. Control runs through the LiveData observers set
 * up in initObservers: tapping pay calls orderConfirm, the confirmed order stores mOrderId and
 * triggers pay, and the returned pay model picks wechatPay or payV2. Payment results reach the
 * main thread either from the Alipay worker through mHandler or from WeChat through
 * WXPayCodeEvent, and both report success with payResult using mOrderId. The address shown and
 * sent with the order is held in mSelectedAddressModel, which refreshAddressInfo updates from the
 * preview or from SelectAddressEvent.
 */
package com.bradenia.order.ui.acticity

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.kotlin.android.lib.VALUE_MONEY_FORMAT
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.ui.dialog.BaseConfirmDialog
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.MyTimeUtils
import com.kotlin.android.lib.utils.ext.format2Digits
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bradenia.common.CommonConfig
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.enumeration.OrderStatus
import com.bradenia.common.event.SelectAddressEvent
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.WXPayCodeEvent
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.common.router.RouterOrder
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.order.R
import com.bradenia.pay.PayType
import com.xiaojinzi.component.impl.Router

import kotlinx.android.synthetic.main.order_confirm_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 结算页
 */
class OrderConfirmActivity() : BaseActivity() {

    private val mOrderViewModel: OrderViewModel by viewModels()
    /**
     * WeChat API handle, created lazily on the first wechatPay call and reused after that.
     */
    private var api: IWXAPI? = null
    /**
     * Id of the confirmed order, set when orderConfirmLiveData emits; both payment paths send it
     * back through payResult, so it must be set before any payment result arrives.
     */
    private var mOrderId = ""
    /**
     * The Handler is built while the activity is constructed on the main thread, so it is tied to
     * the main looper and the callback can touch views and the view model even though payV2 posts
     * to it from a worker thread.
     */
    private val mHandler = Handler(Handler.Callback {
        when (it.what) {
            SDK_PAY_FLAG -> {
                // The message object is the Map returned by PayTask.payV2 and is cast without a
                // check.
                val payResult = com.alipay.sdk.pay.demo.PayResult(it.obj as Map<String, String>)
                //同步返回需要验证的信息
                val resultInfo = payResult.result
                LogUtils.e("${payResult.resultStatus} ${payResult.memo} ${resultInfo}")
                // Only the status string "9000" takes the success branch; any other status,
                // including null, is handled as a failure.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    //支付成功调后台后再提示
                    mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    mOrderViewModel.showPayButtonLiveData.postValue(true)
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
                    // A checkout that came from the cart (non-empty cartIds) closes the screen on
                    // failure, while a checkout without cart ids stays open with the pay button
                    // shown again.
                    if (!mOrderConfirmBody?.cartIds.isNullOrEmpty()) {
                        finish()
                    }
                }
                // Returning true marks SDK_PAY_FLAG messages as handled; any other what value
                // returns false and falls through to the Handler's default handling.
                true
            }
            else -> false
        }
    })
    /**
     * Address sent with orderConfirm and pay; it may be null or have a blank id, in which case no
     * address is shown.
     */
    private var mSelectedAddressModel: AddressModel? = null

    companion object {
        /**
         * Message.what tag that sets Alipay result messages apart inside mHandler.
         */
        val SDK_PAY_FLAG = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_confirm_activity)
        // Presumably binds the view model's shared LiveData, such as the toast fields posted
        // below, to this screen.
        registerView(mOrderViewModel, this)
        EventBus.getDefault().register(this)
        // The checkout request is passed in as a sticky event and removed here so it is consumed
        // once; if none is waiting, the result is null, no preview is requested and the screen
        // stays as laid out.
        mOrderConfirmBody = EventBus.getDefault().removeStickyEvent(OrderConfirmReq::class.java)
        mOrderConfirmBody?.let {
            mOrderViewModel.orderPreview(it)
        }
        initObservers()
    }

    /**
     * Built once on the first valid preview; later previews reuse the same timer and its original
     * duration, and start() restarts it.
     */
    internal var mOrderPayCountDownTimer: CountDownTimer? = null

    /**
     * Also read after the preview step: a non-empty cartIds decides whether the cart is refreshed
     * and whether the screen closes on payment failure.
     */
    internal var mOrderConfirmBody: OrderConfirmReq? = null
    private fun initObservers() {
        // The pay type is read again from the check views at the time of confirmation, so it
        // matches what the user selected when the order came back; with neither selected it is
        // PayType.NONE.
        mOrderViewModel.orderConfirmLiveData.observe(this) { model ->
            var payType: PayType = if (v_pay_type_alipay_check.isSelected) {
                PayType.ALIPAY
            } else if (v_pay_type_weixin_check.isSelected) {
                PayType.WEIXIN
            } else {
                PayType.NONE
            }
            mOrderId = model.id
            mOrderViewModel.pay(model.id, payType, mSelectedAddressModel)
            // Items bought from the cart trigger a cart refresh once the order is confirmed.
            if (!mOrderConfirmBody?.cartIds.isNullOrEmpty()) {
                EventBus.getDefault().post(
                    ShoppingCartEvent(
                        event = ShoppingCartEventType.REFRESH
                    )
                )
            }
        }

        // A preview with a blank billNo is treated as failed: the empty view is shown and its
        // refresh button repeats the preview with the same request.
        mOrderViewModel.orderPreviewLiveData.observe(this) { orderPreviewModel ->
            if (orderPreviewModel.billNo.isNullOrBlank()) {
                v_content.visibility = View.GONE
                v_empty.visibility = View.VISIBLE
                v_empty.findViewById<View>(R.id.v_refresh).setOnClickListener {
                    mOrderViewModel.orderPreview(mOrderConfirmBody)
                }
            } else {
                v_content.visibility = View.VISIBLE
                v_empty.visibility = View.GONE
                // The deadline is 30 minutes (1,800,000 ms) after createTime, measured against the
                // server's currentTimeMillis. For example, an order created 10 minutes earlier
                // leaves 1,800,000 - 600,000 = 1,200,000 ms, so the countdown starts from
                // 00:20:00.
                val remainingMilliSeconds =
                    1000 * 60 * 30 -
                            (orderPreviewModel.currentTimeMillis.optToLong() - orderPreviewModel.createTime.optToLong())
                if (remainingMilliSeconds < 0) {
                    v_remaining_pay_time.text = "已超过支付时间"
                } else {
                    if (mOrderPayCountDownTimer == null) {
                        mOrderPayCountDownTimer = object :
                            CountDownTimer(remainingMilliSeconds, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // The first element of the span array is discarded; within a
                                // 30-minute window only hours, minutes and seconds are shown.
                                val (_, hours, minutes, seconds) = MyTimeUtils.millis2FitTimeSpanArr(
                                    millisUntilFinished
                                )
                                v_remaining_pay_time.text =
                                    "请在30分钟内完成付款 ${hours.format2Digits()}:${minutes.format2Digits()}:${seconds.format2Digits()}"
                            }

                            override fun onFinish() {
                                v_remaining_pay_time.text = "已超过支付时间"
                            }

                        }
                    }
                    // CountDownTimer.start posts its first tick through its own handler, so the
                    // placeholder text set on the next line is visible only until that first
                    // onTick replaces it.
                    mOrderPayCountDownTimer?.start()
                    v_remaining_pay_time.text = "请在30分钟内完成付款 00:30:00"
                }
                refreshAddressInfo(orderPreviewModel.addressEntity)
                // One item view is inflated per non-null goods entry and added to
                // goodsContainerView; null entries are skipped.
                orderPreviewModel.orderDetailViewList?.forEach { orderGoodsListModel ->
                    if (orderGoodsListModel != null) {
                        val goodsItemView =
                            layoutInflater.inflate(R.layout.order_confirm_goods_item, null, false)
                        goodsItemView.layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                                .apply {
                                    rightMargin = resources.getDimensionPixelOffset(R.dimen.res_dp_12)
                                }
                        GlideUtils.display(
                            mGlideRequestManager,
                            orderGoodsListModel.goodsImage,
                            goodsItemView.findViewById(R.id.imageView),
                            R.drawable.order_default_map,
                            R.drawable.order_default_map
                        )
                        // Only the text after the first "、" is shown, so "A、B" becomes "B" and
                        // "A、B、C" becomes "B、C"; a value without that mark is shown whole.
                        var unitDesc = orderGoodsListModel.unitDesc
                        if (!unitDesc.isNullOrBlank() && unitDesc.contains("、")) {
                            unitDesc = unitDesc.substringAfter("、")
                        }
                        goodsItemView.findViewById<TextView>(R.id.v_spec).text = unitDesc
                        goodsItemView.findViewById<TextView>(R.id.v_price).text =
                            orderGoodsListModel.buyPrice.optToDouble()
                                .formatMoney(format = VALUE_MONEY_FORMAT)
                        goodsItemView.findViewById<TextView>(R.id.v_number).text =
                            "x${orderGoodsListModel.num}${orderGoodsListModel.goodsTypeUnitName}"
                        goodsContainerView.addView(goodsItemView)
                    }
                }
                // The total is shown with a smaller currency symbol, while v_price_pay shows the
                // same totalAmount in the default style.
                v_price_total.setMoney(orderPreviewModel.totalAmount, VALUE_MONEY_SYMBOL_RELATIVE_SIZE, VALUE_MONEY_FORMAT)
                v_price_postage.setMoney(orderPreviewModel.postage, format = VALUE_MONEY_FORMAT)
                // The discount is shown with a leading minus sign, so 5 formats as "-" followed by
                // the formatted 5.
                v_price_discounts.text =
                    "-${orderPreviewModel.activityDiscount.optToDouble().formatMoney(format = VALUE_MONEY_FORMAT)}"
                v_price_all_goods.setMoney(orderPreviewModel.goodsTotalAmount, format = VALUE_MONEY_FORMAT)
                v_price_pay.setMoney(orderPreviewModel.totalAmount, format = VALUE_MONEY_FORMAT)

                // Each row toggles its own check and clears the other, so at most one payment type
                // is selected and both may be unselected.
                v_pay_type_alipay_row.setOnClickListener {
                    v_pay_type_alipay_check.isSelected = !v_pay_type_alipay_check.isSelected
                    v_pay_type_weixin_check.isSelected = false
                }
                v_pay_type_weixin_row.setOnClickListener {
                    v_pay_type_weixin_check.isSelected = !v_pay_type_weixin_check.isSelected
                    v_pay_type_alipay_check.isSelected = false
                }

                v_pay.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        // The order is confirmed only after the login request runs its callback.
                        mActivity.requestUserLogin {
                            val payType: PayType = if (v_pay_type_alipay_check.isSelected) {
                                PayType.ALIPAY
                            } else if (v_pay_type_weixin_check.isSelected) {
                                PayType.WEIXIN
                            } else {
                                PayType.NONE
                            }
                            mOrderViewModel.orderConfirm(
                                mOrderConfirmBody,
                                payType,
                                mSelectedAddressModel
                            )
                        }
                    }
                })
                // WeChat is preselected by toggling its row; because the click toggles, this
                // selects WeChat only if it was not already selected.
                v_pay_type_weixin_row.performClick()
            }
        }
        // A payType of "2" goes to WeChat; every other value, including null, goes to Alipay with
        // preOrderId used as the order string.
        mOrderViewModel.orderPayLiveData.observe(this) { orderPayModel ->
            when (orderPayModel.payType) {
                "2" -> {
                    wechatPay(mActivity, orderPayModel)
                }
                else -> {
                    payV2(orderPayModel.preOrderId)
                }
            }
        }

        // After success the order list opens, and this screen closes a second later through a
        // delayed post on the pay button.
        mOrderViewModel.paySucceedLiveData.observe(this) {
            Router.withApi(RouterOrder::class.java)
                .orderList(mActivity, OrderStatus.ALL.status)
            v_pay.postDelayed({
                finish()
            }, 1000)
        }
        mOrderViewModel.showNoAddressDialogLiveData.observe(this) {
            // Confirming simulates a tap on the new-address prompt, whose listener exists only
            // after refreshAddressInfo has run at least once.
            val dialog = BaseConfirmDialog(mActivity)
            dialog.setContent("未选择地址，去选择？")
            dialog.setDialogListener(object : BaseConfirmDialog.Listener {
                override fun onConfirm(dialog: BaseConfirmDialog) {
                    v_new_address.performClick()
                    dialog.dismiss()
                }

                override fun onCancel(dialog: BaseConfirmDialog) {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
        // true shows the pay button and hides the progress view, and false does the reverse; the
        // failure paths post true so the user can retry.
        mOrderViewModel.showPayButtonLiveData.observe(this) {
            v_pay.visibility = if (it) View.VISIBLE else View.GONE
            v_pay_progress.visibility = if (it) View.GONE else View.VISIBLE
        }
    }

    /**
     * Stores the address used for confirm and pay, and switches between the "new address" prompt
     * (null or blank id) and the filled address row.
     */
    internal fun refreshAddressInfo(data: AddressModel?) {
        mSelectedAddressModel = data
        v_new_address.visibility =
            if (data?.id.isNullOrBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        v_address_row.visibility = if (data?.id.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Both the prompt and the row open the address manager; a chosen address is received
        // through onSelectAddressEvent, which calls this method again.
        v_new_address.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterUser::class.java).addressManager(this@OrderConfirmActivity.mActivity)
            }
        })
        v_address_row.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterUser::class.java).addressManager(this@OrderConfirmActivity.mActivity)
            }
        })
        // The default badge shows only when defaultFlag is exactly 1.
        v_address_default.visibility = if (data?.defaultFlag == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        v_address_name.text = data?.name
        v_address_phone.text = data?.phone
        v_address_all.text = "${data?.addressArea}${data?.addressDetail}"
    }

    /**
     * Sends a WeChat payment request built from the server's pay model; an installed WeChat whose
     * supported API level is below the payment minimum gets an update prompt instead.
     */
    fun wechatPay(activity: Activity, payModel: OrderPayModel) {
        if (api == null) {
            api =
                WXAPIFactory.createWXAPI(
                    this,
                    CommonConfig.WECHAT_APP_ID,
                    false
                ) // appId为在微信开放平台注册的appId，isDebug 是否是Debug模式
        }
        // When the request is sent, the result comes back asynchronously as a WXPayCodeEvent, not
        // from this call.
        api?.let {
            //判断当前版本是否支持微信支付
            if (it.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
                val req = PayReq()
                req.appId = payModel.appId
                req.partnerId = payModel.partnerId
                req.prepayId = payModel.preOrderId
                req.nonceStr = payModel.nonceStr
                // The timestamp field takes a String, so the model's value is converted through a
                // string template.
                req.timeStamp = "${payModel.timeStamp}"
                req.packageValue = "Sign=WXPay"
                req.sign = payModel.sign
                req.extData = "app data" // optional
                //发送调起微信支付的请求到微信终端
                api!!.sendReq(req)
            } else {
                mOrderViewModel.showErrorToastLiveData.postValue("请下载最新版微信!")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayCodeEvent(event: WXPayCodeEvent) {
        val activityList = ActivityUtils.getActivityList()
        // Acts only when the activity just below the top of the stack is this one, which assumes a
        // single screen (the WeChat callback screen) sits above it. The list starts at the top and
        // needs at least two activities, otherwise the lookup throws.
        if (activityList[1].componentName == this.componentName)
            // ERR_OK shows a success toast and reports the result for mOrderId; any other code
            // restores the pay button and maps the code to an error toast.
            when (event.code) {
                BaseResp.ErrCode.ERR_OK -> {
                    mOrderViewModel.showToastLiveData.postValue("支付成功")
                    mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
                }
                else -> {
                    mOrderViewModel.showPayButtonLiveData.postValue(true)
                    val message = when (event.code) {
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> "授权失败"
                        BaseResp.ErrCode.ERR_SENT_FAILED -> "发送失败"
                        BaseResp.ErrCode.ERR_COMM -> "普通错误类型"
                        BaseResp.ErrCode.ERR_UNSUPPORT -> "微信不支持"
                        BaseResp.ErrCode.ERR_USER_CANCEL -> "取消支付"
                        else -> "支付异常"
                    }
                    mOrderViewModel.showErrorToastLiveData.postValue(message)
                    // As in the Alipay failure path, a checkout from the cart closes the screen on
                    // failure.
                    if (!mOrderConfirmBody?.cartIds.isNullOrEmpty()) {
                        finish()
                    }
                }
            }
    }


    /**
     * Receives preOrderId as the Alipay order string and returns without doing anything when it is
     * null or blank.
     */
    fun payV2(sign: String?) {
        if (sign.isNullOrBlank()) {
            return
        }
        val payRunnable = Runnable {
            // PayTask.payV2 blocks until payment ends, so it runs on a new thread and sends its
            // result map back to mHandler as an SDK_PAY_FLAG message.
            val result = PayTask(this).payV2(sign, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Unregistering and cancelling the timer before super.onDestroy stops events and ticks from
     * reaching a destroyed screen's views.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mOrderPayCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it updates views through refreshAddressInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectAddressEvent(event: SelectAddressEvent) {
        refreshAddressInfo(event.address)
    }
}
