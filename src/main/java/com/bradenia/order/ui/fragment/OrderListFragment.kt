/*
 * Shows one page of the user's orders, filtered by a status number from the fragment arguments,
 * with pull-to-refresh and load-more driven by OrderViewModel LiveData. When a refresh comes back
 * empty, it shows a grid of recommended goods instead. Each order row builds its thumbnails and
 * action buttons in code according to the order status, and those buttons start the cancel,
 * delete, re-buy or pay flows. Paying stores the chosen PayType and the row position in fields;
 * the orderPayLiveData observer then hands the server data to Alipay, whose result returns through
 * mHandler, or to WeChat, whose result arrives as a WXPayCodeEvent over EventBus. EventBus
 * registration lasts from onViewCreated to onDestroyView, and every observer is bound to the view
 * lifecycle.
 */
package com.bradenia.order.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.pay.demo.PayResult
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.android.lib.VALUE_MONEY_FORMAT
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.ui.dialog.BaseConfirmDialog
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.CustomRecyclerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.syrerix.kotlin.android.decoration.GridLayoutDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bradenia.common.RouterConfig
import com.bradenia.common.api.order.PayResultFormReq
import com.bradenia.common.enumeration.OrderStatus
import com.bradenia.common.event.OrderModifiedEvent
import com.bradenia.common.event.OrderRefreshEvent
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.WXPayCodeEvent
import com.bradenia.common.model.good.RecommendData
import com.bradenia.common.model.order.OrderConfirmModel
import com.bradenia.common.model.order.OrderDetailView
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.common.router.RouterApp
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.router.RouterOrder
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.order.R
import com.bradenia.order.ui.OrderPayTypeDialog
import com.bradenia.pay.PayType
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单列表
 */
class OrderListFragment : BaseFragment() {

    /**
     * Created lazily on the first wechatPay call and reused for later payments.
     */
    private var api: IWXAPI? = null

    companion object {
        /**
         * Stores the status under "order_status" in the arguments Bundle, which survives fragment
         * recreation; onActivityCreated reads it back into mStatus, and every orderList request
         * passes that value.
         */
        fun newInstance(status: Int): OrderListFragment {
            val orderListFragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("order_status", status)
            orderListFragment.arguments = bundle
            return orderListFragment
        }

        /**
         * Message `what` code shared by the payV2 worker thread, which sends it, and mHandler,
         * which matches on it.
         */
        val SDK_PAY_FLAG = 1
    }

    /**
     * Stays 0 if the fragment has no arguments.
     */
    private var mStatus: Int = 0
    /**
     * Adapter index of the row whose pay button was last tapped. Both the Alipay handler and the
     * WeChat event handler read it to find the order id, so it is set in the click listener before
     * any payment starts.
     */
    var mPosition: Int = 0
    private val mOrderViewModel: OrderViewModel by viewModels()
    private val mGoodsViewModel: GoodsViewModel by viewModels()

