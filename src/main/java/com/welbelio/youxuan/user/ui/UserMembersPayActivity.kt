/*
 * Shows the VIP membership plans and lets the user pick a plan and a payment channel, either
 * Alipay or WeChat, then creates and pays a membership order. onCreate loads the plans with
 * vipTypesList. After login, the pay button records the channel and calls vipOrderConfirm. The
 * confirm observer stores the order id and calls vipPay. The vipPay observer then sends the order
 * to wechatPay or payV2. Alipay results come back through mHandler and WeChat results through an
 * EventBus WXPayCodeEvent. paySucceedLiveData starts a vipInfo refresh, and when that refresh
 * arrives the screen closes.
 */
package com.welbelio.youxuan.user.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.pay.demo.PayResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setStrike
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welbelio.youxuan.user.R
import com.bradenia.common.CommonConfig
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.event.WXPayCodeEvent
import com.bradenia.common.model.good.VipTypesModel
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.common.vm.UserViewModel
import com.bradenia.pay.PayType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserMembersPayActivity : BaseActivity() {

    companion object {
        /**
         * Message `what` value that marks Alipay results posted to mHandler; the handler returns
         * false for any other value.
         */
        val SDK_PAY_FLAG = 1
    }

    private val mGoodsViewModel by viewModels<GoodsViewModel>()
    private val mOrderViewModel by viewModels<OrderViewModel>()
    private val mUserViewModel by viewModels<UserViewModel>()
    private var mOrderId: String? = ""
    private var mPayType = PayType.NONE
    /**
     * Adapter position of the chosen plan, shared by the list and the pay button; it starts at 0,
     * so the first plan is selected by default.
     */
    var mSelectedServiceTypePosition = 0;

    private var api: IWXAPI? = null

    private val mAdapter = object : BaseQuickAdapter<VipTypesModel, BaseViewHolder>(R.layout.user_members_pay_service_item) {
        override fun convert(helper: BaseViewHolder, item: VipTypesModel) {
            item ?: return

            val layoutPosition = helper.layoutPosition
            if (layoutPosition == mSelectedServiceTypePosition) {
                helper.itemView.setBackgroundResource(R.drawable.common_members_pay_item_bg)

                // This looks up the activity's own v_pay_price view, not one in the item, so
                // binding the selected item copies its price into the pay summary.
                findViewById<TextView>(R.id.v_pay_price).apply {
                    this.text = item.price.optToDouble().formatMoney(symbol = "")
                }
            } else {
                helper.itemView.setBackgroundResource(R.drawable.common_members_pay_item_noselected_bg)
            }
            helper.setText(R.id.v_type_time, item.unit).setText(R.id.v_price, item.price.optToDouble().formatMoney(symbol = ""))
                    .setText(R.id.v_unit, "/${item.unit}")
                    .setText(R.id.v_everyday_price, item.monthPriceStr)
                    .getView<TextView>(R.id.v_original_price).apply {
                        setStrike()
                        text = item.originPriceStr
                    }

            helper.itemView.setOnClickListener {
                // Uses the position captured when this item was bound, then rebinds every item so
                // backgrounds and the summary price follow the new selection.
                mSelectedServiceTypePosition = layoutPosition
                notifyDataSetChanged()
            }
        }
    }

    private val mHandler = Handler(Handler.Callback {
        if (it.what == SDK_PAY_FLAG) {
            // The object is the map returned by PayTask.payV2, sent from the payment thread in
            // payV2.
            val payResult = PayResult(it.obj as Map<String, String>)
            val resultInfo = payResult.result// 同步返回需要验证的信息
            val resultStatus = payResult.resultStatus
            LogUtils.e("$resultStatus ${payResult.memo} $resultInfo")
            // Only "9000" reports the order to the server via payResult with code 2, the same call
            // the WeChat success path makes; every other status just shows a failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
            } else  {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }
            true
        } else {
            false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_members_pay_activity)

        registerView(mGoodsViewModel, this)
        registerView(mOrderViewModel, this)
        registerView(mUserViewModel, this)
        val mPayView = findViewById<LinearLayout>(R.id.v_pay)
        // Horizontal two-colour gradient with 8dp corners, used as the pay button's background.
        val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.parseColor("#FAE7C3"), Color.parseColor("#F4CB90")))
        drawable.cornerRadius = resources.getDimension(R.dimen.res_dp_8)
        mPayView.background = drawable

        // Needed so onPayCodeEvent receives WeChat results; it is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.v_recycler).apply {
            this.layoutManager = LinearLayoutManager(this@UserMembersPayActivity, RecyclerView.HORIZONTAL, false)
        }.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item, the first included, gets a 12dp gap on its left.
                outRect.left = resources.getDimensionPixelSize(R.dimen.res_dp_12)
            }
        })
        findViewById<RecyclerView>(R.id.v_recycler).apply {
            this.adapter = mAdapter
        }

        findViewById<LinearLayout>(R.id.v_pay).setOnClickListener(object: OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity.requestUserLogin {
                    // The channel is read from the check icons at click time and kept in a field
                    // because vipPay runs later, in the confirm observer; with neither icon
                    // selected it is NONE.
                    mPayType = when {
                        findViewById<ImageView>(R.id.v_pay_type_alipay_check).isSelected -> PayType.ALIPAY
                        findViewById<ImageView>(R.id.v_pay_type_weixin_check).isSelected -> PayType.WEIXIN
                        else -> PayType.NONE
                    }

                    // If the plans have not loaded or the list is empty, getItemOrNull gives null
                    // and no order is created.
                    mAdapter.getItemOrNull(mSelectedServiceTypePosition)?.let { mOrderViewModel.vipOrderConfirm(OrderConfirmReq(vipId = it.id)) }
                }
            }
        })

        // Toggling one channel always clears the other, so at most one is selected. Clicking the
        // selected row deselects it, which leaves PayType.NONE.
        findViewById<LinearLayout>(R.id.v_pay_type_alipay_row).setOnClickListener {
            findViewById<ImageView>(R.id.v_pay_type_alipay_check).isSelected = !findViewById<ImageView>(R.id.v_pay_type_alipay_check).isSelected
            findViewById<ImageView>(R.id.v_pay_type_weixin_check).isSelected = false
        }

        findViewById<LinearLayout>(R.id.v_pay_type_weixin_row).setOnClickListener {
            findViewById<ImageView>(R.id.v_pay_type_weixin_check).isSelected = !findViewById<ImageView>(R.id.v_pay_type_weixin_check).isSelected
            findViewById<ImageView>(R.id.v_pay_type_alipay_check).isSelected = false
        }

        initObserves()

        mGoodsViewModel.vipTypesList()
        // This must run after the row listeners are set. Both icons start unselected, so the click
        // toggles WeChat on as the default channel.
        findViewById<LinearLayout>(R.id.v_pay_type_weixin_row).performClick()
    }

    private fun initObserves() {
        mGoodsViewModel.vipTypesLiveData.observe(this, Observer {
            // This replaces the list but leaves mSelectedServiceTypePosition as it was.
            mAdapter.setNewData(it)
        })

        mOrderViewModel.orderConfirmLiveData.observe(this, Observer {
            // The id is kept for the payResult calls made once Alipay or WeChat reports success.
            mOrderId = it.id
            mOrderViewModel.vipPay(it.id, mPayType)
        })

        mOrderViewModel.vipPayLiveData.observe(this, Observer {
            // Only "2" goes to WeChat. Any other value, null included, is treated as Alipay, with
            // preOrderId passed as the signed order string.
            when (it.payType) {
                "2" -> wechatPay(mActivity, it)
                else -> payV2(it.preOrderId)
            }
        })

        mOrderViewModel.paySucceedLiveData.observe(this, Observer {
            // A successful payment shows a toast and refreshes VIP info; the vipInfo observer
            // below then closes the screen.
            mOrderViewModel.showToastLiveData.postValue("支付成功")
            mUserViewModel.vipInfo()
        })

        mUserViewModel.vipInfoLiveData.observe(this, Observer {
            finish()
        })
    }

    /**
     * 支付宝支付业务
     */
    fun payV2(sign: String?) {
        // A null or blank order string does nothing: no payment starts and no message is shown.
        if (!sign.isNullOrBlank()) {
            val payRunnable = Runnable {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                // its result is posted back to the main thread through mHandler.
                val payTask = PayTask(this)

                val result: Map<String, String> = payTask.payV2(sign, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            // 在子线程中调用
            val payThread = Thread(payRunnable)
            payThread.start()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 调起微信支付
     */
    fun wechatPay(activity: Activity, payModel: OrderPayModel) {
        // The API object is created on first use and reused for later payments.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, CommonConfig.WECHAT_APP_ID, false)
        }
        if (api != null) {
            // Below this support level the request is not sent, and the user is asked to install
            // the latest WeChat instead.
            if (api!!.wxAppSupportAPI >= 0x22000001) {
                val request = PayReq()
                request.appId = payModel.appId
                request.partnerId = payModel.partnerId
                request.prepayId = payModel.preOrderId
                request.nonceStr = payModel.nonceStr
                // The numeric timestamp is converted to a string for the request.
                request.timeStamp = payModel.timeStamp.toString()
                request.packageValue = "Sign=WXPay"
                request.sign = payModel.sign
                request.extData = "app data"
                api!!.sendReq(request)
            } else {
                mOrderViewModel.showErrorToastLiveData.postValue("请下载最新版微信!")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayCodeEvent(event: WXPayCodeEvent) {
        val activityList = ActivityUtils.getActivityList()
        // The event is handled only when index 1 of the activity list has this activity's
        // component; otherwise it is ignored.
        val activity = activityList[1]
        if (activity.componentName == componentName) {
            // Code 0 shows success and reports the order with code 2, like the Alipay path. Codes
            // -1 to -5 map to specific messages and any other code gets a general one.
            if (event.code == 0) {
                mOrderViewModel.showToastLiveData.postValue("支付成功")
                mOrderViewModel.payResult(PayResultFormReq(mOrderId, 2))
            } else {
                val error = when (event.code) {
                    -1 -> "普通错误类型"
                    -2 -> "取消支付"
                    -3 -> "发送失败"
                    -4 -> "授权失败"
                    -5 -> "微信不支持"
                    else -> "支付异常"
                }
                mOrderViewModel.showErrorToastLiveData.postValue(error)
            }
        }
    }
}
