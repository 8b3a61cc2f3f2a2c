/*
 * Shows a pull-to-refresh, paged list of store dynamic posts, with a banner header when the banner
 * request returns any entries. onViewCreated connects the refresh layout to the view model's
 * refresh and loadMore calls, attaches the adapter, registers the LiveData observers and then
 * starts the first list load and the banner request. The observers put each result into mAdapter
 * and stop the refresh layout's animations. A like tap goes through the view model, and a row's
 * like state is changed only in onStoreDynamicPraiseEvent. The EventBus subscription lasts from
 * onViewCreated to onDestroyView, and a UserEvent reloads the list.
 */
package com.store.dynamic

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.BaseRefreshLoadMoreListener
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.store.R
import com.store.dynamic.event.StoreDynamicPraiseEvent
import com.store.dynamic.model.StoreDynamicListModel
import com.bradenia.common.event.UserEvent
import com.bradenia.common.router.RouterStore
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.utils.ext.create
import com.bradenia.common.vm.BannerViewModel
import com.xiaojinzi.component.impl.Router
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 星店动态
 */
class StoreDynamicFragment : BaseFragment() {

    /**
     * 星店动态
     */
    private val mStoreDynamicViewModel by viewModels<StoreDynamicViewModel>()

    /**
     * banner
     */
    private val mBannerViewModel by viewModels<BannerViewModel>()

    /**
     * Inflated once and reused. The load-more observer adds it as the adapter footer when a page
     * comes back empty, and the refresh observer removes it. It is lateinit, so it must be
     * inflated before the observers that use it are registered.
     */
    private lateinit var mNomoreFooter: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.store_dynamic_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStoreDynamicViewModel.registerView(this)
        mBannerViewModel.registerView(this)

        // Registers the subscriber methods below; onDestroyView undoes this, so events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this)


