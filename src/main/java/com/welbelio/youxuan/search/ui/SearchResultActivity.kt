/*
 * Shows search results for mSearchKey in a two-column grid, with sort tabs, a filter drawer of
 * category chips and a price range, and paging through a refresh and load-more listener. Every
 * request goes through search(pageIndex), which builds a SearchReqModel from the current sort, the
 * selected category and the price fields and hands it to SearchViewModel. Results come back
 * through the searchLiveData observer, which replaces the list for page 1 and appends for later
 * pages. mIsRefresh is the state shared between the two, so search must set it before the matching
 * result is observed. Categories from the first response fill the drawer once, and EventBus user
 * events rebind the visible rows.
 */
package com.welbelio.youxuan.search.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.multiply
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.BaseRefreshLoadMoreListener
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.syrerix.kotlin.android.decoration.GridLayoutDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welbelio.youxuan.search.R
import com.bradenia.common.RouterConfig
import com.bradenia.common.api.search.SearchReqModel
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.search.SearchModel
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.vm.SearchViewModel
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router
import kotlinx.android.synthetic.main.search_result_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultActivity : BaseActivity() {
    /**
     * Set true by the observer after the first response, so drawer chips and listeners are built
     * once and later responses' categories are ignored.
     */
    private var mIsInitCategory = false
    /**
     * True when the latest search asked for page 1; the observer reads it to choose between
     * replacing and appending.
     */
    private var mIsRefresh = false
    private val mSearchViewModel by viewModels<SearchViewModel>()
    @JvmField
    var mSearchKey = ""
    /**
     * Holds at most one entry, because a chip click clears the map before putting its own
     * category; the chip is kept so its colors can be reset later.
     */
    private val mSelectedCategory = mutableMapOf<SearchModel.Category, TextView>()
    /**
     * Sort field and direction; search sends both only when mOrder is not blank.
     */
    private var mOrder = ""
    private var mOrderType = ""
    private lateinit var mRefreshLoadMoreListener: BaseRefreshLoadMoreListener
    private val mEmptyLayout: View by lazy {
        layoutInflater.inflate(R.layout.common_empty_search, null, false)
    }
    /**
     * Binds each Good to a grid cell with title, image, price view, sales label and a click that
     * opens the goods detail by id.
     */
    private val mAdapter = object : BaseQuickAdapter<SearchModel.PageGoods.Good, BaseViewHolder>(R.layout.search_list_item) {
        override fun convert(helper: BaseViewHolder, item: SearchModel.PageGoods.Good) {
            item?.let {
                helper.setText(R.id.titleView, item.name)
                GlideUtils.display(mGlideRequestManager, item.image, helper.getView(R.id.imageView))
                // Recycled holders still contain the previous item's price view, so the container
                // is emptied before the new one is added.
                helper.getView<LinearLayout>(R.id.priceContainerView)?.run {
                    removeAllViews()
                    addView(ViewUtils.createPriceView(
                        layoutInflater,
                        it.tag,
                        it.price,
                        it.tagPrice
                    ))
                }
                helper.setText(R.id.v_sales_count, "已售${item.saleCount}")
                // The listener is replaced on each bind, so a recycled cell always opens the item
                // it currently shows.
                helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        Router.withApi(RouterGoods::class.java).detail(context, item.id.optToString())
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_result_activity)

        Component.inject(this)
        mSearchViewModel.registerView(this)
        EventBus.getDefault().register(this)

        // Both spacers take the status bar height, so the content and the drawer start below the
        // status bar.
        v_content_appbar_space.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this))
        v_drawer_appbar_space.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersionBar.getStatusBarHeight(this))

        // The cursor goes to the end of the key; tapping the field closes this screen instead of
        // editing here.
        v_search.setText(mSearchKey)
        v_search.setSelection(v_search.length())
        v_search.setOnClickListener {
            finish()
        }

        v_filtrate.setOnClickListener {
            v_drawer_layout.openDrawer(GravityCompat.END)
        }

        v_tab_hot.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mOrder = "publish_time"
                mOrderType = "desc"
                changeTabsTextColor(v_tab_hot_text)
                search(1)
            }
        })

        v_tab_sales.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mOrder = "sale_count"
                mOrderType = "desc"
                changeTabsTextColor(v_tab_sales_text)
                search(1)
            }
        })

        // Direction toggles from whatever the last tab left: after the hot tab set "desc", the
        // first price click sends "asc", the next "desc".
        v_tab_price.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mOrder = "price"
                changeTabsTextColor(v_tab_price_text)
                changePriceTabIcon()
                search(1)
            }
        })

        // BaseRefreshLoadMoreListener sets mPageIndex before these calls. The refresh callback is
        // expected to leave it at 1, so mIsRefresh becomes true. search(1) from a tab or the
        // filters sets it back to 1 too, so the next load-more asks for page 2.
        mRefreshLoadMoreListener = object : BaseRefreshLoadMoreListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                search(mPageIndex)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                super.onLoadMore(refreshLayout)
                search(mPageIndex)
            }

        }
        smartRefreshLayout.setOnRefreshLoadMoreListener(mRefreshLoadMoreListener)

        // Two columns with 12dp side and bottom padding, 8dp top and 8dp gaps between cells.
        searchListRecyclerView.layoutManager = GridLayoutManager(mActivity, 2)
        val itemLRPadding = resources.getDimensionPixelOffset(R.dimen.res_dp_12)
        val itemBPadding = resources.getDimensionPixelOffset(R.dimen.res_dp_12)
        val itemTop = resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        val itemHSpace = resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        val itemVSpace = resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        searchListRecyclerView.addItemDecoration(
            GridLayoutDecoration(
                itemTop,
                itemLRPadding,
                itemBPadding,
                itemHSpace,
                itemVSpace
            )
        )
        searchListRecyclerView.adapter = mAdapter

        initObservers()

        // Triggers the first search(1) sorted by publish_time desc; it must follow the listener
        // assignment and initObservers, since search touches the lateinit mRefreshLoadMoreListener
        // and the result needs an observer.
        v_tab_hot.performClick()

        // Scrolls whichever container is showing: the recommendation area when results were empty,
        // otherwise the grid.
        v_to_top.setOnClickListener {
            if (v_NestedScrollView.visibility == View.VISIBLE) {
                v_NestedScrollView.smoothScrollTo(0, 0)
            } else {
                searchListRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor("#ffffff")
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * All three tabs go back to the default color before the chosen one is highlighted, so only
     * one stays highlighted.
     */
    private fun changeTabsTextColor(v_tab: TextView) {
        v_tab_hot_text.setTextColor(Color.parseColor("#333333"))
        v_tab_sales_text.setTextColor(Color.parseColor("#333333"))
        v_tab_price_text.setTextColor(Color.parseColor("#333333"))
        v_tab.setTextColor(Color.parseColor("#F97628"))
    }

    private fun changePriceTabIcon() {
        // Any value other than "desc" or "asc", such as the initial blank, becomes "desc".
        mOrderType = when (mOrderType) {
            "desc" -> "asc"
            "asc" -> "desc"
            else -> "desc"
        }
        if (mOrderType == "desc") {
            v_tab_price_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_search_des, 0)
        } else if ("asc" == mOrderType) {
            v_tab_price_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_search_asc, 0)
        } else {
            v_tab_price_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_search_sort, 0)
        }
    }

    private fun initObservers() {
        mSearchViewModel.searchLiveData.observe(this, Observer {
            // Both indicators are finished because the observer cannot tell whether a refresh or a
            // load-more produced the result.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            if (mIsRefresh) {
                // A new first page re-enables load-more and removes the no-more footer that an
                // earlier exhausted list may have added.
                smartRefreshLayout.setEnableLoadMore(true)
                mAdapter.removeAllFooterView()
                mAdapter.setList(it?.pageGoods?.list)
                // An empty first page hides the grid and shows the recommendation area.
                // initRecommend replaces the fragment each time, so repeated empty refreshes keep
                // one.
                val isEmpty = it?.pageGoods?.list.isNullOrEmpty()
                searchListRecyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
                v_NestedScrollView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                if (isEmpty) {
                    initRecommend()
                }
            } else {
                // An empty later page marks the end: load-more is disabled and the footer shown
                // until the next page-1 search.
                if (it?.pageGoods?.list.isNullOrEmpty()) {
                    smartRefreshLayout.setEnableLoadMore(false)
                    mAdapter.setFooterView(layoutInflater.inflate(R.layout.layout_footer_nomore, null, false))
                }

                it?.pageGoods?.list?.let { it1 -> mAdapter.addData(it1) }
            }
            if (!mIsInitCategory) {
                mIsInitCategory = true
                bindDrawerLayout(it?.categories)
            }
        })
    }

    /**
     * Gets the recommendation fragment by router path; if navigate returns null the frame is left
     * as it is.
     */
    private fun initRecommend() {
        val fragment: Fragment? = Router.with(RouterConfig.Goods.PATH_FRAGMENT_RECOMMEND_LIST)
            ?.navigate()
        fragment?.run {
            supportFragmentManager.beginTransaction()
                .replace(R.id.recommendFrameLayout, this)
                .commit()
        }
    }

    /**
     * Called once with the first response's categories; it builds one chip per non-null category
     * and wires the drawer's commit and reset buttons.
     */
    private fun bindDrawerLayout(categories: List<SearchModel.Category>?) {
        brandContainer.removeAllViews()
        if (null != categories) {
            for (category in categories) {
                category?.let { category ->
                    val chip = createChipView(category.name.optToString())
                    chip.setOnClickListener {
                        // Single selection: every previously selected chip goes back to the
                        // default look before this one is highlighted.
                        if (mSelectedCategory.isNotEmpty()) {
                            mSelectedCategory.forEach { item ->
                                item.value.run {
                                    setBackgroundResource(R.drawable.common_rounded_f4f4f4_20)
                                    setTextColor(Color.parseColor("#333333"))
                                }
                            }
                        }
                        mSelectedCategory.clear()
                        mSelectedCategory.put(category, chip)
                        chip.run {
                            setBackgroundResource(R.drawable.common_rounded_fff0ec_20)
                            setTextColor(Color.parseColor("#F97628"))
                        }
                    }
                    brandContainer.addView(chip)
                }
            }
        }
        // The drawer stays open when search rejects the price range, so the user can correct it.
        commitView.setOnClickListener {
            if (search(1)) {
                v_drawer_layout.closeDrawers()
            }
        }
        // Clears the category and both price fields, then searches again with only the keyword and
        // current sort.
        resetView.setOnClickListener {
            if (mSelectedCategory.isNotEmpty()) {
                mSelectedCategory.forEach { item ->
                    item.value.run {
                        setBackgroundResource(R.drawable.common_rounded_f4f4f4_20)
                        setTextColor(Color.parseColor("#333333"))
                    }
                }
            }
            mSelectedCategory.clear()
            v_min_price.setText("")
            v_max_price.setText("")
            if (search(1)) {
                v_drawer_layout.closeDrawers()
            }
        }

        // Added once because bindDrawerLayout runs once; onDestroy removes it.
        v_drawer_layout.addDrawerListener(mDrawerListener)

        // Both price fields get TrimInputFilter before their text is parsed by search.
        v_min_price.filters = arrayOf(TrimInputFilter())
        v_max_price.filters = arrayOf(TrimInputFilter())
    }

    /**
     * Only onDrawerClosed does work: it hides the keyboard opened by the price fields.
     */
    private val mDrawerListener = object : DrawerLayout.DrawerListener {

        override fun onDrawerStateChanged(newState: Int) {}

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        override fun onDrawerOpened(drawerView: View) {}

        /**
         * 仅在抽屉关闭时调用
         */
        override fun onDrawerClosed(drawerView: View) {
            // The keyboard is hidden from the activity and from each price field, covering
            // whichever view held focus.
            KeyboardUtils.hideSoftInput(mActivity)
            KeyboardUtils.hideSoftInput(v_min_price)
            KeyboardUtils.hideSoftInput(v_max_price)
        }
    }

    override fun onDestroy() {
        // The drawer listener and the EventBus registration are removed before super.onDestroy,
        // matching the registrations in onCreate and bindDrawerLayout.
        v_drawer_layout.removeDrawerListener(mDrawerListener)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns false and sends nothing when the price range is invalid, otherwise starts the
     * request and returns true; callers use the result to decide whether to close the drawer.
     */
    private fun search(pageIndex: Int): Boolean {
        // Set before the request so the observer knows whether this result replaces or appends.
        mIsRefresh = pageIndex == 1
        if (mIsRefresh) mRefreshLoadMoreListener.mPageIndex = 1
        val param = SearchReqModel(keyword = mSearchKey, page = pageIndex)
        if (mSelectedCategory.isNotEmpty()) {
            // The map has at most one entry, so this sets the category's parentId as categoryId
            // and its own id as subCategoryId.
            mSelectedCategory.forEach { item ->
                param.categoryId = item.key.parentId
                param.subCategoryId = item.key.id
            }
        }

        // Entered amounts are multiplied by 100: "12.5" becomes 1250.0.
        val priceStart = v_min_price.text.toString().optToDouble().multiply(100.0)
        val priceEnd = v_max_price.text.toString().optToDouble().multiply(100.0)
        // Only checked when both bounds are positive: min "10" and max "5" give 1000 > 500, so a
        // toast is posted and nothing is sent.
        if (priceStart > 0 && priceEnd > 0 && priceStart > priceEnd) {
            mSearchViewModel.showErrorToastLiveData.postValue("请输入合理范围的金额")
            return false
        }

        // A bound of 0 or less is treated as unset and left out of the request.
        if (priceStart > 0) {
            param.priceStart = priceStart
        }
        if (priceEnd > 0) {
            param.priceEnd = priceEnd
        }
        // Sort is sent only after a tab has set mOrder; onCreate's hot-tab click ensures this for
        // every request.
        if (mOrder.isNotBlank()) {
            param.order = mOrder
            param.orderType = mOrderType
        }

        mSearchViewModel.search(param)
        return true
    }

    /**
     * The chip starts in the same gray background and dark text that deselection restores.
     */
    private fun createChipView(text: String): TextView {
        val tv = TextView(mActivity)
        tv.textSize = 12f
        tv.includeFontPadding = false
        tv.setTextColor(Color.parseColor("#333333"))
        tv.text = text
        tv.setPadding(
            resources.getDimensionPixelSize(R.dimen.res_dp_16),
            resources.getDimensionPixelSize(R.dimen.res_dp_8),
            resources.getDimensionPixelSize(R.dimen.res_dp_16),
            resources.getDimensionPixelSize(R.dimen.res_dp_8)
        )
        tv.setBackgroundResource(R.drawable.common_rounded_f4f4f4_20)
        return tv
    }

    /**
     * Login and logout rebind every row; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        when (event.event) {
            UserEventType.LOGIN_SUCCEED, UserEventType.LOGOUT_SUCCEED -> {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Any member event rebinds every row, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        mAdapter.notifyDataSetChanged()
    }


}