    /**
     * Set by the pay-type dialog; the orderPayLiveData observer sends ALIPAY to payV2 and every
     * other value to wechatPay.
     */
    private var mPayType: PayType = PayType.NONE
    /**
     * A Handler built with only a callback binds to the looper of the thread that constructs the
     * fragment, so Alipay results sent from the worker thread are handled on that thread.
     */
    private val mHandler = Handler(object : Handler.Callback {
        @SuppressLint("NonConstantResourceId")
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map returned by PayTask.payV2, wrapped so that status, memo
                    // and result can be read by name.
                    val result =
                        PayResult(msg.obj as Map<String, String>)

                    val resultInfo = result.result // 同步返回需要验证的信息
                    val resultStatus: String = result.resultStatus
                    LogUtils.e("$resultStatus ${result.memo} $resultInfo")

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Reports the payment for the order at mPosition; the server's reply
                        // arrives on paySucceedLiveData.
                        mOrderViewModel.payResult(
                            PayResultFormReq(
                                mAdapter.data[mPosition].id, 2
                            )
                        )
                    } else {
                        // 支付失败
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                    // Returning true marks the message as consumed; any other `what` value falls
                    // through to false.
                    return true
                }
                else -> {
                }
            }
            return false
        }
    })

    /**
     * Row adapter for orders; convert rebuilds the whole row on each bind, because recycled
     * holders still carry the views of their previous order.
     */
    private val mAdapter: BaseQuickAdapter<OrderConfirmModel, BaseViewHolder> =
        object : BaseQuickAdapter<OrderConfirmModel, BaseViewHolder>(R.layout.order_list_fragment_item) {

            @SuppressLint("SetTextI18n", "NonConstantResourceId")
            override fun convert(helper: BaseViewHolder, item: OrderConfirmModel) {
                if (item == null) return

                val orderDetailViewList = item.orderDetailViewList
                // Counts every detail entry, although at most three thumbnails are drawn; for
                // example, 5 goods show "共5件商品" with three images.
                val goodsCount = orderDetailViewList?.size ?: 0

                // Any status not listed, including null, falls back to the same label as WAIT_PAY.
                helper.setText(
                    R.id.v_status_text, when (item.status) {
                        OrderStatus.WAIT_PAY.status -> {
                            "待支付"
                        }
                        OrderStatus.WAIT_DISTRIBUTION.status -> {
                            "待配送"
                        }
                        OrderStatus.CANCELED.status -> {
                            "已取消"
                        }
                        OrderStatus.RECEIVED.status -> {
                            "已收货"
                        }
                        else -> "待支付"
                    }
                ).setText(
                    R.id.v_time_text, TimeUtils.millis2String(item.createTime.optToLong())
                ).setText(
                    R.id.v_goods_count, "共" + goodsCount.toString() + "件商品"
                ).setText(
                    R.id.v_price, item.totalAmount.optToDouble().formatMoney(format = VALUE_MONEY_FORMAT)
                )

                val goodsContainerView = helper.getView<LinearLayout>(R.id.goodsContainerView)
                // Forwards taps on the thumbnails to the row itself, so they also open the order
                // detail.
                goodsContainerView.setOnClickListener {
                    helper.itemView.performClick()
                }
                // Clears the thumbnails from the previous binding of this recycled holder; without
                // this, images would pile up on each scroll.
                goodsContainerView.removeAllViews()
                var list: List<OrderDetailView?>? = item.orderDetailViewList
                // The elvis operator binds tighter than `>`, so a null list counts as 0 items. A
                // list of 5 becomes subList(0, 3), the first three entries.
                if (item.orderDetailViewList?.size ?: 0 > 3) {
                    list = item.orderDetailViewList?.subList(0, 3)
                }
                list?.forEach { goods ->
                    val view = RoundedImageView(context)
                    view.cornerRadius = resources.getDimension(R.dimen.res_dp_4)
                    view.scaleType = ImageView.ScaleType.FIT_XY
                    val layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.res_dp_70),
                        resources.getDimensionPixelSize(R.dimen.res_dp_70)
                    )
                    layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.res_dp_12)
                    view.layoutParams = layoutParams

                    GlideUtils.display(
                        mGlideRequestManager, goods?.goodsImage, view,
                        R.drawable.default_map, R.drawable.default_map
                    )

                    goodsContainerView.addView(view)
                }

                val operationContainerView = helper.getView<LinearLayout>(R.id.operationContainerView)
                // Buttons are rebuilt on every bind for the same reason as the thumbnails.
                operationContainerView.removeAllViews()
                // The layoutPosition captured here is what the pay button later copies into
                // mPosition.
                val operView = createOperButtonByOrderStatus(helper.layoutPosition, item)
                if (operView.isNotEmpty()) {
                    operView.forEach { operationContainerView.addView(it) }
                }

                helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        // Opens the order detail screen for this row's order id.
                        Router.withApi(RouterOrder::class.java).orderDetail(mActivity, item.id)
                    }
                })
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.order_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister call in onDestroyView. The subscribers call requireView, so
        // they must only receive events while the view exists.
        EventBus.getDefault().register(this)
        // The back-to-top button scrolls the empty-state ScrollView when it is showing, and
        // otherwise jumps the order list back to its first row.
        requireView().findViewById<ImageView>(R.id.v_to_top).setOnClickListener {
            if (requireView().findViewById<View>(R.id.v_empty_container).visibility == View.VISIBLE) {
                requireView().findViewById<ScrollView>(R.id.v_empty_container).smoothScrollTo(0, 0)
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reads the status before autoRefresh at the end, because the refresh listener calls
     * orderList(mStatus).
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerView(mOrderViewModel, this)
        registerView(mGoodsViewModel, this)

        arguments?.run {
            mStatus = getInt("order_status")
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        // Adds a 10dp gap above every order row, including the first one.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.top = resources.getDimensionPixelOffset(R.dimen.dp_10)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Load-more passes true, and its results come back on orderListLoadmoreLiveData to
                // be appended. A plain refresh comes back on orderListLiveData and replaces the
                // list.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mOrderViewModel.orderList(mStatus, true)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mOrderViewModel.orderList(mStatus)
                }
            })
        requireView().findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).layoutManager =
            GridLayoutManager(mActivity, 2)
        requireView().findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).addItemDecoration(
            GridLayoutDecoration(
                resources.getDimensionPixelOffset(R.dimen.res_dp_8),
                resources.getDimensionPixelOffset(R.dimen.res_dp_12),
                resources.getDimensionPixelOffset(R.dimen.res_dp_12),
                resources.getDimensionPixelOffset(R.dimen.res_dp_8)
            )
        )
        // Observers are attached before the first refresh is triggered.
        initObserves()

        // Plays the refresh animation and fires onRefresh, which makes the initial request.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    private fun initObserves() {
        // A null or empty result hides the refresh layout, shows the empty container and requests
        // recommendations. Events can still reload the list through autoRefresh while it is
        // hidden.
        mOrderViewModel.orderListLiveData.observe(viewLifecycleOwner, Observer {
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.v_empty_container).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.smartRefreshLayout).visibility = View.GONE
                mGoodsViewModel.recommendList()
            } else {
                requireView().findViewById<View>(R.id.v_empty_container).visibility = View.GONE
                requireView().findViewById<View>(R.id.smartRefreshLayout).visibility = View.VISIBLE
            }
            // Runs for empty results too, so rows from a previous load are replaced.
            mAdapter.setList(it?.list)
            // Stops the refresh spinner whether or not the result had data.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        })

        mOrderViewModel.orderListLoadmoreLiveData.observe(viewLifecycleOwner, Observer {
            // A null page leaves the rows unchanged, but load-more is still finished so the footer
            // stops spinning.
            it?.list?.let { mAdapter.addData(it) }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })

        mGoodsViewModel.recommendListLiveData.observe(viewLifecycleOwner, Observer {
            // Converts the recommendation data to JSON and parses it back as List<RecommendData>
            // in showRecommend.
            showRecommend(Gson().toJson(it))
        })

        mOrderViewModel.orderPayLiveData.observe(viewLifecycleOwner, Observer {
            if (mPayType == PayType.ALIPAY) {
                // The preOrderId field is passed to PayTask as the Alipay order string.
                payV2(it.preOrderId)
            } else {
                wechatPay(mActivity, it)
            }

        })

        mOrderViewModel.paySucceedLiveData.observe(viewLifecycleOwner, Observer {
            // Every subscribed order list receives this event, including this one, and each
            // reloads itself.
            EventBus.getDefault().post(OrderRefreshEvent())
        })

        // Re-buy success shows a toast and tells cart listeners that items were added.
        mOrderViewModel.orderBuyLiveData.observe(viewLifecycleOwner, Observer {
            mOrderViewModel.showToastLiveData.postValue("加入购物车成功")
            EventBus.getDefault().post(ShoppingCartEvent(event = ShoppingCartEventType.ADD_SUCCEED))
            // After re-buying, the app opens the main screen at the cart tab.
            Router.withApi(RouterApp::class.java).main(mActivity, RouterConfig.App.VALUE_MAIN_INDEX_SHOPPING_CART, "")
        })

    }

    /**
     * 微信支付
     */
    @SuppressLint("CheckResult")
    fun wechatPay(activity: Activity, model: OrderPayModel) {
        // Uses mActivity rather than the activity parameter to create the API client.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false)
        }
        api?.run {
            // 微信支持支付的最低 SDK 版本
            if (api!!.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
                val req = PayReq()
                req.appId = model.appId
                req.partnerId = model.partnerId
                req.prepayId = model.preOrderId
                req.nonceStr = model.nonceStr
                req.timeStamp = model.timeStamp.toString()
                // The fixed package value that the WeChat pay request takes; the other fields come
                // from the server's pay model.
                req.packageValue = "Sign=WXPay"
                req.sign = model.sign
                req.extData = "app data"
                // Opens WeChat. The outcome returns later through onWXPayCodeEvent, not from this
                // call.
                api!!.sendReq(req)
            } else {
                mOrderViewModel.showErrorToastLiveData.postValue("请下载最新版微信!")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayCodeEvent(event: WXPayCodeEvent) {
        // Assumes at least two activities are on the stack and that the one below the top is the
        // host of this fragment, since the WeChat result screen sits on top (the list starts at the
        // top). With fewer than two activities the lookup throws. The check keeps other pages'
        // order lists from reacting to the same pay event.
        val lastActivity = ActivityUtils.getActivityList()[1]
        // Only the order list inside the activity below WeChat's result screen handles the event.
        if (lastActivity.componentName == mActivity.componentName) {
            if (event.code == BaseResp.ErrCode.ERR_OK) {
                mOrderViewModel.showToastLiveData.postValue("支付成功")
                // Only the wait-to-pay list reports the result to the server; lists on other tabs
                // just show the success toast.
                if (mStatus == OrderStatus.WAIT_PAY.status) {
                    //更新列表
                    mOrderViewModel.payResult(
                        PayResultFormReq(
                            mAdapter.data[mPosition].id, 2
                        )
                    )
                }
            } else {
                // Translates WeChat error codes into user messages; any code not listed gets the
                // generic payment-error text.
                var message = when (event.code) {
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        "取消支付"
                    }
                    BaseResp.ErrCode.ERR_COMM -> {
                        "普通错误类型"
                    }
                    BaseResp.ErrCode.ERR_SENT_FAILED -> {
                        "发送失败"
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        "授权失败"
                    }
                    BaseResp.ErrCode.ERR_UNSUPPORT -> {
                        "微信不支持"
                    }
                    else -> {
                        "支付异常"
                    }
                }
                mOrderViewModel.showErrorToastLiveData.postValue(message)
            }
        }
    }

    /**
     * 支付宝
     */
    fun payV2(sign: String?) {
        // A null or blank order string returns silently, with no toast.
        if (sign.isNullOrBlank()) return
        val payRunnable = Runnable {
            // PayTask.payV2 blocks until Alipay finishes, so it runs on the new thread started
            // below and never on the main thread.
            val alipay = PayTask(mActivity)
            val result: MutableMap<String, String> = alipay.payV2(sign, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Passes the result map to mHandler, which handles it on the handler's looper thread.
            mHandler.sendMessage(msg)
        }
        // 在子线程中发起支付
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Adapter for the recommended goods grid. It is assigned to the grid only when recommendations
     * first arrive.
     */
    private val mRecommendAdapter: BaseQuickAdapter<RecommendData, BaseViewHolder> =
        object : BaseQuickAdapter<RecommendData, BaseViewHolder>(R.layout.order_recommend_item) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: RecommendData) {
                if (item == null) return
                GlideUtils.display(mGlideRequestManager, item.image, helper.getView<ImageView>(R.id.imageView))
                helper.setText(R.id.titleView, item.name)
                    .setText(R.id.v_sale_count, "已售" + item.saleCount.optToLong())

                val priceContainerView = helper.getView<LinearLayout>(R.id.priceContainerView)
                // The price view is removed and rebuilt on each bind, so recycled holders never
                // show two prices.
                priceContainerView?.run {
                    removeAllViews()
                    addView(ViewUtils.createPriceView(layoutInflater, item.tag, item.price, item.tagPrice))
                }

                helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        // Opens the goods detail screen, passing the id as a string.
                        Router.withApi(RouterGoods::class.java).detail(mActivity, item.id.optToString())
                    }
                })
            }
        }

    private fun setNoMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
    }

    /**
     * Parses the JSON back into RecommendData. The same adapter instance is set on each call, and
     * then its list is replaced.
     */
    private fun showRecommend(jsonStr: String) {
        val list = Gson().fromJson<List<RecommendData>>(jsonStr, object : TypeToken<List<RecommendData>>() {}.type)
        requireView().findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).adapter = mRecommendAdapter

        mRecommendAdapter.setList(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Login and logout both rebind every recommended item; other user events are ignored.
        when (event.event) {
            UserEventType.LOGIN_SUCCEED -> {
                mRecommendAdapter.notifyDataSetChanged()
            }
            UserEventType.LOGOUT_SUCCEED -> {
                mRecommendAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderModifiedEvent(event: OrderModifiedEvent) {
        // Linear scan for the modified order. If several rows match, the last one wins, and -1
        // means the order is not in this list.
        var position = -1
        mAdapter.data.forEachIndexed { index, order ->
            if (order.id == event.orderId) {
                position = index
            }
        }
        // Cancel and delete remove the row locally without a reload, while receiving an order
        // reloads the whole list because its status changes in place.
        when (event.orderModifyType) {
            OrderViewModel.OrderModifyType.CANCLE -> {
                if (position > -1)
                    mAdapter.remove(position)
            }
            OrderViewModel.OrderModifyType.RECIEVED -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
            }
            OrderViewModel.OrderModifyType.DELETE -> {
                if (position > -1)
                    mAdapter.remove(position)
            }
            else -> {
            }
        }
        // If removals emptied the list, a refresh brings up the empty state and the
        // recommendations.
        if (mAdapter.data.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderRefreshEvent(event: OrderRefreshEvent) {
        // Reloads from the first page; this is triggered after a successful payment or by other
        // senders of the event.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()

    }

    /**
     * Returns the buttons in left-to-right order: cancel and pay for wait-to-pay, re-buy for
     * wait-to-distribute, delete and re-buy for received or canceled orders, and none for any
     * other status.
     */
    private fun createOperButtonByOrderStatus(position: Int, item: OrderConfirmModel?): MutableList<TextView> {

        val list: MutableList<TextView> = arrayListOf()

        when (item?.status) {
            OrderStatus.WAIT_PAY.status -> {
                var button = createOperButton("取消订单", R.drawable.common_border_bdbdbd_stroke_1_corners_8, "#666666")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderCancel(item!!.id)
                    }
                })
                list.add(button)
                button = createOperButton("立即付款", R.drawable.common_border_trans_stroke_1_corners_8, "#F97628")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        // Recorded before login and the dialog, so the pay result handlers later
                        // find this row's order.
                        mPosition = position
                        // The pay-type dialog is opened through requestUserLogin.
                        requestUserLogin(mActivity) {
                            OrderPayTypeDialog(mActivity)
                                .setListener(object : OrderPayTypeDialog.Listener {
                                    override fun pay(dialog: OrderPayTypeDialog, payType: PayType) {
                                        mPayType = payType
                                        // The server's pay data comes back on orderPayLiveData,
                                        // where mPayType picks the SDK to use.
                                        mOrderViewModel.pay(item?.id, payType, item?.addressEntity)
                                        dialog.dismiss()
                                    }
                                }).show()
                        }
                    }
                })
                list.add(button)
            }
            OrderStatus.WAIT_DISTRIBUTION.status -> {
                val button = createOperButton("再次购买", R.drawable.common_border_trans_stroke_1_corners_8, "#F97628")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderBuy(item!!.id)
                    }
                })
                list.add(button)
            }
            OrderStatus.RECEIVED.status -> {
                var button = createOperButton("删除订单", R.drawable.common_border_bdbdbd_stroke_1_corners_8, "#666666")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderDelete(item!!.id)
                    }
                })
                list.add(button)
                button = createOperButton("再次购买", R.drawable.common_border_trans_stroke_1_corners_8, "#F97628")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderBuy(item!!.id)
                    }
                })
                list.add(button)
            }
            OrderStatus.CANCELED.status -> {
                var button = createOperButton("删除订单", R.drawable.common_border_bdbdbd_stroke_1_corners_8, "#666666")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderDelete(item!!.id)
                    }
                })
                list.add(button)
                button = createOperButton("再次购买", R.drawable.common_border_trans_stroke_1_corners_8, "#F97628")
                button.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View?) {
                        orderBuy(item!!.id)
                    }
                })
                list.add(button)
            }
            else -> {
            }
        }
        return list
    }

    /**
     * Asks for confirmation first. The row is removed only when an OrderModifiedEvent arrives,
     * never here.
     */
    private fun orderCancel(orderId: String) {
        val dialog = BaseConfirmDialog(mActivity)
        dialog.setContent("确定取消订单？")
        dialog.setDialogListener(object : BaseConfirmDialog.Listener {
            override fun onCancel(dialog: BaseConfirmDialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: BaseConfirmDialog) {
                mOrderViewModel.orderModify(orderId, OrderViewModel.OrderModifyType.CANCLE)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Same confirmation flow as orderCancel, but it requests deletion.
     */
    private fun orderDelete(orderId: String) {
        val dialog = BaseConfirmDialog(mActivity)
        dialog.setContent("确定删除吗？")
        dialog.setDialogListener(object : BaseConfirmDialog.Listener {
            override fun onCancel(dialog: BaseConfirmDialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: BaseConfirmDialog) {
                mOrderViewModel.orderModify(orderId, OrderViewModel.OrderModifyType.DELETE)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun orderBuy(orderId: String) {
        // Success arrives on orderBuyLiveData, which shows the toast and navigates.
        mOrderViewModel.orderBuy(orderId)
    }

    /**
     * Builds an 80x32dp centered button with a 12dp start margin. The text size is set in pixels
     * because getDimension already returns pixels, so it is not scaled twice. Color.parseColor
     * needs a "#RRGGBB"-style string.
     */
    private fun createOperButton(text: String, resourceId: Int, textColor: String): TextView {
        val button = TextView(mActivity)
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.res_sp_12))
        button.gravity = Gravity.CENTER
        val layoutParams = LinearLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.res_dp_80),
            resources.getDimensionPixelSize(R.dimen.res_dp_32)
        )
        layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.res_dp_12)
        button.layoutParams = layoutParams
        button.text = text
        button.setBackgroundResource(resourceId)
        button.setTextColor(Color.parseColor(textColor))

        return button
    }
}
