/*
 * Shows a category browser: a left list of top categories, a horizontal strip of sub-categories
 * with a grid popup that mirrors it, and a paged goods list on the right filled from search
 * results. Control runs in a loop: mClassifyViewModel.getData loads sub-categories, their observer
 * chooses a selected position and starts autoRefresh, the refresh listener calls search with that
 * position's item, and the search observer either replaces or appends goods. The position fields
 * are state shared by the adapters and the listeners. EventBus events and the search box change
 * the keyword or redraw goods, and registration with EventBus follows the view's lifetime.
 */
package com.welbelio.youxuan

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.BaseRefreshLoadMoreListener
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welbelio.youxuan.model.ClassifyModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.api.search.SearchReqModel
import com.bradenia.common.event.SearchClassifyEvent
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.search.SearchModel
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.router.RouterSearch
import com.bradenia.common.utils.BannerItem
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.utils.ext.create
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.BannerViewModel
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.SearchViewModel
import com.bradenia.common.vm.ShoppingCartViewModel
import com.xiaojinzi.component.impl.Router
import com.youth.banner.Banner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Everything here touches views through requireView(), so its handlers and observers can only run
 * between onViewCreated and onDestroyView.
 */
class ClassifyFragment : BaseFragment() {

    /**
     * This is assigned in onViewCreated, so setSelectedCategory and the adapters' click handlers
     * must not reach it before the view exists.
     */
    internal lateinit var mClassifyViewModel: ClassifyViewModel
    private val mBannerViewModel: BannerViewModel by viewModels()
    /**
     * This keyword is sent with every search. It starts as null, so no keyword filter applies
     * until onSearchClassifyEvent sets one.
     */
    private var mSearchKey: String? = null
    private val mSearchViewModel: SearchViewModel by viewModels()
    internal val mGoodsViewModel: GoodsViewModel by viewModels()
    private val mShoppingCartViewModel: ShoppingCartViewModel by viewModels()

    /**
     * Builds one request and hands it to mSearchViewModel, and the result comes back through
     * searchLiveData. The category comes from the sub-category's parentId and the sub-category
     * from its id. When subCategory is null, as with an empty strip, both are null and only the
     * keyword filters. Each page holds up to 20 goods.
     */
    private fun search(subCategory: ClassifyModel.SubCategory?, pageNum: Int) {
        val classifyId = subCategory?.parentId
        val key = mSearchKey
        val pageSize = 20
        val reqModel = SearchReqModel(
            categoryId = classifyId,
            keyword = key,
            page = pageNum,
            size = pageSize,
            subCategoryId = subCategory?.id
        )
        mSearchViewModel.search(reqModel)
    }

