/*
 * Shows recommended goods in a two-column grid. If data holds a JSON list before the view is
 * created, that list is parsed directly. Otherwise the fragment observes the view model's
 * recommendList live data and requests it. The Goods list it receives is turned into JSON and
 * parsed back as RecommendData, so both paths share showList. Each cell shows an image, name,
 * price view and sale count, and opens goods detail on click. The fragment is registered on
 * EventBus from onViewCreated until onDestroyView, and it redraws every cell on login, logout and
 * member events.
 */
package com.meltevan.goods.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.syrerix.kotlin.android.decoration.GridLayoutDecoration
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.model.good.RecommendData
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.vm.GoodsViewModel
import com.meltevan.goods.R
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsRecommendFragment : BaseFragment() {

    private lateinit var mGoodsViewModel: GoodsViewModel

    /**
     * Expected to be a JSON array of RecommendData. It must be set before onViewCreated, and a
     * blank value makes the fragment fetch from the view model instead.
     */
    @JvmField
    var data: String = ""

    /**
     * Read once in onViewCreated to show or hide v_header, so later changes have no effect.
     */
    @JvmField
    var mShowHeader = true

    /**
     * Built with the fragment, but it reaches mGlideRequestManager and layoutInflater only at bind
     * time, after the fragment is attached.
     */
    private val mAdapter =
        object : BaseQuickAdapter<RecommendData, BaseViewHolder>(R.layout.recommend_item) {

            override fun convert(helper: BaseViewHolder, item: RecommendData) {
                item?.let {
                    GlideUtils.display(
                        mGlideRequestManager,
                        item.image,
                        helper.getView(R.id.imageView),
                        R.drawable.list_default_map,
                        R.drawable.list_default_map
                    )
                    helper.setText(R.id.titleView, item.name)
                    val priceContainerView = helper.getView<LinearLayout>(R.id.priceContainerView)
                    priceContainerView?.let {
                        // A recycled holder still carries the price view from its previous item,
                        // so it is cleared first to keep one price view per cell.
                        priceContainerView.removeAllViews()
                        priceContainerView.addView(
                            ViewUtils.createPriceView(
                                layoutInflater,
                                item.tag,
                                item.price,
                                item.tagPrice
                            )
                        )
                    }
                    // The listener is set again on each bind so it captures the id of the item now
                    // shown.
                    helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                        override fun onSingleClick(v: View?) {
                            Router.withApi(RouterGoods::class.java)
                                .detail(mActivity, item.id.optToString())
                        }
                    })
                    // For example, a saleCount of 12 shows "已售12".
                    helper.setText(R.id.v_sale_count, "已售${item.saleCount}")
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.recommend_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs before data and mShowHeader are read below.
        Component.inject(this)
        // This registration pairs with the unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two must stay balanced when the view is
        // recreated.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.v_header).visibility =
            if (mShowHeader) View.VISIBLE else View.GONE
        mGoodsViewModel = ViewModelProvider(this).get(GoodsViewModel::class.java)
        registerView(mGoodsViewModel, this)
        // The observer is attached only in the fetch branch, so a fragment given data never
        // listens to the view model.
        if (data.isNotBlank()) {
            showList(data)
        } else {
            observers()
            mGoodsViewModel.recommendList()
        }
    }

    private fun observers() {
        // Bound to viewLifecycleOwner, so observation stops when the view is destroyed.
        mGoodsViewModel.recommendListLiveData.observe(
            viewLifecycleOwner,
            object : Observer<List<GoodsDetailModel.Goods>> {

                override fun onChanged(t: List<GoodsDetailModel.Goods>?) {
                    // The JSON round trip maps Goods to RecommendData by matching field names, and
                    // any field without a match is dropped.
                    showList(Gson().toJson(t))
                }
            })
    }

    private fun showList(str: String) {
        val list = Gson().fromJson<List<RecommendData>>(str,
            object : TypeToken<List<RecommendData>>() {}.type
        )
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recommendRecyclerView)
        // A fresh layout manager replaces the old one on every call.
        recyclerView.layoutManager = GridLayoutManager(mActivity, 2)
        val marginTop: Int = resources.getDimensionPixelOffset(R.dimen.res_dp_12)
        val marginRight: Int = resources.getDimensionPixelOffset(R.dimen.res_dp_12)
        val spaceHorizontal: Int = resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        val spaceVertical: Int = resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        // The decoration is added once, so calling showList again on the same view does not
        // stack the spacing.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            GridLayoutDecoration(
                spaceHorizontal,
                marginTop,
                marginRight,
                spaceVertical
            )
        )
        recyclerView.adapter = mAdapter
        // setList replaces the whole list rather than appending to it.
        mAdapter.setList(list)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Other user event types are ignored.
        when (event.event) {
            UserEventType.LOGIN_SUCCEED -> {
                mAdapter.notifyDataSetChanged()
            }
            UserEventType.LOGOUT_SUCCEED -> {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        // Every member event redraws all visible cells, whatever it carries.
        mAdapter.notifyDataSetChanged()
    }

}
