/*
 * Shows one product's page: onCreate wires a goods view model and a shopping-cart view model,
 * registers with EventBus, sets up the toolbar and scroll behaviour, then requests the detail and
 * the recommendation list for goodsId. LiveData observers turn results into the price block,
 * recommend and collect states, a recommendation grid capped at six items and a cart badge. The
 * toolbar starts fully transparent and fades in as the page scrolls, and the tab for the section
 * that has reached the toolbar is highlighted. Tapping a tab scrolls to its section. Price display
 * depends on the goods tag and the user's member state, so login, logout and member events all
 * re-run showPrice.
 */
package com.meltevan.goods.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.utils.ext.setStrike
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.RouterConfig
import com.bradenia.common.event.ShoppingCartEvent
import com.bradenia.common.event.ShoppingCartEventType
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.UnitsVo
import com.bradenia.common.router.RouterApp
import com.bradenia.common.utils.BannerItem
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.GoodsViewModel
import com.bradenia.common.vm.ShoppingCartViewModel
import com.meltevan.goods.R
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import kotlinx.android.synthetic.main.goods_detail_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Members marked internal can be called and changed by other classes in the same module, such as
 * the observer and click listeners that receive this activity.
 */
class GoodsDetailActivity : BaseActivity() {

    @JvmField
    var goodsId: String = ""

