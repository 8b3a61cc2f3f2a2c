/*
 * Shows a searchable, paged goods list whose rows can be added to the shopping cart, plus a total
 * price for the cart ids in mCartIds. Pull-to-refresh, load-more and the keyboard search action
 * all go through search. Its result arrives in the searchLiveData observer, which either replaces
 * or appends adapter rows. An add click asks GoodsViewModel for the item's goods types, and the
 * first type and unit are then added to the cart. A successful add posts a ShoppingCartEvent on
 * EventBus and shows a toast, while the total comes back through orderPriceLiveData.
 */
package com.meltevan.cou_dan

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.widget.listener.BaseRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.bradenia.common.RouterConfig
import com.bradenia.common.adapter.GoodsAdapter
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.api.search.SearchReqModel
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.router.RouterApp
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.common.vm.SearchViewModel
import com.bradenia.common.vm.ShoppingCartViewModel
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router
import kotlinx.android.synthetic.main.cou_dan_list_fragment.*
import org.greenrobot.eventbus.EventBus

class CouDanListActivity : BaseActivity() {
    private var mSelectedPosition = 0
    private val mSearchViewModel by viewModels<SearchViewModel>()
    private val mGoodsViewModel by viewModels<GoodsViewModel>()
    private val mShoppingCartViewModel by viewModels<ShoppingCartViewModel>()
    private val mOrderViewModel by viewModels<OrderViewModel>()
    /**
     * Lazy, so the adapter is built at its first use in onCreate. mGoodsAdapterCallback is
     * declared further down, and an eager initializer here would run before that property is
     * assigned and pass null.
     */
    private val mAdapter: GoodsAdapter by lazy { GoodsAdapter(mGlideRequestManager,mGoodsAdapterCallback) }

    @JvmField
    var mCartIds: ArrayList<String> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cou_dan_list_fragment)
        Component.inject(this)

        registerView(mSearchViewModel, this@CouDanListActivity)
        registerView(mGoodsViewModel, this@CouDanListActivity)
        registerView(mShoppingCartViewModel,this@CouDanListActivity)
        registerView(mOrderViewModel,this@CouDanListActivity)


        recyclerView.layoutManager = LinearLayoutManager(this@CouDanListActivity)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            //条目底部的距离
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = resources.getDimensionPixelSize(R.dimen.res_dp_1)
            }
        })
        recyclerView.adapter = mAdapter
        smartRefreshLayout.setOnRefreshLoadMoreListener(object :BaseRefreshLoadMoreListener() {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                super.onRefresh(refreshLayout)
                search(mPageIndex,true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                super.onLoadMore(refreshLayout)

                search(mPageIndex,false)
            }
        })
        initObserves()
        // Starts the first load through the same onRefresh path, so page results replace any rows.
        smartRefreshLayout.autoRefresh()

        v_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action restarts the list through a refresh; returning
                // false for other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    smartRefreshLayout.autoRefresh()
                    return true
                }
                return false
            }
        })

        calPrice()
        v_shopping_cart.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the main screen through the router API, passing the shopping-cart index
                // constant and an empty extra argument.
                Router.withApi(RouterApp::class.java).main(this@CouDanListActivity,RouterConfig.App.VALUE_MAIN_INDEX_SHOPPING_CART,"")
            }
        })

        }




    private fun initObserves() {
        // Shows the calculated total with setMoney and the hint text from the same response.
        mOrderViewModel.orderPriceLiveData.observe(this@CouDanListActivity, Observer {
            v_total.setMoney(it.totalAmount)
            tipView.text = it.desc
        })
        mSearchViewModel.searchLiveData.observe(this@CouDanListActivity, Observer {
            //解析数据
            val mutableList = mutableListOf<GoodsAdapter.Data>()
            // A null list or null entries are skipped, so an empty page on refresh clears the
            // adapter.
            it?.pageGoods?.list?.forEach { good ->
                good?.let { it ->
                    mutableList.add(
                        GoodsAdapter.Data(
                            it.id,
                            it.image,
                            it.name,
                            it.price,
                            it.tag,
                            it.tagPrice,
                            it.saleCount

                        )
                    )
                }
            }

        // Replace or append is chosen from the layout's refreshing state at the time the result
        // arrives. A pull or keyboard search replaces the rows, while a load-more appends the new
        // page after the existing ones.
        if (smartRefreshLayout.isRefreshing) {
            mAdapter.setNewData(mutableList)
        } else {
            mAdapter.addData(mutableList)
        }

        // Both are finished because either a refresh or a load-more may be the pending action for
        // this result.
        smartRefreshLayout.finishLoadMore()
        smartRefreshLayout.finishRefresh()
        })
        mGoodsViewModel.goodsTypeLiveData.observe(this,Observer {
            // Only the first goods type and its first unit are added, with quantity one; nothing is
            // added when there is no type or the type has no unit.
            it?.firstOrNull()?.let { goodsType ->
             goodsType.unitsVo?.firstOrNull()?.let { unit -> mShoppingCartViewModel.add(optToString(goodsType.goodsId),optToString(goodsType.id),"1",unit.id.toString()) }
            }

        })
        mShoppingCartViewModel.shoppingCartAddSucceed.observe(this@CouDanListActivity, Observer {
            // Subscribers on EventBus learn of the add; the toast text means "added successfully".
            EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
            mShoppingCartViewModel.showToastLiveData.postValue("添加成功")
        })
    }

    private fun search(pageIndex: Int, isRefresh: Boolean) {
        var key =  v_search.text.toString()
        // Each request asks for 20 items of the given page, filtered by the current search text.
        val searchRequest= SearchReqModel(
            keyword=key,
            page = pageIndex,
            size = 20
        )
        mSearchViewModel.search(searchRequest)


    }


    private fun calPrice() {
        // No total is requested for an empty cart id list, so the total and tip views then keep
        // what the layout shows.
        if (mCartIds.size>0){
            mOrderViewModel.calTotal(OrderConfirmReq(cartIds = mCartIds))
        }

    }


    private val mGoodsAdapterCallback = object : GoodsAdapter.Callback {
            // Clicking add on a row starts a two-step add: goodsType loads the item's types, and
            // the goodsTypeLiveData observer performs the actual cart add.
            override fun addShoppingCartClick(position: Int, item: GoodsAdapter.Data) {
                mSelectedPosition = position
                mGoodsViewModel.goodsType(optToString(item.id))
            }
        }

}
