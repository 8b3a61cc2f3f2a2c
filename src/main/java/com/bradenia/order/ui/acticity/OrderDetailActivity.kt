/*
 * Shows one order's detail screen. It asks OrderViewModel for the order in mOrderId and, on each
 * result, rebuilds the status header, bottom action buttons, address, goods list, price rows and
 * other-info rows from it. The action buttons call back into the two view models to cancel,
 * delete, buy again, add to cart or pay. Alipay runs on a worker thread and its result returns
 * through mHandler; WeChat Pay's result arrives later as a WXPayCodeEvent on the EventBus.
 * mPayType decides which SDK the pay observer calls, and the pay-countdown timer must be cancelled
 * in onDestroy.
 */
package com.bradenia.order.ui.acticity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEachIndexed

import com.alipay.sdk.app.PayTask
import com.alipay.sdk.pay.demo.PayResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.kotlin.android.lib.VALUE_MONEY_FORMAT
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.ui.dialog.BaseConfirmDialog
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.MyIntentUtils
import com.kotlin.android.lib.utils.MyTimeUtils
import com.kotlin.android.lib.utils.ext.format2Digits
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bradenia.common.CommonConfig
import com.bradenia.common.RouterConfig
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.enumeration.OrderStatus
import com.bradenia.common.event.OrderModifiedEvent
import com.bradenia.common.event.OrderRefreshEvent
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.WXPayCodeEvent
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.model.order.OrderConfirmModel
import com.bradenia.common.model.order.OrderDetailView
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.common.router.RouterApp
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.common.vm.OrderViewModel.OrderModifyType
import com.bradenia.common.vm.ShoppingCartViewModel
import com.bradenia.order.R
import com.bradenia.order.ui.OrderPayTypeDialog
import com.bradenia.pay.PayType
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mOrderId is read by orderDetail right after Component.inject(this) in onCreate, so whatever
 * fills it must have done so by then. It is also reused by every later reload, payment, cancel,
 * delete and buy-again call on this screen.
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * Both view models come from viewModels(), so they are created lazily on first access in
     * onCreate and tied to this activity.
     */
    private val mOrderViewModel: OrderViewModel by viewModels()

    private val mShoppingCartViewModel: ShoppingCartViewModel by viewModels()

    /**
     * Created on the first WeChat payment and reused for any later payment on this screen.
     */
    private var api: IWXAPI? = null


    /**
     * 订单待支付，倒计时
     */
    private var mOrderPayCountDownTimer: CountDownTimer? = null


    /**
     * -订单id
     */
    @JvmField
    var mOrderId: String = ""


    /**
     * 支付类型
     */
    var mPayType: PayType = PayType.NONE
    /**
     * 展示更多订单项
     */
    private var mShowMoreGoods = false


    /**
     * The order of steps matters. The layout must exist before any observer calls findViewById,
     * mOrderId must be injected before the first orderDetail request, and the observers are
     * attached before that request is sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_activity)
        Component.inject(this)
        // 绑定ViewModel
        mOrderViewModel.registerView(this)

        mShoppingCartViewModel.registerView(this)

        initObservers()

        // This is the initial load. Later reloads come from paySucceedLiveData and from non-delete
        // OrderModifiedEvents.
        mOrderViewModel.orderDetail(mOrderId)

        // Pairs with the unregister in onDestroy. It enables the two @Subscribe handlers below:
        // one for WeChat pay results and one for order changes.
        EventBus.getDefault().register(this)

    }


    /**
     * Unregistering stops event delivery to a dead screen. Cancelling the timer stops onTick from
     * writing to the countdown view after destruction.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mOrderPayCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * -设置观察者
     */
    private fun initObservers() {
        // Fires for every order-detail result, including reloads. So each refresh method that adds
        // rows clears its container first, and the click listeners below are replaced each time.
        mOrderViewModel.orderDetailLiveData.observe(this) {
            // Inside run, this is the OrderConfirmModel. The nested click listeners therefore use
            // this@run to reach the order's phone and wechat fields, because their own this is the
            // listener.
            it.run {
                // -通过订单状态，处理不同UI
                refreshByOrderStatus(this)

                // -主要刷新地址区域
                refreshAddressInfo(this.addressEntity)
                // -刷新商品列表
                refreshGoodsInfo(this.orderDetailViewList)
                // -刷新价格区域
                refreshPriceInfo(this)
                // -刷新其他区域
                refreshOtherInfo(this)
                // -联系电话
                findViewById<LinearLayout>(R.id.v_concat_phone).setOnClickListener(object: OnSingleClickListener(){
                    override fun onSingleClick(v: View?) {
                        // Dials the phone number from the order delivered in this emission.
                        startActivity(IntentUtils.getDialIntent(this@run.phone))
                    }
                })
                // -联系微信
                findViewById<LinearLayout>(R.id.v_contact_weixin).setOnClickListener(object: OnSingleClickListener(){
                    override fun onSingleClick(v: View?) {
                        // If WeChat is not installed, it only shows a toast: nothing is copied and
                        // no intent is started.
                        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                            "没有安装微信".showToast()
                            return
                        }
                        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // 将文本内容放到系统剪贴板里。
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("", this@run.wechat))
                        // The toast goes through the view model's showToastLiveData, like the
                        // other messages on this screen.
                        mOrderViewModel.showToastLiveData.postValue("微信号已复制，请到微信搜索添加")
                        //拉起微信
                        GlobalScope.launch(Dispatchers.IO){
                            // The half-second pause leaves the copied-ID toast on screen before
                            // WeChat opens. The launch is then posted back to the UI thread.
                            delay(500)
                            mActivity.runOnUiThread {
                                startActivity(MyIntentUtils.wechatIntent)
                            }
                        }

                    }
                })
                // The content area stays hidden until the first order result has filled every
                // section.
                findViewById<RelativeLayout>(R.id.v_content).visibility = View.VISIBLE
            }

        }
        // The buy-again result shows a toast, tells other screens the cart changed, then jumps to
        // the main screen's shopping-cart tab.
        mOrderViewModel.orderBuyLiveData.observe(this) {
            mOrderViewModel.showToastLiveData.postValue("加入购物车成功")
            EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
            Router.withApi(RouterApp::class.java)
                .main(mActivity, RouterConfig.App.VALUE_MAIN_INDEX_SHOPPING_CART, "");

        }
        // Adding one goods row to the cart sends the same toast and event, but unlike buy-again it
        // keeps the user on this screen.
        mShoppingCartViewModel.shoppingCartAddSucceed.observe(this) {
            mOrderViewModel.showToastLiveData.postValue("加入购物车成功")
            EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
        }

        // -支付,
        mOrderViewModel.orderPayLiveData.observe(this) {
            // mPayType is set in the pay-type dialog just before pay is called, so it matches the
            // latest choice. Any value other than ALIPAY, including NONE, goes to WeChat.
            if (mPayType == PayType.ALIPAY) {
                // For Alipay, preOrderId is passed as the SDK's order string. payV2 silently
                // ignores a null or blank value.
                payV2(it.preOrderId)
            } else {
                wechatPay(mActivity, it)
            }
        }

        ///////////////// 订单状态改变，重新获取订单详情
        // -支付成功
        mOrderViewModel.paySucceedLiveData.observe(this) {
            // The refresh event lets other order screens update, and the local orderDetail call
            // redraws this one with the paid status.
            EventBus.getDefault().post(OrderRefreshEvent())
            mOrderViewModel.orderDetail(mOrderId)

        }

    }

    /**
     * 微信支付
     */
    fun  wechatPay(activity: Activity, payModel: OrderPayModel) {
        if (api == null) {
            // The WeChat API object is built once with the app ID from CommonConfig; later
            // payments reuse it.
            api = WXAPIFactory.createWXAPI(this, CommonConfig.WECHAT_APP_ID, false)
        }
        api?.let { api ->
            // 检查微信版本是否支持支付
            if (api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
                val request = PayReq().apply {
                    appId = payModel.appId
                    partnerId = payModel.partnerId
                    prepayId = payModel.preOrderId
                    nonceStr = payModel.nonceStr
                    // PayReq holds its fields as strings, so the numeric timestamp from the model
                    // is converted here.
                    timeStamp = payModel.timeStamp.toString()
                    // A fixed package value that WeChat App Pay expects. All other signed fields
                    // come from the server's OrderPayModel.
                    packageValue = "Sign=WXPay"

                    sign = payModel.sign
                    extData = "app data"
                }
                // sendReq only hands the request to WeChat. The outcome comes back asynchronously
                // as a WXPayCodeEvent, handled in onWXPayCodeEvent.
                api.sendReq(request)
            } else {
                mOrderViewModel.showErrorToastLiveData.postValue("请下载最新版微信!")
            }
        }
    }
    // -接收微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayCodeEvent(event: WXPayCodeEvent) {
        // 如果是当前，则处理
        var activityList = ActivityUtils.getActivityList()
        // Only the entry just below the top (ActivityUtils' list starts at the top) is compared
        // with this screen, so the result is handled only when that entry is this activity. Any
        // other screen subscribed to WXPayCodeEvent ignores it. The list needs at least two entries
        // for this index to exist.
        val belowTopActivity = activityList[1]
        if (belowTopActivity.componentName == componentName) {
            // On success it reports the payment through payResult and returns early, so no error
            // toast follows.
            if ( BaseResp.ErrCode.ERR_OK == event.code) {
                mOrderViewModel.showToastLiveData.postValue("支付成功")
                mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
                return
            }
            // Maps known WeChat error codes to messages. Any other code gets the generic
            // payment-error text.
            mOrderViewModel.showErrorToastLiveData.postValue(when (event.code) {
                BaseResp.ErrCode.ERR_COMM -> "普通错误类型"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "取消支付"
                BaseResp.ErrCode.ERR_SENT_FAILED -> "发送失败"
                BaseResp.ErrCode.ERR_AUTH_DENIED -> "授权失败"
                BaseResp.ErrCode.ERR_UNSUPPORT -> "微信不支持"
                else -> "支付异常"
            })
        }
    }

    /**
     * 调用支付宝sdk，进行支付，拉起快捷支付界面
     */
    fun payV2(payInfo: String?) {
        // A null or blank order string ends the call with no SDK call and no message to the user.
        if (payInfo.isNullOrBlank()) {
            return
        }
        // PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread.
        // Its result map is sent back to the main thread through mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)// 这里需要传入一个Activity来初始化PayTask
            // The second argument, true, asks the Alipay SDK to show its own loading indicator.
            val result: Map<String, String> = alipay.payV2(payInfo, true)
            // 创建一个Message并告诉它要执行的内容是哪一个
            val msg = Message().apply {
                what = SDK_PAY_FLAG
                obj = result
            }
            // msg.obj 可以指定为任意类
            mHandler.sendMessage(msg)
        }

        // Each tap on pay that reaches here starts a new plain thread.
        val payThread: Thread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 通过订单状态创建UI区域
     */
    private fun refreshByOrderStatus(data: OrderConfirmModel?) {

        // A null order leaves the whole status area exactly as it was. Otherwise the bottom
        // buttons and the tip and countdown views are reset before the branch for the current
        // status rebuilds them.
        data?.run {
            // --1. 先清空底部操作区
            findViewById<LinearLayout>(R.id.v_bottom_oper_row).removeAllViews()
            // --2.清空初始化状态区
            // 状态提示
            findViewById<TextView>(R.id.v_status_tip).visibility = View.GONE
            // 状态倒计时
            findViewById<TextView>(R.id.v_countdown).visibility = View.GONE

            // The four branches match the status against OrderStatus values. Any other status
            // leaves the bottom row empty and the tip and countdown hidden, while the previous
            // status text and icon remain.
            when(this.status) {
                // ----等待付款
                OrderStatus.WAIT_PAY.status -> {
                    // 状态文字
                    findViewById<TextView>(R.id.v_status_text).text = "等待付款"
                    // 状态图标
                    findViewById<ImageView>(R.id.v_status_image).setImageResource(R.drawable.icon_globle_order_wait)
                    // 状态提示
                    findViewById<TextView>(R.id.v_status_tip).visibility = View.VISIBLE
                    // Builds the amount-due line: the label followed by the formatted total. The
                    // font-size and bold calls style the amount, which is the span appended just
                    // before them.
                    SpanUtils.with(findViewById<TextView>(R.id.v_status_tip))
                        .append("需付款:")
                        .append(
                            this.totalAmount.optToDouble().formatMoney(
                            0.0f,
                            format = VALUE_MONEY_FORMAT)
                        )
                        .setFontSize(14, true)
                        .setBold()
                        .create()

                    // 状态倒计时
                    // --计算订单剩余支付时间（30分钟）
                    val interval = 1800000 - (this.currentTimeMillis.optToLong() - this.createTime.optToLong())
                    // Uses the server's currentTimeMillis rather than the device clock. Example:
                    // created 600000 ms before the server time gives 1800000 - 600000 = 1200000
                    // ms, or 20 minutes left. An interval of exactly 0 still takes the timer
                    // branch.
                    if (interval < 0L) {
                        findViewById<TextView>(R.id.v_status_text).text = "已超过支付时间"
                        // 隐藏倒计时
                        findViewById<TextView>(R.id.v_countdown).visibility = View.GONE
                    } else {
                        // Every refresh cancels the running timer and builds a new one from the
                        // interval just computed, so the countdown shows the time actually left.
                        mOrderPayCountDownTimer?.cancel()
                        // Ticks once a second. Entries 1 to 3 of the array from
                        // MyTimeUtils.millis2FitTimeSpanArr are shown as three two-digit fields.
                        mOrderPayCountDownTimer = object: CountDownTimer(interval, 1000) {
                            override fun onFinish() {
                                // When the countdown ends, only the countdown text changes. The
                                // status text and both buttons stay until the next reload.
                                findViewById<TextView>(R.id.v_countdown).text = "已超过支付时间"
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                val timeSpanArr = MyTimeUtils.millis2FitTimeSpanArr(millisUntilFinished)
                                findViewById<TextView>(R.id.v_countdown).text = "剩余:${timeSpanArr[1].format2Digits()}:${timeSpanArr[2].format2Digits()}:${timeSpanArr[3].format2Digits()}"
                            }
                        }
                        mOrderPayCountDownTimer?.start()
                        // Placeholder text shown until the timer's first onTick, which follows
                        // shortly after start.
                        findViewById<TextView>(R.id.v_countdown).text = "剩余:00:30:00"
                        // 显示倒计时
                        findViewById<TextView>(R.id.v_countdown).visibility = View.VISIBLE
                    }

                    findViewById<TextView>(R.id.v_status_tip).visibility = View.VISIBLE

                    // 操作区：
                    // -取消订单
                    val cancelOperButton = createOperButton()
                    cancelOperButton.let {
                        it.text = "取消订单"
                        it.setBackgroundResource(R.drawable.common_border_bdbdbd_stroke_1_corners_8)
                        it.setTextColor(Color.parseColor("#666666"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            // Cancelling needs confirmation. On confirm, orderModify is sent with
                            // CANCLE, and the screen reloads when an OrderModifiedEvent arrives.
                            val dialog = BaseConfirmDialog(mActivity)
                            dialog.setContent("确定取消订单？")
                            dialog.setDialogListener(object : BaseConfirmDialog.Listener {
                                override fun onConfirm(baseDialog: BaseConfirmDialog) {
                                    mOrderViewModel.orderModify(
                                        mOrderId,
                                        OrderModifyType.CANCLE
                                    )
                                    baseDialog.dismiss()
                                }

                                override fun onCancel(baseDialog: BaseConfirmDialog) {
                                    baseDialog.dismiss()
                                }

                            })
                            dialog.show()
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(cancelOperButton)
                    // -立即付款
                    val buyButton = createOperButton()
                    buyButton.let {
                        it.text = "立即付款"
                        it.setBackgroundResource(R.drawable.bg_gradient_button)
                        it.setTextColor(Color.parseColor("#ffffff"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            // Payment requires a logged-in user. Only after login does the
                            // pay-type dialog open.
                            requestUserLogin(mActivity) {
                                OrderPayTypeDialog(mActivity)
                                    .setListener(object : OrderPayTypeDialog.Listener {
                                        override fun pay(baseDialog: OrderPayTypeDialog, payType: PayType) {
                                            // mPayType must be stored before pay is called,
                                            // because the orderPayLiveData observer reads it to
                                            // pick Alipay or WeChat.
                                            mPayType = payType
                                            // Passes the address of the order from this emission,
                                            // captured by the enclosing run.
                                            mOrderViewModel.pay(mOrderId, payType, this@run.addressEntity)
                                            baseDialog.dismiss()
                                        }
                                    }
                                    ).show()
                            }
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(buyButton)

                }
                // ----等待配送,待发货
                OrderStatus.WAIT_DISTRIBUTION.status -> {
                    // 状态文字
                    findViewById<TextView>(R.id.v_status_text).text = "等待配送"
                    // 状态图标
                    findViewById<ImageView>(R.id.v_status_image).setImageResource(R.drawable.icon_globle_order_wait)
                    // 状态提示
                    findViewById<TextView>(R.id.v_status_tip).text = "如需申请售后，请直接联系商家"
                    // The tip is drawn slightly dimmed for this status.
                    findViewById<TextView>(R.id.v_status_tip).alpha = 0.8f
                    findViewById<TextView>(R.id.v_status_tip).visibility = View.VISIBLE

                    // 操作区：
                    // -再次购买
                    val buyButton = createOperButton()
                    buyButton.let {
                        it.text = "再次购买"
                        it.setBackgroundResource(R.drawable.bg_gradient_button)
                        it.setTextColor(Color.parseColor("#ffffff"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            // orderBuy's result is handled by the orderBuyLiveData observer, which
                            // navigates to the shopping cart.
                            mOrderViewModel.orderBuy(mOrderId)
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(buyButton)
                }
                // ----已取消
                OrderStatus.CANCELED.status -> {
                    // 状态文字
                    findViewById<TextView>(R.id.v_status_text).text = "已取消"
                    // 状态图标
                    findViewById<ImageView>(R.id.v_status_image).setImageResource(R.drawable.icon_globle_error)
                    // 状态提示
                    findViewById<TextView>(R.id.v_status_tip).text = this.cancelDesc
                    // The cancel reason from the order is shown as the tip. A null cancelDesc
                    // leaves the tip blank.
                    findViewById<TextView>(R.id.v_status_tip).visibility = View.VISIBLE

                    // 操作区：
                    // -删除订单
                    val deleteButton = createOperButton()
                    deleteButton.let {
                        it.text = "删除订单"
                        it.setBackgroundResource(R.drawable.common_border_bdbdbd_stroke_1_corners_8)
                        it.setTextColor(Color.parseColor("#666666"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            // Deletion goes through orderDelete's confirmation dialog first.
                            orderDelete(mOrderId)
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(deleteButton)
                    // -再次购买
                    val buyButton = createOperButton()
                    buyButton.let {
                        it.text = "再次购买"
                        it.setBackgroundResource(R.drawable.bg_gradient_button)
                        it.setTextColor(Color.parseColor("#ffffff"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            mOrderViewModel.orderBuy(mOrderId)
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(buyButton)
                }
                // ----已完成
                OrderStatus.RECEIVED.status -> {
                    // 状态文字
                    findViewById<TextView>(R.id.v_status_text).text = "已完成"
                    // 状态图标
                    findViewById<ImageView>(R.id.v_status_image).setImageResource(R.drawable.icon_globle_success)
                    // 状态提示
                    findViewById<TextView>(R.id.v_status_tip).text = "如需申请售后，请直接联系商家"
                    findViewById<TextView>(R.id.v_status_tip).alpha = 0.8f
                    findViewById<TextView>(R.id.v_status_tip).visibility = View.VISIBLE

                    // 操作区：
                    // -删除订单
                    val deleteButton = createOperButton()
                    deleteButton.let {
                        it.text = "删除订单"
                        it.setBackgroundResource(R.drawable.common_border_bdbdbd_stroke_1_corners_8)
                        it.setTextColor(Color.parseColor("#666666"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            // Same confirmation path as the delete button for cancelled orders.
                            orderDelete(mOrderId)
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(deleteButton)
                    // -再次购买
                    val buyButton = createOperButton()
                    buyButton.let {
                        it.text = "再次购买"
                        it.setBackgroundResource(R.drawable.bg_gradient_button)
                        it.setTextColor(Color.parseColor("#ffffff"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.res_sp_12)
                        )
                        it.setOnClickListener {
                            mOrderViewModel.orderBuy(mOrderId)
                        }
                    }
                    findViewById<LinearLayout>(R.id.v_bottom_oper_row).addView(buyButton)
                }

            }

        }

    }

    /**
     * On confirm, orderModify is sent with DELETE. The later OrderModifiedEvent of type DELETE
     * makes onOrderModifiedEvent finish this activity.
     */
    private fun orderDelete(orderId: String) {
        val dialog = BaseConfirmDialog(mActivity)
        dialog.setContent("确定删除吗？")
        dialog.setDialogListener(object : BaseConfirmDialog.Listener {
            override fun onConfirm(baseDialog: BaseConfirmDialog) {
                mOrderViewModel.orderModify(orderId, OrderModifyType.DELETE)
                baseDialog.dismiss()
            }

            override fun onCancel(baseDialog: BaseConfirmDialog) {
                baseDialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * Every bottom-row button is 80dp by 32dp with a 12dp left margin, which spaces the buttons
     * apart in the row.
     */
    private fun createOperButton(): TextView {
        return TextView(mActivity).apply {
            layoutParams = LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.res_dp_80), resources.getDimensionPixelSize(R.dimen.res_dp_32)).apply {
                leftMargin = resources.getDimensionPixelSize(R.dimen.res_dp_12)
            }
            gravity = Gravity.CENTER
            // Each caller then sets the text size again in pixels from res_sp_12, replacing this
            // 16.
            textSize = 16f
            // 是否在TextView的上面及下面保留额外的空间。
            includeFontPadding = false
        }
    }


    /**
     * 刷新其他区域
     */
    fun refreshOtherInfo(data: OrderConfirmModel?) {
        // The container is cleared before the null check, so a null order leaves this section
        // empty. refreshByOrderStatus does the opposite and leaves its area untouched on null.
        findViewById<LinearLayout>(R.id.v_other_container).removeAllViews()
        data?.run {
            // With a null root, the layout_ attributes on the item's root are not applied. The row
            // gets the container's default layout params when added.
            layoutInflater.inflate(R.layout.order_detail_other_item, null, false).apply {
                // --1.订单编号：
                findViewById<TextView>(R.id.v_title).text = "订单编号"
                // Inside apply, this is the inflated row, so the order's fields are reached
                // through this@run.
                findViewById<TextView>(R.id.v_value).text = this@run.billNo
                // 复制订单编号
                findViewById<View>(R.id.v_copy).let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener{
                        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // 将文本内容放到系统剪贴板里。
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("orderNo", this@run.billNo))
                        mOrderViewModel.showToastLiveData.postValue("复制成功")
                    }
                }
                // findViewById is qualified with the activity here, because inside apply it would
                // search only the inflated row.
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_other_container).addView(this)
            }
            // --2.下单时间
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "下单时间"
                // createTime is read as epoch milliseconds and formatted with TimeUtils' default
                // pattern.
                findViewById<TextView>(R.id.v_value).text = TimeUtils.millis2String(this@run.createTime.optToLong())
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_other_container).addView(this)
            }

            // --3.支付方式
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "支付方式"
                // Only the string "1" shows Alipay. Any other value, including null, shows WeChat.
                findViewById<TextView>(R.id.v_value).text = if (this@run.payType == "1") "支付宝" else "微信"
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_other_container).addView(this)
            }

        }
    }

    /**
     * 创建价格区域UI
     */
    fun refreshPriceInfo(data: OrderConfirmModel?) {
        // Always rebuilds four rows in a fixed order: goods total, discount, postage, amount paid.
        findViewById<LinearLayout>(R.id.v_price_container).removeAllViews()
        data?.run {
            // --1.总商品金额：
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "商品总金额"
                findViewById<TextView>(R.id.v_value).setMoney(this@run.goodsTotalAmount, 0f, VALUE_MONEY_FORMAT)
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_price_container).addView(this)
            }
            // --2.活动优惠
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "活动优惠"
                // The minus sign is always prefixed, so a zero discount shows as a negative zero
                // amount.
                findViewById<TextView>(R.id.v_value).text =
                    "-${this@run.activityDiscount.optToDouble().formatMoney(
                        0.0f,
                        format = VALUE_MONEY_FORMAT)}"
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_price_container).addView(this)
            }

            // --3.运费
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "运费"
                findViewById<TextView>(R.id.v_value).setMoney(this@run.postage, 0f, VALUE_MONEY_FORMAT)
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_price_container).addView(this)
            }
            // --4.实付金额
            layoutInflater.inflate(R.layout.order_detail_price_item, null, false).apply {
                findViewById<TextView>(R.id.v_title).text = "实付金额"
                // The amount paid is the only price row given a highlight colour.
                findViewById<TextView>(R.id.v_value).setMoney(this@run.totalAmount, 0f, VALUE_MONEY_FORMAT).setTextColor(Color.parseColor("#F97628"))
                this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_price_container).addView(this)
            }

        }
    }

    /**
     * 刷新商品区域
     */
    fun refreshGoodsInfo(orderDetailViewList: List<OrderDetailView?>?) {
        findViewById<LinearLayout>(R.id.v_goods_container).removeAllViews()
        // The count includes null entries. Null items are skipped below, but their index still
        // advances, so container child positions can differ from list indices.
        val orderDetailViewCount =  orderDetailViewList?.size ?: 0
        orderDetailViewList?.forEachIndexed { index, it ->
            it?.run {
                layoutInflater.inflate(R.layout.order_detail_goods_item, null, false).run {
                    // The same default image serves as both the placeholder and the error image.
                    GlideUtils.display(
                        mGlideRequestManager,
                        it.goodsImage,
                        findViewById<ImageView>(R.id.v_image),
                        R.drawable.orderdtail_default_map,
                        R.drawable.orderdtail_default_map
                    )

                    findViewById<TextView>(R.id.v_name).text = it.goodsName
                    findViewById<TextView>(R.id.v_price).setMoney(
                        it.price,
                        0f,
                        VALUE_MONEY_FORMAT)
                    findViewById<TextView>(R.id.v_spec).text = "${it.num} x ${it.unitDesc}"

                    findViewById<View>(R.id.v_add_cart).setOnClickListener( object: OnSingleClickListener(){
                        override fun onSingleClick(v: View?) {
                            // Adds one unit of this goods row to the cart. The result is handled
                            // by the shoppingCartAddSucceed observer.
                            mShoppingCartViewModel.add(goodsId = it.goodsId.toString(), goodsTypeId = it.goodsTypeId.toString(), num = "1", unit = it.goodsTypeUnit.toString())

                        }
                    })

                    // Only the first three goods rows are visible at first. Rows from index 3 on
                    // wait for the expand toggle, or show at once when it is already expanded.
                    visibility = if (index < 3 || mShowMoreGoods) View.VISIBLE else View.GONE

                    // Tapping the row itself opens that goods item's detail page.
                    setOnClickListener(object: OnSingleClickListener() {
                        override fun onSingleClick(v: View?) {
                            Router.withApi(RouterGoods::class.java)
                                .detail(mActivity, goodId = it.goodsId.toString());
                        }

                    })

                    this@OrderDetailActivity.findViewById<LinearLayout>(R.id.v_goods_container).addView(this)
                }
            }
        }
        // Example: with 5 goods, collapsed, the text reads 还有2件商品 and rows 3 and 4 are hidden.
        // Expanding shows them and changes the text to 收起.
        if (orderDetailViewCount > 3) {
            // 还有
            findViewById<TextView>(R.id.v_goods_more_text).let {
                it.text = if (mShowMoreGoods) "收起" else "还有${orderDetailViewCount - 3}件商品"
            }
            findViewById<LinearLayout>(R.id.v_goods_more_row).let {
                it.visibility = View.VISIBLE
                // mShowMoreGoods is a field, so the expanded state survives reloads:
                // refreshGoodsInfo reads it when deciding each row's visibility.
                it.setOnClickListener {
                    mShowMoreGoods = !mShowMoreGoods
                    findViewById<TextView>(R.id.v_goods_more_text).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (mShowMoreGoods) R.drawable.icon_cart_pullup else R.drawable.icon_cart_pulldown, 0);
                    findViewById<TextView>(R.id.v_goods_more_text).let {
                        it.text = if (mShowMoreGoods) "收起" else "还有${orderDetailViewCount - 3}件商品"
                    }
                    // 前3项之外的商品随展开状态显示或隐藏
                    findViewById<LinearLayout>(R.id.v_goods_container).forEachIndexed { i, child ->
                        if (i > 3 - 1) {
                            child.visibility = if (mShowMoreGoods) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        } else {
            // With three goods or fewer, there is nothing to expand, so the toggle row is hidden.
            findViewById<LinearLayout>(R.id.v_goods_more_row).visibility = View.GONE
        }
    }

    /**
     * 刷新地址区域
     */
    fun refreshAddressInfo(data: AddressModel?) {
        // 是地址且为有效值，显示！
        findViewById<ConstraintLayout>(R.id.v_address_row).visibility = if (!data?.id.isNullOrBlank()) View.VISIBLE else View.GONE
        // 是否是默认地址
        findViewById<ImageView>(R.id.v_address_default).visibility = if (data?.defaultFlag == 1) View.VISIBLE else View.GONE
        // A null address sets empty text here. The whole row is already hidden when the id is null
        // or blank.
        findViewById<TextView>(R.id.v_address_name).text = data?.name
        findViewById<TextView>(R.id.v_address_phone).text = data?.phone
        findViewById<TextView>(R.id.v_address_all).text = "${data?.addressArea}${data?.addressDetail}"


    }

    /**
     * 订单状态发生改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderModifiedEvent(orderModifiedEvent: OrderModifiedEvent) {
        // A deleted order closes the screen. Any other change reloads the order from the server.
        if (OrderModifyType.DELETE == orderModifiedEvent.orderModifyType) {
            finish()
        } else {
            mOrderViewModel.orderDetail(mOrderId)
        }
    }

    companion object {
        /**
         * The what value that marks Alipay result messages posted from payV2's thread. The handler
         * ignores any other value.
         */
        var SDK_PAY_FLAG = 1
            private set
    }

    // -支付结果的hander
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            // The Handler is created while the activity is constructed on the main thread, so this
            // callback runs there. That lets it show a Toast and call the view model directly.
            // msg.obj is the result map from PayTask.payV2.
            val  payResult = PayResult(msg.obj as Map<String, String>)

            val resultInfo = payResult.result

            val resultStatus: String = payResult.resultStatus
            // Logs status, memo and result at error level for every Alipay result, whether it
            // succeeded or failed.
            LogUtils.e("${payResult.resultStatus} ${payResult.memo} $resultInfo");

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Success is reported through payResult without a toast, unlike the WeChat path,
                // which also shows 支付成功.
                mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
            } else {
                // 若订单状态码不是9000则可能支付失败
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }
            // Returning true marks the message as handled. Messages with any other what value fall
            // through and return false.
            return@Callback true
        }
        false
    })

}