        // Inflated without a parent because the adapter attaches it as a footer later.
        mNomoreFooter = layoutInflater.inflate(R.layout.layout_footer_nomore, null, false)

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(
            object : BaseRefreshLoadMoreListener() {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    super.onRefresh(refreshLayout)
                    // Its result arrives in refreshLiveData and finishRefreshLiveData, which are
                    // handled in initObserves.
                    mStoreDynamicViewModel.refresh(mPageIndex, mPageSize)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    super.onLoadMore(refreshLayout)
                    // Its result arrives in loadMoreLiveData and finishLoadMoreLiveData.
                    mStoreDynamicViewModel.loadMore(mPageIndex, mPageSize)
                }
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // mAdapter is a property initializer, so it already exists here even though it is declared
        // further down.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter


        // The observers are registered before the first requests below are sent.
        initObserves()

        // autoRefresh runs the onRefresh callback above, which loads the first page.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()

        // The result is delivered through bannerLiveData and becomes the list header.
        mBannerViewModel.banner(3)

        requireView().findViewById<ImageView>(R.id.v_to_top).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        }
    }

    /**
     * Binds each post row. Rows are recycled, so every view is set in both branches of every
     * condition; this keeps one item's images, colours or divider from showing on another item.
     */
    private val mAdapter =
        object : BaseQuickAdapter<StoreDynamicListModel.Item, ViewHolder>(R.layout.store_dynamic_fragment_item) {
            override fun convert(helper: ViewHolder, item: StoreDynamicListModel.Item) {
                // position is taken as layoutPosition minus headerLayoutCount, so it counts data
                // rows only. With a banner header, the first post has layoutPosition 1 and
                // position 0.
                item?.let { item ->
                    val position = helper.layoutPosition - headerLayoutCount

                    helper.nameView.text = item.name
                    helper.descView.text = item.content
                    GlideUtils.display(mGlideRequestManager, item.icon, helper.logoView)

                    if (item.imageArr.isNullOrEmpty()) {
                        helper.imageHorizontalScrollView.visibility = View.GONE
                        helper.imageContainerView.removeAllViews()
                    } else {
                        helper.imageHorizontalScrollView.visibility = View.VISIBLE

                        // One image is shown large, and two or more are shown at the smaller size
                        // in a horizontal scroll. The zero case does not reach this branch because
                        // empty lists are handled above.
                        val width = when (item.imageArr?.size ?: 0) {
                            1 -> {
                                resources.getDimensionPixelSize(R.dimen.res_dp_170)
                            }
                            2 -> {
                                resources.getDimensionPixelSize(R.dimen.res_dp_95)
                            }
                            else -> {
                                resources.getDimensionPixelSize(R.dimen.res_dp_95)
                            }
                        }

                        // A recycled row's earlier image views are cleared before this item's
                        // are added.
                        helper.imageContainerView.removeAllViews()
                        // Each URL gets a new square RoundedImageView, width by width in size,
                        // with a right margin so the images in the row are spaced apart. The same
                        // default drawable is passed for both drawable arguments of the load.
                        item.imageArr?.forEach { url ->
                            helper.imageContainerView.addView(
                                RoundedImageView(context).apply {
                                    cornerRadius = resources.getDimension(R.dimen.res_dp_8)

                                    layoutParams = LinearLayout.LayoutParams(width, width).apply {
                                        rightMargin = resources.getDimensionPixelSize(R.dimen.res_dp_5)
                                    }

                                    GlideUtils.display(
                                        mGlideRequestManager,
                                        url,
                                        this,
                                        R.drawable.dongtai_default_map,
                                        R.drawable.dongtai_default_map
                                    )
                                }
                            )
                        }
                    }

                    // createTime is a string, so it is turned into a long before the friendly time
                    // span is worked out.
                    helper.timeView.text = TimeUtils.getFriendlyTimeSpanByNow(item.createTime.optToLong())
                    helper.praiseCountView.text = "${item.likeNum}人点赞"

                    // The liked state picks both the text colour and the heart icon, so the two
                    // always change together.
                    if (item.hasLike) {
                        helper.praiseCountView.setTextColor(Color.parseColor("#F97628"))
                        helper.praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_favorite_select,
                            0,
                            0,
                            0
                        )
                    } else {
                        helper.praiseCountView.setTextColor(Color.parseColor("#999999"))
                        helper.praiseCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_favorite_normal,
                            0,
                            0,
                            0
                        )
                    }

                    // The user is asked to log in first. The request sends the opposite of the
                    // current hasLike, and the count and icon on screen stay as they are until
                    // StoreDynamicPraiseEvent updates the item.
                    helper.praiseCountView.setOnClickListener(object : OnSingleClickListener() {
                        override fun onSingleClick(v: View?) {
                            requestUserLogin(mActivity) {
                                mStoreDynamicViewModel.dynamicPraise(item.id.optToString(), !item.hasLike)
                            }
                        }
                    })

                    // The divider above a row is hidden only for the first post, counted after any
                    // header.
                    if (position == 0) {
                        helper.topLineView.visibility = View.GONE
                    } else {
                        helper.topLineView.visibility = View.VISIBLE
                    }


                    // Opens the detail screen with the item's fields. Nullable values are turned
                    // into strings or an int, and a missing image list is passed as an empty list.
                    helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                        override fun onSingleClick(v: View?) {
                            Router.withApi(RouterStore::class.java).dynamicDetailActivity(
                                mActivity,
                                item.id.optToString(),
                                item.name.optToString(),
                                item.content.optToString(),
                                item.icon.optToString(),
                                item.createTime.optToString(),
                                item.imageArr ?: arrayListOf(),
                                item.likeNum.optToInt(),
                                item.hasLike
                            )
                        }
                    })

                    // A tap on the image strip is passed on to the row, so it opens the detail
                    // screen like a tap anywhere else on the row.
                    helper.imageContainerView.setOnClickListener {
                        helper.itemView.performClick()
                    }
                }
            }
        }

    /**
     * Looks up every row's views once, when the holder is created, so convert does not search the
     * layout again on each bind.
     */
    private class ViewHolder(view: View) : BaseViewHolder(view) {
        val logoView: ImageView = view.findViewById(R.id.logoView)
        val nameView: TextView = view.findViewById(R.id.nameView)
        val descView: TextView = view.findViewById(R.id.descView)
        val imageHorizontalScrollView: HorizontalScrollView = view.findViewById(R.id.imageHorizontalScrollView)
        val imageContainerView: LinearLayout = view.findViewById(R.id.imageContainerView)

        val timeView: TextView = view.findViewById(R.id.timeView)
        val praiseCountView: TextView = view.findViewById(R.id.praiseCountView)

        val topLineView: View = view.findViewById(R.id.topLineView)
    }

    private fun initObserves() {
        mStoreDynamicViewModel.finishRefreshLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        })

        mStoreDynamicViewModel.finishLoadMoreLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        })

        // A refresh replaces the whole list. Load more is turned back on, and the no-more footer
        // is removed because an earlier empty page may have added it. headerWithEmptyEnable keeps
        // the banner header visible while the empty view is shown.
        mStoreDynamicViewModel.refreshLiveData.observe(viewLifecycleOwner, Observer { data ->

            mAdapter.setEmptyView(
                layoutInflater.inflate(R.layout.common_empty_dynamic, null, false))
            mAdapter.headerWithEmptyEnable = true

            mAdapter.setList(data?.storeDynamicData?.list)

            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
            mAdapter.removeFooterView(mNomoreFooter)
        })

        // New items are appended. A null or empty page means there is no further data: for
        // example, after a last page of zero items, load more is switched off and the footer
        // appears until the next refresh.
        mStoreDynamicViewModel.loadMoreLiveData.observe(viewLifecycleOwner, Observer {
            it?.list?.let { data ->
                mAdapter.addData(data)
            }

            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .setEnableLoadMore(false)
                mAdapter.addFooterView(mNomoreFooter)
            }
        })
        // An empty or null banner result removes the header. Otherwise a new banner layout is
        // inflated each time, started, and set as the adapter header.
        mBannerViewModel.bannerLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isNullOrEmpty()) {
                mAdapter.removeAllHeaderView()
            } else {
                with(layoutInflater.inflate(R.layout.res_banner, null, false)) {
                    findViewById<Banner<*, *>>(R.id.bannerView).create(
                        mActivity,
                        mGlideRequestManager,
                        it,
                        mStoreDynamicViewModel,
                        findViewById<LinearLayout>(R.id.v_indicator_ll)
                    ).start()
                    mAdapter.setHeaderView(this)
                }
            }
        })
    }

    /**
     * Finds every item whose id matches the event and updates it. The like count is moved from its
     * current value: for example, a likeNum of "12" becomes "13" when the event is a praise and
     * "11" when it is an unpraise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStoreDynamicPraiseEvent(event: StoreDynamicPraiseEvent) {
        mAdapter.data.forEachIndexed { index, item ->
            if (item.id == event.dynamicId) {
                item.hasLike = event.isPraise

                val praiseCount = item.likeNum.optToLong()

                item.likeNum = ((if (item.hasLike) {
                    praiseCount + 1
                } else {
                    praiseCount - 1
                }).toString())

                // notifyItemChanged works on adapter positions, which include the header, so
                // headerLayoutCount is added to the data index.
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }
    }

    /**
     * A user event reloads the list from the first page through the same refresh path used on
     * start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView, which pairs with the registration in
        // onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
