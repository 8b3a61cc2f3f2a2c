/*
 * Shows the user's collected goods in a list, with a recommended-goods fragment below it, and lets
 * the user add a collected item to the shopping cart. onCreate sets up three view models and
 * registers with EventBus, attaches the observers, and then requests the collection, which arrives
 * through LiveData and fills the GoodsAdapter. An add-to-cart tap asks for login, then fetches the
 * goods types; that LiveData starts the cart add, and a successful add posts a ShoppingCartEvent.
 * EventBus events remove an uncollected item, reload the list after a new collection, or redraw
 * the rows after a membership change.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.vm.UserCollectionViewModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.adapter.GoodsAdapter
import com.bradenia.common.event.GoodsCancelCollectSucceedEvent
import com.bradenia.common.event.GoodsCollectSucceedEvent
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.ShoppingCartViewModel
import com.xiaojinzi.component.impl.Router
import kotlinx.android.synthetic.main.user_collection_list_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCollectionListActivity : BaseActivity() {

    /**
     * Assigned in onCreate before observers() or any request reads it.
     */
    private lateinit var mCollectionViewModel: UserCollectionViewModel
    val mGoodsViewModel by viewModels<GoodsViewModel>()
    private lateinit var mAdapter: GoodsAdapter
    private val mShoppingCartViewModel by viewModels<ShoppingCartViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.user_collection_list_activity)

        mCollectionViewModel = ViewModelProvider(this).get(UserCollectionViewModel::class.java)
        registerView(mCollectionViewModel, this)
        registerView(mGoodsViewModel, this)
        registerView(mShoppingCartViewModel, this)

        // Paired with the unregister in onDestroy so the bus drops this activity when it goes
        // away.
        EventBus.getDefault().register(this)
        // Observers are attached before mAdapter is assigned. This works because LiveData only
        // calls lifecycle-bound observers once the activity is at least STARTED, which is after
        // onCreate returns.
        observers()

        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = GoodsAdapter(mGlideRequestManager, mGoodsAdapterCallback, true)
        recyclerView.adapter = mAdapter

        // Starts the load; the result comes back through collectionListLiveData and is not
        // returned here.
        mCollectionViewModel.collectionList()

        // Recommended goods list shown below the collection
        val fragmentManager = supportFragmentManager
        // The routed result is added to recommendFrameLayout only if it is a Fragment; otherwise
        // that area stays empty.
        with(Router.with(RouterConfig.Goods.PATH_FRAGMENT_RECOMMEND_LIST).navigate()) {
            if (this is Fragment) {
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                transaction.add(R.id.recommendFrameLayout, this)
                transaction.commit()
            }
        }

        v_to_top.setOnClickListener {
            v_scroll.smoothScrollTo(0, 0)
        }
    }

    private fun observers() {
        mCollectionViewModel.collectionListLiveData.observe(this, Observer {
            // The visibility swap only decides which view shows. The adapter still receives the
            // rebuilt list, so an empty result also clears old rows.
            if (it.isNullOrEmpty()) {
                recyclerView.visibility = View.GONE
                v_empty.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                v_empty.visibility = View.GONE
            }
            // Each collection item becomes a GoodsAdapter.Data with its id turned into a String,
            // and setNewData replaces the adapter's whole data set.
            val list = mutableListOf<GoodsAdapter.Data>()
            it.forEach {
                list.add(
                    GoodsAdapter.Data(
                        it.id.toString(),
                        it.image,
                        it.name,
                        it.price,
                        it.tag,
                        it.tagPrice,
                        it.favNum
                    )
                )
            }
            mAdapter.setNewData(list)
        })

        mGoodsViewModel.goodsTypeLiveData.observe(this, Observer {
            // Only the first goods type and its first unit are used, and the quantity added is
            // always "1". Without any type or unit, an error toast is posted instead.
            if (it.isNotEmpty() && it[0].unitsVo.isNotEmpty()) {
                mShoppingCartViewModel.add(
                    optToString(it[0].goodsId),
                    optToString(it[0].id),
                    "1", it[0].unitsVo?.get(0)?.id!!.toString()
                )
            } else {
                mGoodsViewModel.showErrorToastLiveData.postValue("没有获取到规格信息")
            }
        })

        mShoppingCartViewModel.shoppingCartAddSucceed.observe(this, Observer {
            // Tells other screens that the cart changed before showing the success toast.
            EventBus.getDefault().post(ShoppingCartEvent(ShoppingCartEventType.ADD_SUCCEED))
            mShoppingCartViewModel.showToastLiveData.postValue("添加成功")
        })
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate passes it to
     * the adapter.
     */
    private val mGoodsAdapterCallback = object : GoodsAdapter.Callback {

        override fun addShoppingCartClick(position: Int, item: GoodsAdapter.Data) {
            // goodsType runs only inside the block handed to requestUserLogin.
            requestUserLogin(mActivity) {
                mGoodsViewModel.goodsType(item.id.toString())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsCancelCollectSucceedEvent(event: GoodsCancelCollectSucceedEvent) {
        // Matches on the String id. An id that is not shown gives -1, so the event is ignored.
        var removeIndex = mAdapter.data.indexOfFirst { it.id == event.goodsId }
        if (removeIndex > -1) {
            if (removeIndex < mAdapter.data.size) {
                mAdapter.remove(removeIndex)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsCollectSucceedEvent(event: GoodsCollectSucceedEvent) {
        // Fetches the whole list again instead of inserting the newly collected item.
        mCollectionViewModel.collectionList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        // The data is unchanged; every row is redrawn so member-dependent content is rebound.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered while teardown runs.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    data class RecommendData(
        var categoryId: String?,
        var id: String?,
        var image: String?,
        var name: String?,
        var price: String?,
        var saleCount: String?,
        var subCategoryId: String?,
        var tag: String?,
        var tagPrice: String?
    )
}