    /**
     * Takes a keyword from elsewhere, shows it in the search box and reloads from the selected
     * sub-category with that keyword, because autoRefresh goes through onRefresh to search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchClassifyEvent(event: SearchClassifyEvent) {
        mSearchKey = event.key
        requireView().findViewById<TextView>(R.id.v_search_edit).text = mSearchKey
        requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh).autoRefresh()
    }

    /**
     * Only login and logout redraw the goods list, so rows are rebound with the new user state.
     * Any other user event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        when (event.event) {
            UserEventType.LOGIN_SUCCEED -> {
                mRightAdapter.notifyDataSetChanged()
            }
            UserEventType.LOGOUT_SUCCEED -> {
                mRightAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * Any member change rebinds every goods row, with no check on the event's content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        mRightAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.classify_fragment, container, false)
    }

    /**
     * Setup order matters here: the view models and the EventBus registration come before the
     * observers, and the observers come before the banner and category requests, so the first
     * results always find a listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit field is filled here, before any code below can use it.
        mClassifyViewModel = ViewModelProvider(this).get(ClassifyViewModel::class.java)
        mClassifyViewModel.registerView(this)
        mShoppingCartViewModel.registerView(this)
        mGoodsViewModel.registerView(this)
        // Paired with the unregister in onDestroyView. EventBus refuses a second registration of
        // the same subscriber, so the two calls must stay balanced when the view is recreated.
        EventBus.getDefault().register(this)

        val leftRecyclerView = requireView().findViewById<RecyclerView>(R.id.leftRecyclerView)
        leftRecyclerView.layoutManager = LinearLayoutManager(context)
        leftRecyclerView.adapter = mLeftAdapter

        val rightRecyclerView = requireView().findViewById<RecyclerView>(R.id.rightRecyclerView)
        rightRecyclerView.adapter = mRightAdapter
        // Opens the detail page of the tapped good, with its id converted by optToString.
        mRightAdapter.setOnItemClickListener { _, _, position ->
            val good = mRightAdapter.data[position]
            if (good != null) {
                Router.withApi(RouterGoods::class.java).detail(mActivity, good.id.optToString())
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh)
            .setOnRefreshLoadMoreListener(object : BaseRefreshLoadMoreListener() {

                // Refresh and load-more both search the strip's selected item. getItemOrNull gives
                // null for an empty strip or an out-of-range position, and search then drops the
                // category filters. The base call runs first, and then mPageIndex is passed as the
                // page number.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    super.onRefresh(refreshLayout)
                    search(
                        mCategoryAdapter.getItemOrNull(mSelectedCategoryItemPosition),
                        mPageIndex
                    )
                }

                // This is the same request as onRefresh. The searchLiveData observer tells the two
                // apart by checking whether the layout is still refreshing.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    super.onLoadMore(refreshLayout)
                    search(
                        mCategoryAdapter.getItemOrNull(mSelectedCategoryItemPosition),
                        mPageIndex
                    )
                }
        })

        rightRecyclerView.layoutManager = LinearLayoutManager(context)
        // Leaves a gap the size of the res_dp_1 dimension under every goods row, the last one
        // included.
        rightRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.res_dp_1)
            }
        })

        // Opens the search screen preset with the current keyword, or an empty string when there
        // is none. onSearchClassifyEvent is the handler in this class that changes mSearchKey.
        requireView().findViewById<LinearLayout>(R.id.v_search).setOnClickListener(object : OnSingleClickListener() {

            override fun onSingleClick(v: View?) {
                Router.withApi(RouterSearch::class.java).search(mActivity, mSearchKey ?: "", "搜索", RouterConfig.Search.VALUE_NEXT_STEP_RETURN_INPUT_KEY)
            }
        })
        initObservers()
        // Banner type 2 is requested, and the bannerLiveData observer shows the result.
        mBannerViewModel.banner(type = 2)
        //分类
        mClassifyViewModel.getData(null)

        requireView().findViewById<ImageView>(R.id.v_to_top).setOnClickListener {
            requireView().findViewById<NestedScrollView>(R.id.v_right_scroll).smoothScrollTo(0, 0)
        }
    }

    /**
     * Wires every LiveData to the views. The observers use viewLifecycleOwner, so they stop when
     * the view is destroyed and do not outlive the requireView() calls inside them.
     */
    private fun initObservers() {
        // This is the second half of add-to-cart. The row's button asks for the goods' types, and
        // here the first type and its first unit are added with quantity "1". An empty result
        // shows an error toast instead.
        mGoodsViewModel.goodsTypeLiveData.observe(viewLifecycleOwner, Observer {
            if (it.size > 0 && it[0].unitsVo.size > 0) {
                val good = it[0]
                mShoppingCartViewModel.add(
                    good.goodsId.optToString(),
                    good.id.optToString(),
                    "1",
                    good.unitsVo?.get(0)?.id!!.toString()
                )
            } else {
                mGoodsViewModel.showErrorToastLiveData.postValue("没有获取到规格信息")
            }
        })
        // Broadcasts a cart change so that other subscribers can react, then shows a success
        // toast.
        mShoppingCartViewModel.shoppingCartAddSucceed.observe(viewLifecycleOwner, Observer {
            //添加购物车成功
            EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
            mShoppingCartViewModel.showToastLiveData.postValue("添加成功")
        })
        // A null list leaves the banner as it is. A list makes the banner visible and starts it,
        // with the indicator drawn into v_indicator_ll.
        mBannerViewModel.bannerLiveData.observe(
            viewLifecycleOwner,
            Observer<List<BannerItem>?> { t ->
                if (t != null) {
                    val banner = requireView().findViewById<Banner<*, *>>(R.id.bannerView)
                    banner.visibility = View.VISIBLE
                    banner.create(
                        mActivity,
                        mGlideRequestManager,
                        t,
                        mClassifyViewModel,
                        requireView().findViewById(R.id.v_indicator_ll)
                    ).start()
                }
            })
        // Replaces the whole left list. The selected left position is not reset, so after a reload
        // it keeps its old index.
        mClassifyViewModel.leftListLiveData.observe(
            viewLifecycleOwner,
            Observer<List<ClassifyModel.TopCategory>?> { t -> mLeftAdapter.setList(t) })
        // Handles the sub-categories of the current top category. An empty list hides the strip. A
        // non-empty list picks the position whose goods load next.
        mClassifyViewModel.rightListLiveData.observe(
            viewLifecycleOwner,
            Observer<List<ClassifyModel.SubCategory>?> { t ->
                if (t.isNullOrEmpty()) {
                    // The strip is emptied too, so the reload below searches without the previous
                    // category's filter.
                    mCategoryAdapter.setList(t)
                    requireView().findViewById<LinearLayout>(R.id.v_category_frame).visibility =
                        View.GONE
                    requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh).autoRefresh()
                } else {
                    // The position resets to the first item before any preselection, so a new top
                    // category never keeps the old strip index.
                    mSelectedCategoryItemPosition = 0
                    requireView().findViewById<LinearLayout>(R.id.v_category_frame).visibility =
                        View.VISIBLE

                    val categoryContainer = requireView().findViewById<RecyclerView>(
                        R.id.v_category_container
                    )
                    // The layout manager and adapter are set again on each delivery. The strip and
                    // the popup get the same list, so a position means the same item in both.
                    categoryContainer.layoutManager =
                        LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                    categoryContainer.adapter = mCategoryAdapter
                    mCategoryAdapter.setList(t)
                    mCategoryPopupAdapter.setList(t)

                    val selectedSubCategory = mSelectedSubCategory
                    // A blank value or "0" means no preselected sub-category. Either way a refresh
                    // is started when the chosen item is non-null. A match becomes the selected
                    // position, so its goods load.
                    val items = if (selectedSubCategory.isNullOrBlank() || selectedSubCategory == "0") {
                        null
                    } else {
                        t.filter { it?.id == selectedSubCategory }
                    }
                    if (items.isNullOrEmpty()) {
                        if (t[0] != null) {
                            requireView().findViewById<SmartRefreshLayout>(
                                R.id.v_smart_refresh
                            ).autoRefresh()
                        }
                    } else {
                        if (items[0] != null) {
                            // Example: ids "11", "12", "13" with mSelectedSubCategory "12" give
                            // position 1, and the refresh then searches sub-category 12.
                            // mSelectedSubCategory is not cleared here, so later loads try the
                            // same match again.
                            mSelectedCategoryItemPosition = t.indexOf(items[0])
                            requireView().findViewById<SmartRefreshLayout>(
                                R.id.v_smart_refresh
                            ).autoRefresh()
                        }
                    }
                    // The listener is replaced on every non-empty list, and it shows the popup
                    // below the search bar, aligned to the end.
                    requireView().findViewById<ImageView>(R.id.categoryDialogView).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mCategoryPopupWindow.showAsDropDown(
                                    requireView().findViewById<LinearLayout>(R.id.v_search),
                                    0,
                                    0,
                                    Gravity.END
                                )
                                // Strip taps do not notify the popup adapter, so it is rebound on
                                // each show to highlight the current position.
                                mCategoryPopupAdapter.notifyDataSetChanged()
                            }
                        }
                    )
                }
            })
        // A refresh replaces the list, turns load-more back on, hides the no-more footer and
        // scrolls to the top. A response that arrives while no refresh is running is treated as a
        // further page.
        mSearchViewModel.searchLiveData.observe(viewLifecycleOwner, Observer<SearchModel> {
            val refreshLayout =
                requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh)
            // isRefreshing is read before finishRefresh, because after that call the two cases
            // could no longer be told apart.
            if (refreshLayout.isRefreshing) {
                mRightAdapter.setList(it?.pageGoods?.list)
                refreshLayout.finishRefresh()
                refreshLayout.setEnableLoadMore(true)
                requireView().findViewById<View>(R.id.v_layout_footer_nomore).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.v_right_scroll).scrollTo(0, 0)
            } else {
                // Every page ends the load. An empty or missing page also ends paging: load-more
                // is turned off and the no-more footer is shown. A non-empty page appends its items.
                it?.pageGoods?.list?.let {
                    mRightAdapter.addData(it)
                }
                refreshLayout.finishLoadMore()
                if (it?.pageGoods?.list.isNullOrEmpty()) {
                    refreshLayout.setEnableLoadMore(false)
                    requireView().findViewById<View>(R.id.v_layout_footer_nomore).visibility =
                        View.VISIBLE
                }
            }
        })
    }

    /**
     * This is the selected index in both the strip and the popup. Both adapters highlight the row
     * whose layout position equals it.
     */
    internal var mSelectedCategoryItemPosition = 0
    internal var mSelectedLeftItemPosition = 0
    /**
     * An empty string or "0" means no preselected sub-category. setSelectedCategory can set it to
     * null, and null is treated the same way.
     */
    internal var mSelectedSubCategory: String? = ""

    /**
     * Draws the strip and highlights the selected item. A tap moves the selection and reloads the
     * goods.
     */
    private val mCategoryAdapter: BaseQuickAdapter<ClassifyModel.SubCategory, BaseViewHolder> =
        object :
            BaseQuickAdapter<ClassifyModel.SubCategory, BaseViewHolder>(R.layout.classify_fragment_category_item) {
            override fun convert(helper: BaseViewHolder, item: ClassifyModel.SubCategory) {
                if (null != item) {
                    if (mSelectedCategoryItemPosition == helper.layoutPosition) {
                        helper.setTextColor(R.id.v_text, Color.parseColor("#F97628"))
                    } else {
                        helper.setTextColor(R.id.v_text, Color.parseColor("#666666"))
                    }
                    helper.setText(R.id.v_text, item.name)
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Both the old and the new row are notified, so the old one turns grey
                            // and the new one orange. The refresh then searches the newly selected
                            // sub-category.
                            val last = mSelectedCategoryItemPosition
                            mSelectedCategoryItemPosition = helper.layoutPosition
                            val current = mSelectedCategoryItemPosition
                            notifyItemChanged(current)
                            if (last >= 0) {
                                notifyItemChanged(last)
                            }
                            requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh)
                                .autoRefresh()
                        }

                    })
                }
            }
        }

    /**
     * Built on first use, because its size is read from the right scroll view, which has to be
     * laid out first.
     */
    internal val mCategoryPopupWindow: PopupWindow by lazy { initCategoryPopupWindow() }

    //初始化商品分类PopupWindow
    private fun initCategoryPopupWindow(): PopupWindow {
        val window = PopupWindow(mActivity)
        window.setBackgroundDrawable(BitmapDrawable())
        window.contentView = LayoutInflater.from(context)
            .inflate(R.layout.classify_dialog_category_all, null, false)
        val rightNestedScrollView = requireView().findViewById<NestedScrollView>(R.id.v_right_scroll)
        // The size is taken once, when the popup is built. Later changes to the scroll view's size
        // do not resize it.
        window.width = rightNestedScrollView.width
        window.height = rightNestedScrollView.height
        //关闭
        window.contentView.findViewById<View>(R.id.categoryDialogView)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    window.dismiss()
                }
            })
        // Three columns. The adapter is the popup adapter, which holds the same list as the strip.
        window.contentView.findViewById<RecyclerView>(R.id.v_recycler).run {
            layoutManager =
                GridLayoutManager(mActivity, 3)
            adapter = mCategoryPopupAdapter
        }
        window.contentView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                window.dismiss()
            }
        })
        return window
    }

    /**
     * This is the grid version of the strip. It shares mSelectedCategoryItemPosition, so a pick
     * here also moves the strip's highlight.
     */
    private val mCategoryPopupAdapter: BaseQuickAdapter<ClassifyModel.SubCategory, BaseViewHolder> =
        object :
            BaseQuickAdapter<ClassifyModel.SubCategory, BaseViewHolder>(
                R.layout.classify_fragment_category_popup_item
            ) {

            override fun convert(helper: BaseViewHolder, item: ClassifyModel.SubCategory) {
                if (null != item) {
                    if (mSelectedCategoryItemPosition == helper.layoutPosition) {
                        helper.setTextColor(R.id.v_text, Color.parseColor("#F97628"))
                    } else {
                        helper.setTextColor(R.id.v_text, Color.parseColor("#666666"))
                    }
                    helper.setText(R.id.v_text, item.name)
                    helper.itemView.setOnClickListener {
                        val last = mSelectedCategoryItemPosition
                        mSelectedCategoryItemPosition = helper.layoutPosition
                        val current = mSelectedCategoryItemPosition
                        notifyItemChanged(current)
                        if (last >= 0) {
                            notifyItemChanged(last)
                        }
                        //同时follow下
                        mCategoryAdapter.notifyItemChanged(mSelectedCategoryItemPosition)
                        if (last >= 0) {
                            mCategoryAdapter.notifyItemChanged(last)
                        }
                        // The popup is dismissed before the reload, and the reload searches the
                        // sub-category just picked.
                        mCategoryPopupWindow.dismiss()
                        requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh)
                            .autoRefresh()
                    }
                }
            }
        }

    /**
     * Selects a top category by id and remembers a sub-category to preselect once its
     * sub-categories arrive. Example: ids "3" and "5" in the left list with categoryId "5" select
     * index 1 and load category 5.
     */
    fun setSelectedCategory(categoryId: String?, subCategoryId: String?) {
        // This is stored even when categoryId is blank, so the next sub-category list from any
        // load still tries to match it.
        mSelectedSubCategory = subCategoryId
        if (categoryId.isNullOrBlank()) {
            return
        }
        // Nothing is loaded if the left list is still empty or has no matching id. If several rows
        // share the id, each match calls getData.
        mLeftAdapter.data.forEachIndexed { index, item ->
            if (item.id == categoryId) {
                val last = mSelectedLeftItemPosition
                mSelectedLeftItemPosition = index
                mLeftAdapter.notifyItemChanged(last)
                mLeftAdapter.notifyItemChanged(mSelectedLeftItemPosition)
                mClassifyViewModel.getData(categoryId)
            }
        }
    }

    /**
     * Draws the top categories. A tap moves the selection and loads that category's
     * sub-categories.
     */
    private val mLeftAdapter: BaseQuickAdapter<ClassifyModel.TopCategory, BaseViewHolder> =
        object :
            BaseQuickAdapter<ClassifyModel.TopCategory, BaseViewHolder>(R.layout.classify_fragment_left_item) {

            override fun convert(helper: BaseViewHolder, item: ClassifyModel.TopCategory) {
                if (null != item) {
                    helper.setText(R.id.v_name, item.name)

                    helper.getView<View>(R.id.v_root).setOnClickListener(object :
                        OnSingleClickListener() {
                        override fun onSingleClick(v: View?) {
                            // Old and new rows are both rebound so that only one shows as
                            // selected. getData then starts the sub-category observer, which
                            // resets the strip.
                            val last = mSelectedLeftItemPosition
                            mSelectedLeftItemPosition = helper.layoutPosition
                            notifyItemChanged(last)
                            notifyItemChanged(mSelectedLeftItemPosition)
                            mClassifyViewModel.getData(item.id)
                        }
                    })
                    // The same selected flag goes to the root, the background and the name, so all
                    // three show the selected state together.
                    helper.getView<View>(R.id.v_root)
                        .setSelected(mSelectedLeftItemPosition == helper.layoutPosition)
                    helper.getView<View>(R.id.v_left_bg)
                        .setSelected(mSelectedLeftItemPosition == helper.layoutPosition)
                    helper.getView<View>(R.id.v_name)
                        .setSelected(mSelectedLeftItemPosition == helper.layoutPosition)
                }
            }
        }
    /**
     * Draws one good per row: image, name, sold count, price and buttons. Rows are rebound when
     * user or member events arrive.
     */
    private val mRightAdapter: BaseQuickAdapter<SearchModel.PageGoods.Good, RightViewHolder> =
        object :
            BaseQuickAdapter<SearchModel.PageGoods.Good, RightViewHolder>(R.layout.classify_fragment_right_item) {
            override fun convert(
                helper: RightViewHolder,
                item: SearchModel.PageGoods.Good
            ) {
                if (null != item) {
                    val position = helper.layoutPosition
                    GlideUtils.display(
                        mGlideRequestManager,
                        item.image, helper.imageView, R.drawable.fenlei_default_map, R.drawable.fenlei_default_map
                    )
                    helper.titleView.text = item.name
                    helper.collectionCountView.text = "已售" + item.saleCount
                    val priceContainerView = helper.priceContainerView
                    // A recycled holder still has the price view of its earlier good. Clearing the
                    // container first means each row shows exactly one price.
                    priceContainerView.removeAllViews()
                    priceContainerView.addView(
                        ViewUtils.createPriceView(
                            LayoutInflater.from(context),
                            item.tag,
                            item.price,
                            item.tagPrice
                        )
                    )
                    // The goods types are requested only after requestUserLogin. Their arrival
                    // then runs the goodsTypeLiveData observer, which adds the good to the cart.
                    helper.addShoppingCartView.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View?) {
                            mActivity.requestUserLogin {
                                mGoodsViewModel.goodsType(item.id.toString())
                            }
                        }
                    })

                    // The top divider is hidden only on the first row, so the lines appear only
                    // between rows.
                    if (0 != position) {
                        helper.topLineView.visibility = View.VISIBLE
                    } else {
                        helper.topLineView.visibility = View.GONE
                    }
                    helper.itemView.setOnClickListener {

                        Router
                            .withApi(RouterGoods::class.java)
                            .detail(context, item.id.optToString())
                    }
                }
            }
        }

    /**
     * Looks up the row's views once, when the holder is created, so convert does not search for
     * them again on each bind.
     */
    private class RightViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

        val imageView: ImageView
        val titleView: TextView
        val collectionCountView: TextView
        val priceContainerView: LinearLayout
        val addShoppingCartView: ImageView
        val topLineView: View

        init {
            imageView = itemView.findViewById(R.id.imageView)
            titleView = itemView.findViewById(R.id.titleView)
            collectionCountView = itemView.findViewById(R.id.collectionCountView)
            priceContainerView = itemView.findViewById(R.id.priceContainerView)
            addShoppingCartView = itemView.findViewById(R.id.addShoppingCartView)
            topLineView = itemView.findViewById(R.id.topLineView)
        }
    }

    /**
     * Unregisters before the view goes away, so no event handler calls requireView() on a
     * destroyed view, and the next onViewCreated can register again.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
