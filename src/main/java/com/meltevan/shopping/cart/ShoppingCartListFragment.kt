/*
 * Shows the shopping cart as two lists, an activity list and a regular list, each driven by its
 * own CartAdapter, plus a recommendation child fragment and a settlement bar. Cart data flows from
 * ShoppingCartViewModel LiveData into observers that update adapter rows and then call calPrice,
 * which asks OrderViewModel for the total of the selected ids and rebinds the settlement button.
 * mAdapterTag and mSelectedPosition together name the row an action targets, and the keyboard
 * listener and several observers read them to pick the adapter and the index to update. The cart
 * is reloaded when the view is created, on every resume, on pull-to-refresh and on user, member
 * and cart events.
 */
package com.meltevan.shopping.cart

import android.graphics.Rect
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.showToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bradenia.common.RouterConfig
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.ui.view.CommonNumberChangeView
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.common.vm.ShoppingCartViewModel
import com.xiaojinzi.component.impl.Router
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 购物车表-我的购物车
class ShoppingCartListFragment : BaseFragment() {

    internal lateinit var mGoodsViewModel: GoodsViewModel
    /**
     * Index into the adapter named by mAdapterTag. The keyboard listener and the spec observer
     * index that adapter's data with it directly.
     */
    internal var mSelectedPosition = 0
    internal lateinit var mShoppingCartViewModel: ShoppingCartViewModel
    internal val mOrderViewModel by viewModels<OrderViewModel>()
    /**
     * Starts empty. While it matches neither companion tag, the keyboard listener and the delete,
     * count and spec observers skip their adapter-specific branches.
     */
    internal var mAdapterTag = ""
    /**
     * Each adapter carries a fixed tag, which is compared with mAdapterTag to decide which list a
     * result belongs to. mAdapter backs R.id.recyclerView and mActivityAdapter backs
     * R.id.v_activity_recycler.
     */
    internal val mAdapter = CartAdapter(VALUE_ADAPTER_TAG)
    internal val mActivityAdapter = CartAdapter(VALUE_ADAPTER_ACTIVITY_TAG)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.shopping_cart_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment, like the viewModels delegate used for
        // mOrderViewModel. The observers must be set up before the first getShoppingCartList call
        // below.
        mShoppingCartViewModel = ViewModelProvider(this).get(ShoppingCartViewModel::class.java)
        mShoppingCartViewModel.registerView(this)
        mGoodsViewModel = ViewModelProvider(this).get(GoodsViewModel::class.java)
        mGoodsViewModel.registerView(this)
        mOrderViewModel.registerView(this)
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)

        initObservers()

        // Toggles edit mode by posting the negation of the current value; CartEditObserver reacts
        // to the change.
        requireView().findViewById<TextView>(R.id.editView).setOnClickListener {
            mShoppingCartViewModel.editModeLiveData.postValue(mShoppingCartViewModel.editModeLiveData.value?.not())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Puts a gap of res_dp_1 below every item, including the last one. The
                    // activity list uses the same decoration.
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.res_dp_1)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.v_activity_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.v_activity_recycler)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = resources.getDimensionPixelSize(R.dimen.res_dp_1)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.v_activity_recycler).adapter = mActivityAdapter

        initRecommend()

        // Pull-to-refresh and the first load both fetch the whole cart again;
        // CartListObserver rebuilds both lists from the result.
        requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh).setOnRefreshListener {
            mShoppingCartViewModel.getShoppingCartList()
        }
        mShoppingCartViewModel.getShoppingCartList()

        requireView().findViewById<ImageView>(R.id.v_to_top).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.v_scroll).smoothScrollTo(0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, in addition to the load in onViewCreated. On the first show
        // both calls run.
        mShoppingCartViewModel.getShoppingCartList()

        // Registered on each resume and removed in onPause, so only one soft-input listener is
        // active at a time. A height of zero or less is read as the keyboard closing. At that
        // moment the number typed into the row at mSelectedPosition is committed.
        KeyboardUtils.registerSoftInputChangedListener(mActivity) { height ->
            if (height <= 0) {
                when (mAdapterTag) {
                    VALUE_ADAPTER_ACTIVITY_TAG -> {
                        val good = mActivityAdapter.data[mSelectedPosition]
                        when {
                            // A typed 0 deletes the row. A number above selectedType.num, the
                            // value also given to the row as inventory, only shows a toast and
                            // sends nothing. For example, num "5" with selectedType.num 3 gives
                            // the toast, and "2" sends updateCartNum(id, "2").
                            good.num.optToInt() == 0 -> {
                                mShoppingCartViewModel.delete(mSelectedPosition, good.id)
                            }
                            good.num.optToInt() > good.selectedType.num -> {
                                "库存不足".showToast()
                            }
                            else -> {
                                mShoppingCartViewModel.updateCartNum(good.id, good.num)
                            }
                        }
                    }
                    VALUE_ADAPTER_TAG -> {
                        val good = mAdapter.data[mSelectedPosition]
                        when {
                            good.num.optToInt() == 0 -> {
                                mShoppingCartViewModel.delete(mSelectedPosition, good.id)
                            }
                            good.num.optToInt() > good.selectedType.num -> {
                                "库存不足".showToast()
                            }
                            else -> {
                                mShoppingCartViewModel.updateCartNum(good.id, good.num)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        // Paired with the registration in onResume. It is removed before super.onPause runs.
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.window)
        super.onPause()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread. Both login and logout
     * reload the cart, and any other event type does nothing.
     */
    @Subscribe
    fun onUserEvent(event: UserEvent) {
        when (event.event) {
            UserEventType.LOGIN_SUCCEED -> {
                mShoppingCartViewModel.getShoppingCartList()
            }
            UserEventType.LOGOUT_SUCCEED -> {
                mShoppingCartViewModel.getShoppingCartList()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        mShoppingCartViewModel.getShoppingCartList()
    }

    /**
     * Every cart event triggers a full reload, whatever its content.
     */
    @Subscribe
    fun onShoppingCartEvent(event: ShoppingCartEvent) {
        mShoppingCartViewModel.getShoppingCartList()
    }

    private fun initObservers() {
        // The success message goes out through the goods view model's toast LiveData, not directly
        // through showToast.
        mGoodsViewModel.goodsCollectSucceedLiveData.observe(viewLifecycleOwner) {
            mGoodsViewModel.showToastLiveData.postValue("收藏成功")
        }

        mShoppingCartViewModel.editModeLiveData.observe(viewLifecycleOwner, CartEditObserver<Any>(this))

        mShoppingCartViewModel.shoppingCartListLiveData.observe(
            viewLifecycleOwner,
            CartListObserver<Any>(this)
        )

        // Removes the deleted position from the adapter named by mAdapterTag. Once both lists hold
        // zero items, the whole cart is fetched again rather than left empty locally.
        mShoppingCartViewModel.cartItemDeletedSucceedLiveData.observe(viewLifecycleOwner) {
            mShoppingCartViewModel.showToastLiveData.postValue("删除成功")
            when (mAdapterTag) {
                VALUE_ADAPTER_TAG -> {
                    mAdapter.remove(it.position)
                }
                VALUE_ADAPTER_ACTIVITY_TAG -> {
                    mActivityAdapter.remove(it.position)
                }
            }
            if ((mActivityAdapter.data.size + mAdapter.data.size) == 0) {
                mShoppingCartViewModel.getShoppingCartList()
            }
        }
        mShoppingCartViewModel.deleteBatchSuccedLiveData.observe(viewLifecycleOwner) {
            mShoppingCartViewModel.getShoppingCartList()
        }

        // Writes the confirmed count into the item as a string and rebinds only that row. calPrice
        // then asks for a new total.
        mShoppingCartViewModel.cartItemCountChangeLiveData.observe(viewLifecycleOwner) {
            when (mAdapterTag) {
                VALUE_ADAPTER_TAG -> {
                    mAdapter.getItem(it.position)?.num = it.nextCount.toString()
                    mAdapter.notifyItemChanged(it.position)
                }
                VALUE_ADAPTER_ACTIVITY_TAG -> {
                    mActivityAdapter.getItem(it.position)?.num = it.nextCount.toString()
                    mActivityAdapter.notifyItemChanged(it.position)
                }
            }
            calPrice()
        }

        // Only the server-computed total is shown here. With an empty selection calPrice sets "0"
        // itself, so a late answer for an earlier selection is dropped.
        mOrderViewModel.orderPriceLiveData.observe(viewLifecycleOwner) {
            if (getSelectedIds().isNotEmpty()) requireView().findViewById<TextView>(R.id.v_total_price).apply {
                text = it.totalAmount.optToDouble().formatMoney(symbol = "")
            }
        }

        // Applies the chosen spec to the row at mSelectedPosition in the current adapter. It then
        // gathers every row in that same adapter whose spec has the same goodsTypeId, including
        // the row just changed.
        mShoppingCartViewModel.selectSpecLiveData.observe(viewLifecycleOwner) {
            val list = when (mAdapterTag) {
                VALUE_ADAPTER_ACTIVITY_TAG -> {
                    val good = mActivityAdapter.data[mSelectedPosition]
                    good.selectedType = it
                    mActivityAdapter.notifyItemChanged(mSelectedPosition)
                    mActivityAdapter.data.filter { item ->
                        with(item.selectedType) {
                            goodsTypeId == it.goodsTypeId
                        }
                    }
                }
                VALUE_ADAPTER_TAG -> {
                    val good = mAdapter.data[mSelectedPosition]
                    good.selectedType = it
                    mAdapter.notifyItemChanged(mSelectedPosition)
                    mAdapter.data.filter { item ->
                        with(item.selectedType) {
                            goodsTypeId == it.goodsTypeId
                        }
                    }
                }
                else -> {
                    emptyList()
                }
            }
            // When two or more rows now share a spec, the one with the largest num is kept and the
            // rest are batch-deleted. For example, three rows with nums 1, 4 and 2 keep the row
            // with 4 and delete the other two ids. On a tie, maxBy picks the first row with the
            // highest num. The list here is never empty, so maxBy always has a value.
            if (list.isNotEmpty() && list.size != 1) {
                val max = list.maxBy {
                    it.num.optToInt()
                }
                val duplicates = list.toMutableList().apply {
                    remove(max)
                }
                val ids = duplicates.map {
                    it.id
                }
                mShoppingCartViewModel.deleteBatch(ids, false)
            }
            calPrice()
        }
    }

    /**
     * Regular-list ids come first, then activity-list ids. The result is empty when nothing is
     * selected in either list.
     */
    internal fun getSelectedIds(): List<String> {
        return kotlin.collections.arrayListOf<String>().apply {
            addAll(mAdapter.data.filter {
                it.selected
            }.map {
                it.id
            })
            addAll(mActivityAdapter.data.filter {
                it.selected
            }.map {
                it.id
            })
        }
    }

    /**
     * all returns true for an empty list. For example, with no activity items, the activity
     * checkbox shows as selected and the overall check-all state depends only on the regular list.
     */
    internal fun setAllSelected() {
        val checkActivityAll = mActivityAdapter.data.all {
            it.selected
        }
        val checkGoodsAll = mAdapter.data.all {
            it.selected
        }
        requireView().findViewById<ImageView>(R.id.v_activity_checkbox).isSelected = checkActivityAll
        requireView().findViewById<AppCompatCheckBox>(R.id.v_settlement_checkAllView).isChecked =
            checkGoodsAll && checkActivityAll
        requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView).isChecked =
            checkGoodsAll && checkActivityAll
        calPrice()
    }

    /**
     * With a selection, the total comes back later through orderPriceLiveData. With no selection,
     * "0" is written at once. The button label shows the count, for example 3 selected ids give
     * "去结算(3)".
     */
    private fun calPrice() {
        val selectedIds = getSelectedIds()
        if (selectedIds.isNotEmpty()) {
            mOrderViewModel.calTotal(OrderConfirmReq(selectedIds.toMutableList()))
        } else {
            requireView().findViewById<TextView>(R.id.v_total_price).apply {
                text = "0"
            }
        }
        requireView().findViewById<TextView>(R.id.v_settlement).apply {
            text = "去结算(${selectedIds.size})"
        }
        // A new listener is set on every call and holds this call's id list. Settlement therefore
        // uses the selection from the latest calPrice, not one read at click time.
        requireView().findViewById<TextView>(R.id.v_settlement)
            .setOnClickListener(CartCalPriceClickListener(this, selectedIds))
    }

    private fun initRecommend() {
        // Each call is a safe call, so the child fragment is added only when navigate returns a
        // fragment.
        Router.with(RouterConfig.Goods.PATH_FRAGMENT_RECOMMEND_LIST)
            ?.navigate()
            ?.also {
                childFragmentManager.beginTransaction()
                    .add(R.id.recommendFrameLayout, it)
                    .commit()
            }
    }

    /**
     * adapterTag tells the listeners created in convert which list they act on. fragment exposes
     * the outer fragment to those listeners.
     */
    inner class CartAdapter(val adapterTag: String) :
        BaseQuickAdapter<ShoppingCartModel.CouponGood, ViewHolder>(R.layout.shopping_cart_list_item) {
        val fragment get() = this@ShoppingCartListFragment

        override fun convert(helper: ViewHolder, item: ShoppingCartModel.CouponGood) {
            item?.apply {
                // The bind-time position is captured by the spec listener and the number text
                // watcher. The item itself is passed to the other listeners.
                val position = helper.layoutPosition
                GlideUtils.display(
                    context = mGlideRequestManager,
                    url = this.goods?.image,
                    imageView = helper.imageView,
                    placeholder = R.drawable.order_default_map,
                    error = R.drawable.order_default_map
                )
                // Shared by the item click listener and the swipe listener
                val clickable = Ref.BooleanRef()
                // Starts true for each bind. CartSwipeListener shares the same reference with
                // the item click listener, so a swipe can change whether a tap on the row is
                // handled.
                clickable.element = true
                // The click listener and the swipe listener below receive the same clickable
                // reference.
                helper.itemView.setOnClickListener(
                    CartItemClickListener(
                        this@CartAdapter,
                        clickable,
                        this
                    )
                )
                helper.titleView.text = this.goods?.name
                helper.specView.text = this.selectedType.unitDesc.toString()
                helper.specView.setOnClickListener(
                    CartSpecClickListener(
                        this@CartAdapter,
                        position,
                        this
                    )
                )
                // Rows are recycled, so the old price view is removed before the new one is added.
                // Without this, prices from earlier binds would pile up.
                helper.priceContainerView.apply {
                    removeAllViews()
                    addView(
                        ViewUtils.createShoppingCartPriceView(
                            LayoutInflater.from(context),
                            goods?.tag,
                            goods?.price,
                            goods?.tagPrice
                        )
                    )
                }
                // The row at position 0 has no top divider. Every later row shows one.
                if (position != 0) {
                    helper.topLineView.visibility = View.VISIBLE
                } else {
                    helper.topLineView.visibility = View.GONE
                }
                helper.checkbox.isSelected = this.selected
                helper.checkbox.setOnClickListener(
                    CartSelectClickListener(
                        this@CartAdapter,
                        this,
                        helper
                    )
                )

                helper.swipeLayout.addSwipeListener(
                    CartSwipeListener(
                        clickable
                    )
                )
                helper.collectionView.setOnClickListener(
                    CartCollectClickListener(
                        this@CartAdapter,
                        this,
                        helper
                    )
                )
                helper.deleteView.setOnClickListener(
                    CartDeleteClickListener(
                        this@CartAdapter,
                        helper,
                        this
                    )
                )

                helper.numberChangeView.setCallbackListener(
                    CartNumberChangeCallback(
                        this@CartAdapter,
                        helper,
                        this
                    )
                )
                // The watcher of the row's previous bind is removed first, so setting the number
                // does not act on the item that row showed before.
                helper.numberChangeView.editText.removeTextChangedListener(helper.numberWatcher)
                // The number and the inventory limit are set while no watcher is attached, so
                // these writes do not reach the new item's watcher.
                helper.numberChangeView.setEditTextNumber(this.num.optToInt())
                helper.numberChangeView.inventory = this.selectedType.num
                helper.numberChangeView.setEditInputEnable(true)
                // The same CartFocusListener value is shared by every row, because it is passed
                // without being constructed per bind.
                helper.numberChangeView.setOnFocusChangeListener(CartFocusListener)
                // The new watcher is created and attached only after the number has been set. It
                // is also stored on the holder so the next bind of this row can remove it.
                helper.numberWatcher = CartNumberTextWatcher(
                    this@CartAdapter,
                    position,
                    this
                )
                helper.numberChangeView.editText.addTextChangedListener(helper.numberWatcher)
            }
        }
    }

    /**
     * All views are looked up once per holder instead of on every bind.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val titleView: TextView = view.findViewById(R.id.titleView)
        val specView: TextView = view.findViewById(R.id.specView)
        val priceContainerView: LinearLayout = view.findViewById(R.id.priceContainerView)
        val topLineView: View = view.findViewById(R.id.topLineView)
        val checkbox: View = view.findViewById(R.id.checkbox)
        val collectionView: View = view.findViewById(R.id.collectionView)
        val deleteView: View = view.findViewById(R.id.deleteView)
        val swipeLayout: SwipeLayout = view.findViewById(R.id.swipeLayout)
        val numberChangeView: CommonNumberChangeView = view.findViewById(R.id.v_number_change_view)
        /**
         * Holds the watcher currently attached to numberChangeView's edit text. It is null until
         * the first bind.
         */
        var numberWatcher: TextWatcher? = null
    }

    companion object {
        /**
         * The two values that mAdapterTag is compared with, matching the tags given to mAdapter
         * and mActivityAdapter.
         */
        private const val VALUE_ADAPTER_TAG = "adapter"
        private const val VALUE_ADAPTER_ACTIVITY_TAG = "activityAdapter"
    }
}