    /**
     * Current spec choice, starting with no type or unit and a quantity of 1. Nothing in this
     * class reads or writes these after startup, so other classes holding the activity keep them
     * up to date.
     */
    internal var mSelectedGoodsType: GoodsType? = null
    internal var mSelectedNumber = 1
    internal var mSelectedUnit: UnitsVo? = null
    /**
     * Local recommend count shown in recommendView. setRecommend moves it by exactly one per
     * result and never refetches it.
     */
    internal var mPraiseCount: Long = 0
    internal lateinit var mGoodsViewModel: GoodsViewModel
    internal lateinit var mShoppingCartViewModel: ShoppingCartViewModel
    /**
     * showPrice and getPrice return early while this is still null.
     */
    internal var mGoodsDetailModel: GoodsDetailModel? = null
    /**
     * toolbar高度
     */
    private var mToolbarHeight = 0
    /**
     * Created on the first cart-count result and reused afterwards, so only one badge is ever
     * attached to the cart icon.
     */
    private var mCartBadge: Badge? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_detail_activity)
        // Both view models are scoped to this activity, so they survive configuration changes
        // together with their LiveData.
        mGoodsViewModel = ViewModelProvider(this)[GoodsViewModel::class.java]
        mGoodsViewModel.registerView(this)
        mShoppingCartViewModel = ViewModelProvider(this)[ShoppingCartViewModel::class.java]
        mShoppingCartViewModel.registerView(this)
        // Must run before getDetail(goodsId) below, which is the only place in this class that
        // reads goodsId.
        Component.inject(this)
        // Paired with the unregister in onDestroy. Without that unregister, the bus would keep
        // delivering user events to a destroyed activity.
        EventBus.getDefault().register(this)

        // Makes the placeholder view exactly as tall as the status bar, so content under the
        // transparent toolbar starts below it.
        v_status_bar.layoutParams = v_status_bar.layoutParams.apply {
            height = ImmersionBar.getStatusBarHeight(this@GoodsDetailActivity)
        }
        initObserves()
        v_to_top.setOnClickListener {
            scrollView.smoothScrollTo(0, 0)
        }
        toolbarLeft.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                onBackPressed()
            }
        })

        toolbarGoods.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                scrollView.smoothScrollTo(0, 0)
            }
        })
        // The target is the section's top minus the toolbar height plus one pixel. The extra pixel
        // keeps the section past the boundary instead of exactly on it when the strict less-than
        // tests in the scroll listener run.
        toolbarRecommend.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                scrollView.smoothScrollTo(
                        0,
                        goodsRecommendLayout.top - toolbar.height + 1
                )
            }
        })
        toolbarDetail.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                scrollView.smoothScrollTo(
                        0,
                        detailLayout.top - toolbar.height + 1
                )
            }
        })
        // 消费toolbar点击事件
        toolbar.setOnClickListener { }
        // mutate() gives this view its own drawable state, so setting alpha here does not change
        // other views that share the same background resource.
        toolbar.background.mutate()
        toolbar.background.alpha = 0
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Until the toolbar is measured its height is 0, and the alpha formula below would
                // divide by zero.
                if (toolbar.height <= 0) {
                    return
                }
                // Cached once from the first measured height. The alpha math below still reads
                // toolbar.height directly.
                if (mToolbarHeight == 0) {
                    mToolbarHeight = toolbar.height
                }
                // 滑动距离
                val scrollHeight = scrollY
                // 255 * 滑动距离 / toolbar高度 计算透明值，最大不能超过255
                var alpha = Math.min(255, 255 * scrollHeight / toolbar.height)
                // Example with a 150 px toolbar: scrollY 75 gives 255*75/150 = 127. Any scrollY of
                // 150 or more is clamped to 255.
                toolbar.background.alpha = alpha

                // With a 150 px toolbar, scrollY 141 gives alpha 239 and 142 gives 241, so the
                // title and dark icons appear at about 94% of the toolbar height.
                if (alpha >= 240) {
                    toolbarCenter.visibility = View.VISIBLE
                    toolbarLeft.setImageResource(R.drawable.icon_globle_back)
                    toolbarShare.setImageResource(R.drawable.icon_productdetail_shareselect)
                } else {
                    toolbarCenter.visibility = View.GONE
                    toolbarLeft.setImageResource(R.drawable.icon_productdetail_back)
                    toolbarShare.setImageResource(R.drawable.icon_productdetail_share)
                }

                when {
                    // Compares each section's on-screen y with the toolbar height. detailLayout is
                    // tested first, so when both sections have passed under the toolbar the detail
                    // tab wins. If neither has passed, the goods tab is selected.
                    detailLayout.getLocation()[1] < toolbar.height -> {
                        setToolbarSelected(
                                toolbarDetail,
                                v_toolbarDetail_indicator
                        )
                        setToolbarUnSelected(
                                v_toolbarGoods_indicator,
                                v_toolbarRecommend_indicator,
                                toolbarGoods,
                                toolbarRecommend
                        )
                    }
                    goodsRecommendLayout.getLocation()[1] < toolbar.height -> {
                        setToolbarSelected(
                                toolbarRecommend,
                                v_toolbarRecommend_indicator
                        )
                        setToolbarUnSelected(
                                v_toolbarGoods_indicator,
                                v_toolbarDetail_indicator,
                                toolbarGoods,
                                toolbarDetail
                        )
                    }
                    else -> {
                        setToolbarSelected(
                                toolbarGoods,
                                v_toolbarGoods_indicator
                        )
                        setToolbarUnSelected(
                                v_toolbarRecommend_indicator,
                                v_toolbarDetail_indicator,
                                toolbarRecommend,
                                toolbarDetail
                        )
                    }
                }
            }
        })
        // Opens the main screen on its shopping-cart page instead of a separate cart screen.
        shoppingCartView.setOnClickListener(View.OnClickListener {
            Router.withApi(RouterApp::class.java)
                    .main(mActivity, RouterConfig.App.VALUE_MAIN_INDEX_SHOPPING_CART, "")
        })
        // The detail and the recommendation list are requested together. Their results arrive
        // through the observers set up in initObserves.
        mGoodsViewModel.getDetail(goodsId)
        mGoodsViewModel.recommendList()
    }

    override fun onResume() {
        super.onResume()
        // The cart count is refreshed on every return to this screen, but only for logged-in
        // users. Otherwise the badge keeps its last value or is never created.
        if (UserUtils.isLogin()) {
            mShoppingCartViewModel.shoppingCartCount()
        }
    }

    override fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    private fun initObserves() {
        mGoodsViewModel.detailLiveData.observe(this, GoodsDetailObserver(this))
        mGoodsViewModel.goodsRecommendSucceedLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // Writes the new like state back into the cached detail before updating the view,
                // so later reads of detailLiveData see the current value. A null result throws at
                // the !! below.
                mGoodsViewModel.detailLiveData.value?.hasLike = it
                setRecommend(it!!)
            }
        })
        mGoodsViewModel.goodsCollectSucceedLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                mGoodsViewModel.detailLiveData.value?.hasFav = it
                setCollect(it!!)
            }
        })
        mGoodsViewModel.recommendListLiveData.observe(this, object : Observer<List<GoodsDetailModel.Goods>>{
            override fun onChanged(list: List<GoodsDetailModel.Goods>?) {
                // Only the first six items are shown. A list of 10 becomes items 0 to 5, and
                // shorter lists are passed through unchanged.
                if (list!!.size > 6) {
                    initRecommend(list.subList(0, 6))
                } else {
                    initRecommend(list)
                }
            }
        })
        mShoppingCartViewModel.shoppingCartAddSucceed.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // After a successful add, three things happen: the cart count is refetched for the
                // badge, other screens are told through ShoppingCartEvent, and a toast is posted
                // through the view model's LiveData.
                mShoppingCartViewModel.shoppingCartCount()
                EventBus.getDefault().post(ShoppingCartEvent(event = ShoppingCartEventType.ADD_SUCCEED))
                mShoppingCartViewModel.showToastLiveData.postValue("添加成功")
            }
        })
        mShoppingCartViewModel.shoppingCartCountLiveData.observe(this, object : Observer<Long> {
            override fun onChanged(it: Long?) {
                // One badge view is bound to the cart icon and takes each new count. Counts are
                // shown inexactly because of setExactMode(false).
                (mCartBadge ?: QBadgeView(this@GoodsDetailActivity).bindTarget(shoppingCartView).also { mCartBadge = it })
                        .setBadgeTextSize(10f, true)
                        .setBadgeTextColor(Color.WHITE)
                        .setBadgeBackgroundColor(Color.parseColor("#E1110B"))
                        .setBadgeNumber(it!!.toInt())
                        .setExactMode(false)
                        .setGravityOffset(0f, 20f, false)
            }
        })
    }

    /**
     * All three price blocks are hidden first, so only the branch taken below ends up visible.
     * This also makes repeated calls from user events safe to stack.
     */
    internal fun showPrice() {
        v_tejia.visibility = View.GONE
        v_member.visibility = View.GONE
        v_not_member.visibility = View.GONE
        mGoodsDetailModel ?: return
        // Tag "2" shows tagPrice large with the struck-through price. Tag "1" splits on
        // membership: members see tagPrice with price struck, and non-members see price large with
        // tagPrice as plain text. Any other tag, including null, falls back to the non-member
        // layout.
        if (mGoodsDetailModel?.goods?.tag == "2") {
            v_tejia.visibility = View.VISIBLE
            v_tejia_price.setMoney(mGoodsDetailModel?.goods?.tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
            v_tejia_old_price.setMoney(mGoodsDetailModel?.goods?.price).setStrike()
        } else if (mGoodsDetailModel?.goods?.tag == "1") {
            if (UserUtils.isMember()) {
                v_member.visibility = View.VISIBLE
                v_member_price.setMoney(mGoodsDetailModel?.goods?.tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                v_member_old_price.setMoney(mGoodsDetailModel?.goods?.price).setStrike()
            } else {
                v_not_member.visibility = View.VISIBLE
                v_not_member_price.setMoney(mGoodsDetailModel?.goods?.price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                v_not_member_old_price.setMoney(mGoodsDetailModel?.goods?.tagPrice)
            }
        } else {
            v_not_member.visibility = View.VISIBLE
            v_not_member_price.setMoney(mGoodsDetailModel?.goods?.price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
            v_not_member_old_price.setMoney(mGoodsDetailModel?.goods?.tagPrice)
        }
    }

    internal fun setRecommendCountText() {
        recommendView.text = "${mPraiseCount}人推荐"
    }

    /**
     * Mirrors the branch choice of showPrice and returns the amount shown large. Example: tag "1"
     * for a non-member returns price, while tag "2" returns tagPrice for everyone.
     */
    internal fun getPrice(): String {
        mGoodsDetailModel ?: return ""
        return if (mGoodsDetailModel?.goods?.tag == "2") {
            mGoodsDetailModel?.goods?.tagPrice.optToString()
        } else if (mGoodsDetailModel?.goods?.tag == "1") {
            if (UserUtils.isMember()) {
                mGoodsDetailModel?.goods?.tagPrice.optToString()
            } else {
                mGoodsDetailModel?.goods?.price.optToString()
            }
        } else {
            mGoodsDetailModel?.goods?.price.optToString()
        }
    }

    /**
     * The spec picker, buy button and add-to-cart button each get their own listener, built from
     * this activity, the same spec list and the same image string.
     */
    internal fun initSpecSelect(goodsType: List<GoodsType>, imageStr: String) {
        spec_select_view.setOnClickListener(SpecSelectClickListener(this, goodsType, imageStr))

        buyView.setOnClickListener(BuyClickListener(this, goodsType, imageStr))
        addShoppingCartView.setOnClickListener(
            AddToCartClickListener(
                this,
                goodsType,
                imageStr
            )
        )
    }

    internal fun initGoodsDetailImages(it: GoodsDetailModel) {
        // The container is cleared first, so a second detail result replaces the images instead of
        // appending to them.
        goodsDetailGR.removeAllViews()
        it.imageArr?.forEach {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.adjustViewBounds = true
            val params =
                    LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            // The 20 bottom margin is in raw pixels, not dp.
            params.bottomMargin = 20
            imageView.layoutParams = params

            goodsDetailGR.addView(imageView)
            GlideUtils.display(
                    mGlideRequestManager,
                    it,
                    imageView,
                    R.drawable.detail_default_map,
                    R.drawable.detail_default_map
            )
        }
    }

    private fun initRecommend(
        it: List<GoodsDetailModel.Goods>
    ) {
        // A new three-column layout manager and adapter are set on every list emission. Six items
        // therefore fill two rows.
        recommendRecyclerView.layoutManager = GridLayoutManager(mActivity, 3)
        recommendRecyclerView.adapter =
                RecommendAdapter(
                        this,
                        it,
                        R.layout.goods_detail_recommend_item,
                        it
                )
    }

    internal fun initGoodsDetails(it: GoodsDetailModel) {
        details_ll.removeAllViews()
        val detailList = arrayListOf<String>()
        // Each blank or null field is skipped, and the rest become "label,value" strings. Split on
        // the comma, these give the title and value of one row.
        if (!it.goodsDetailDescView?.place.isNullOrBlank()) {
            detailList.add("产地," + it.goodsDetailDescView?.place)
        }
        if (!it.goodsDetailDescView?.specification.isNullOrBlank()) {
            detailList.add("规格," + it.goodsDetailDescView?.specification)
        }
        if (!it.goodsDetailDescView?.weight.isNullOrBlank()) {
            detailList.add("重量," + it.goodsDetailDescView?.weight)
        }
        if (!it.goodsDetailDescView?.saveDate.isNullOrBlank()) {
            detailList.add("保质期," + it.goodsDetailDescView?.saveDate)
        }
        if (!it.goodsDetailDescView?.saveWay.isNullOrBlank()) {
            detailList.add("储存方式," + it.goodsDetailDescView?.saveWay)
        }
        detailList.forEachIndexed { index, s ->
            val view = layoutInflater.inflate(R.layout.goods_detail_details_view, null, false)
            val detailArr = s.split(",")
            view.findViewById<TextView>(R.id.title).text = detailArr[0]
            view.findViewById<TextView>(R.id.value).text = detailArr[1]
            // Rows are added in list order, and a 1dp divider view is added before each row except
            // the last. Three rows give: divider, row, divider, row, row.
            if (index != detailList.lastIndex) {
                val divider = View(mActivity)
                divider.layoutParams =
                        ViewGroup.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.res_dp_1))
                divider.setBackgroundColor(Color.parseColor("#EEEEEE"))

                details_ll.addView(divider)
            }
            details_ll.addView(view)
        }
    }

    internal fun initBanner(headImageArr: List<String>?) {
        // Each image is wrapped in a BannerItem whose second argument is its index as a string.
        val bannerList = ArrayList<BannerItem>()
        headImageArr?.forEachIndexed { index, s ->
            bannerList.add(BannerItem("", index.toString(), s, ""))
        }

        // A null or empty list hides the pager, so the counter text keeps whatever it held before.
        if (!headImageArr.isNullOrEmpty()) {
            goodsDetailIndicatorText.text = "1/${headImageArr.size}"
            topImagePager.visibility = View.VISIBLE
            topImagePager
                    .setIndicator(CircleIndicator(mActivity), false)
                    .setAdapter(
                            GoodsBannerAdapter(
                                    this,
                                    bannerList,
                                    bannerList
                            )
                    )
                    .setLoopTime(5000L)
                    .setIndicatorGravity(1)
                    .addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {

                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {

                        }

                        // position is zero-based. With three images, the last page shows "3/3".
                        override fun onPageSelected(position: Int) {
                            goodsDetailIndicatorText.text = "${position + 1}/${headImageArr.size}"
                        }
                    }).start()
        } else {
            topImagePager.visibility = View.GONE

        }
    }

    internal fun setRecommend(it: Boolean) {
        when (it) {
            true -> {
                // Each result adjusts the local count by one and recolours the text and icon. No
                // new count is fetched from the server.
                mPraiseCount++
                setRecommendCountText()
                recommendView.setTextColor(Color.parseColor("#F97628"))
                recommendView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_favorite_select,
                        0,
                        0,
                        0
                )
            }
            else -> {
                mPraiseCount--
                setRecommendCountText()
                recommendView.setTextColor(Color.parseColor("#999999"))
                recommendView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_favorite_normal,
                        0,
                        0,
                        0
                )
            }
        }
    }

    /**
     * Only the collection icon changes. Like setRecommend, it does not touch any count.
     */
    internal fun setCollect(it: Boolean) {
        when (it) {
            true -> {
                collectionView.setImageResource(R.drawable.icon_productdetail_collected)
            }
            else -> {
                collectionView.setImageResource(R.drawable.icon_productdetail_collect)
            }
        }
    }

    private fun setToolbarSelected(
        selectedView: TextView,
        selectedIndicator: View
    ) {
        selectedView.setTextColor(Color.parseColor("#F97628"))
        selectedView.paint.isFakeBoldText = true
        // textSize is set in sp, so the selected tab grows from 12 to 14 and is drawn bold through
        // its paint instead of through a typeface.
        selectedView.textSize = 14f
        selectedIndicator.visibility = View.VISIBLE
    }

    private fun setToolbarUnSelected(
        unselectedIndicator1: View,
        unselectedIndicator2: View,
        vararg unselectedViewArray: TextView
    ) {

        // Resets the tabs passed as varargs to 12sp, normal weight and grey, then hides both
        // indicator views given as parameters.
        unselectedViewArray.forEach {
            it.setTextColor(Color.parseColor("#333333"))
            it.textSize = 12f
            it.paint.isFakeBoldText = false
        }
        unselectedIndicator1.visibility = View.GONE
        unselectedIndicator2.visibility = View.GONE
    }

    /**
     * Returns the view's screen position as a new [x, y] array. Screen y includes the status bar,
     * and this is the value the scroll listener compares with the toolbar height.
     */
    private fun View.getLocation(): IntArray {
        val local = IntArray(2)
        val screenLocation = IntArray(2)
        this.getLocationOnScreen(screenLocation)
        local[0] = screenLocation[0]
        local[1] = screenLocation[1]
        return local
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onUserEvent(event: UserEvent) {
        when (event.event) {
            // Both login and logout re-run showPrice, because UserUtils.isMember() selects the tag
            // "1" branch. Other user event types are ignored.
            UserEventType.LOGIN_SUCCEED -> {
                showPrice()
            }
            UserEventType.LOGOUT_SUCCEED -> {
                showPrice()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onUserMemberEvent(event: UserMemberEvent) {
        // Any change in member state can move a tag "1" product between its member and non-member
        // price layouts.
        showPrice()
    }

    /**
     * Holder for banner pages whose whole item view is a single ImageView. It is declared as a
     * nested class, so it keeps no reference to the activity.
     */
    class BannerViewHolder(var imageView: ImageView) :
            RecyclerView.ViewHolder(imageView)

}
