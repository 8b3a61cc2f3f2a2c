/*
 * Builds the home screen from two view models: HomeViewModel supplies the page content and
 * BannerViewModel supplies the top banner. onViewCreated sizes the status-bar spacer and wires the
 * search and back-to-top buttons. It then calls initHomeData, which registers both observers
 * before asking each view model for data. Each home emission redraws four sections in turn: the
 * merchant card, the category grid, the deal rows and the recommend child fragment. Every section
 * looks its views up again through requireView, so it may only run while the fragment's view
 * exists.
 */
package com.welbelio.youxuan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.IntentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.MyIntentUtils
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.utils.ext.setStrike
import com.kotlin.android.lib.utils.ext.setupActionBar
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.syrerix.kotlin.android.decoration.GridLayoutDecoration
import com.welbelio.youxuan.model.HomeModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.router.RouterSearch
import com.bradenia.common.utils.JumpUtils
import com.bradenia.common.utils.ext.create
import com.bradenia.common.vm.BannerViewModel
import com.xiaojinzi.component.impl.Router
import com.youth.banner.Banner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated before initHomeData runs; the observers, banner setup and click
     * handlers all read it, so that order must stay.
     */
    private lateinit var mHomeViewModel: HomeViewModel

    /**
     * Scoped to this fragment by the viewModels() delegate, the same scope as the HomeViewModel
     * obtained from ViewModelProvider(this).
     */
    private val mBannerViewModel: BannerViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化并－－绑定ViewModel
        mHomeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        mHomeViewModel.registerView(this)

        /// ImmersionBar
        requireView().findViewById<View>(R.id.v_status_bar).let {
            // Gives the spacer view the status bar's height so the content starts below it. The
            // params are assigned back because changing the height field alone does not request a
            // new layout.
            val layoutParams = it.layoutParams
            layoutParams.height = ImmersionBar.getStatusBarHeight(this)
            it.layoutParams = layoutParams
        }

        // 绑定ActionBar to 设置搜索点击
        mActivity.setupActionBar(requireView().findViewById(R.id.toolbar)) {
            requireView().findViewById<ImageView>(R.id.toolbarRight).setOnClickListener(
                object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {

                        Router.withApi(RouterSearch::class.java).search(mActivity)

                    }
                }
            )
        }


        //　获取首页数据
        initHomeData()

        requireView().findViewById<ImageView>(R.id.v_to_top).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Scrolls the page's NestedScrollView back to its origin, x 0 and y 0, with
                // animation.
                requireView().findViewById<NestedScrollView>(R.id.v_scroll).smoothScrollTo(0,0)
            }
        })

    }

    private fun initHomeData() {

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // the requireView calls below cannot run without a view. Null lists become empty lists for
        // the grid and the recommend section, while the merchant card and the deal rows handle
        // null themselves.
        mHomeViewModel.homeLiveData.observe(viewLifecycleOwner, { homeData ->

            // 显示联县商户
            initConnect(homeData.midBannerViews)

            // 显示金刚区
            initMenus(homeData.homeCategoryList.orEmpty())

            // 精品限时折扣
            initTodayDeal(homeData.todayDeal)

            // 初始化推荐列表
            initRecommend(homeData.recommendList.orEmpty())

        })

        // 初始化首页Banner
        mBannerViewModel.bannerLiveData.observe(viewLifecycleOwner, {

            // A null banner list is skipped entirely, so the banner keeps whatever visibility the
            // layout gives it.
            it?.apply {

                requireView().findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.VISIBLE

                requireView().findViewById<Banner<*, *>>(R.id.bannerView)
                    .create(
                        mActivity,
                        mGlideRequestManager,
                        it,
                        mHomeViewModel,
                        requireView().findViewById(R.id.v_indicator_ll)
                    )
                    .start()

            }
        })

        // Both requests are sent only after the observers above are registered.
        mBannerViewModel.banner(1)

        mHomeViewModel.getData()

    }

    /**
     * A null argument hides the whole card. Otherwise the card is shown, and title and description
     * come from detail; if detail is null, both text views are left empty.
     */
    private fun initConnect(midBannerViews: HomeModel.MidBannerViews?) {

        if (midBannerViews == null) {

            requireView().findViewById<ConstraintLayout>(R.id.whyxCV).visibility = View.GONE

        } else {

            requireView().findViewById<ConstraintLayout>(R.id.whyxCV).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.whyxTitleView).text =
                midBannerViews.detail?.title

            requireView().findViewById<TextView>(R.id.whyxDescView).text =
                midBannerViews.detail?.desc

            // 电话呼叫
            requireView().findViewById<FrameLayout>(R.id.whyxPhoneView).setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: View) {

                    // Opens the dialer with the merchant's number, substituting an empty string
                    // when detail or phone is missing.
                    startActivity(IntentUtils.getDialIntent(midBannerViews.detail?.phone.orEmpty()))

                }
            })

            requireView().findViewById<FrameLayout>(R.id.whyxWxView).setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: View) {

                    // When the WeChat package is not installed, only a toast is shown and nothing
                    // is copied to the clipboard.
                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                        "没有安装微信".showToast()
                        return
                    }

                    val manager = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip's label is empty; only the WeChat ID is copied.
                    val cData = ClipData.newPlainText("", midBannerViews.detail?.wechat)
                    manager.setPrimaryClip(cData)

                    // The toast goes out through the view model's live data. postValue delivers it
                    // asynchronously on the main thread, which is why the delayed start below
                    // follows it.
                    mHomeViewModel.showToastLiveData.postValue("微信号已复制，请到微信搜索添加")

                    // The 500 ms pause gives the copy toast time to show before the activity
                    // switches. It runs in the view's lifecycle scope, so leaving the page before
                    // then cancels the start.
                    viewLifecycleOwner.lifecycleScope.launch {

                        delay(500)

                        startActivity(MyIntentUtils.wechatIntent)

                    }
                }
            })

        }
    }


    /**
     * The whole list is turned into a JSON string and passed in the bundle, so the routed fragment
     * receives its data with no further call. An empty list still produces an empty JSON array.
     */
    private fun initRecommend(recommendList: List<HomeModel.Recommend>) {

        val bundle = Bundle()
        bundle.putString(RouterConfig.Goods.KEY_RECOMMEND_LIST, Gson().toJson(recommendList))

        val navigation = Router.with(RouterConfig.Goods.PATH_FRAGMENT_RECOMMEND_LIST).bundle(bundle)
            .navigate()

        // navigate() may return null, and in that case no fragment is placed.
        navigation?.apply {

            // Each homeLiveData emission builds a new recommend fragment; replace() removes the one
            // already in recommendFrameLayout.
            this@HomeFragment.childFragmentManager.beginTransaction().replace(R.id.recommendFrameLayout, this).commit()

        }
    }

    /**
     * The row is hidden when the list is null or empty. The container is still cleared in that
     * case, so rows from an earlier emission do not stay behind the hidden row.
     */
    private fun initTodayDeal(todayDeal: List<HomeModel.TodayDeal>?) {

        requireView().findViewById<LinearLayout>(R.id.v_special_row).visibility =
            if (todayDeal.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.seckillContainerView).removeAllViews()
        todayDeal?.forEach {

            // Null entries in the list are skipped, so they produce no row.
            it?.apply {

                // Because the item is inflated with no parent, the root's layout attributes are
                // dropped and addView uses the container's default layout params.
                val v = layoutInflater.inflate(R.layout.home_fragment_seckill_item, null, false)

                GlideUtils.display(
                    mGlideRequestManager,
                    it.image,
                    v.findViewById(R.id.imageView),
                    R.drawable.tejia_default_map,
                    R.drawable.tejia_default_map
                )

                v.findViewById<TextView>(R.id.titleView).text = it.name

                // 售价
                v.findViewById<TextView>(R.id.sellPriceView).setMoney(it.tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)

                // 原价
                v.findViewById<TextView>(R.id.oldPriceView).setMoney(it.price).setStrike()

                v.setOnClickListener(
                    object : OnSingleClickListener() {
                        override fun onSingleClick(v: View) {

                            // Opens the goods detail page, passing the deal's id converted to a
                            // string.
                            Router.withApi(RouterGoods::class.java)
                                .detail(mActivity, it.id.optToString())

                        }

                    }
                )

                // seckillContainerView is cleared above, so a second emission replaces the rows
                // already shown.
                requireView().findViewById<LinearLayout>(R.id.seckillContainerView).addView(v)
            }
        }


    }

    private fun initMenus(homeCategoryList: List<HomeModel.HomeCategory>) {

        // Five columns, so for example 8 categories fill one row of 5 and a second row of 3. A new
        // layout manager is set on every emission.
        requireView().findViewById<RecyclerView>(R.id.menuRecyclerView).layoutManager =
            GridLayoutManager(mActivity, 5)

        // The decoration is added once per view; a later emission keeps it, so the offsets do not
        // add up.
        if (requireView().findViewById<RecyclerView>(R.id.menuRecyclerView).itemDecorationCount == 0) requireView().findViewById<RecyclerView>(R.id.menuRecyclerView).addItemDecoration(
            GridLayoutDecoration(
                0,
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.res_dp_10)
            )
        )

        // Each emission installs a new adapter over a mutable copy of the list, so the previous
        // adapter's data is simply replaced.
        requireView().findViewById<RecyclerView>(R.id.menuRecyclerView).adapter = object :
            BaseQuickAdapter<HomeModel.HomeCategory, BaseViewHolder>(
                R.layout.app_home_menu_item,
                homeCategoryList.toMutableList()
            ) {
            override fun convert(helper: BaseViewHolder, item: HomeModel.HomeCategory) {

                item?.apply {

                    GlideUtils.display(
                        mGlideRequestManager,
                        item.image,
                        helper.getView(R.id.imageView),
                        R.drawable.icon_home_category_default,
                        R.drawable.icon_home_category_default
                    )

                    helper.setText(R.id.textView, item.name)

                    helper.itemView.setOnClickListener(
                        object : OnSingleClickListener() {
                            override fun onSingleClick(v: View) {

                                // The URL is read from the adapter data at the holder's position
                                // at click time, not from the item captured when the row was
                                // bound.
                                JumpUtils.jump(mActivity, data[helper.layoutPosition].url)

                            }
                        }
                    )
                }
            }
        }
    }

}
