/*
 * Hosts the app's main screen: a five-tab bottom bar whose selection moves a paging container of
 * fragments. Fields filled by the router pick which tab to show and, for the classify page, which
 * category to open. onCreate and onNewIntent both read these fields and then call setPagerIndex.
 * On first creation initTab must run before that call, because setPagerIndex selects tabs that
 * initTab creates.
 */
package com.welbelio.youxuan

import android.content.Intent
import android.os.Bundle
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.CustomViewPager
import com.welbelio.youxuan.user.UserFragment
import com.bradenia.common.RouterConfig
import com.bradenia.common.vm.UserViewModel
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router

class MainActivity : BaseActivity() {

    /**
     * Scoped to this activity; vipInfo is requested on it once per onCreate.
     */
    private val mUserViewModel by viewModels<UserViewModel>()
    private lateinit var mMainViewModel: MainViewModel
    /**
     * 底部导航按钮文本
     */
    private val mBottomNavTitles = arrayOf("首页", "分类", "购物车", "动态", "我的")

    /**
     * 底部导航按钮图标
     */
    private val mBottomNavIconRes = arrayOf(
        R.drawable.selector_main_bottom_nav_home,
        R.drawable.selector_main_bottom_nav_classify,
        R.drawable.selector_main_bottom_nav_shhopping_cart,
        R.drawable.selector_main_bottom_nav_dynamic,
        R.drawable.selector_main_bottom_nav_mine,
    )

    /**
     * 当前应该显示的页卡索引
     */
    @JvmField
    var mPagerIndex = 0
    /**
     * These category ids reach the classify page only when mPagerIndex selects it, and they stay
     * empty unless the intent supplies them.
     */
    @JvmField
    var mCategoryId = ""
    @JvmField
    var mSubCategoryId = ""

    /**
     * Kept so setPagerIndex can pass category ids to the same instance the pager shows.
     */
    private var mClassifyFragment: ClassifyFragment? = null
    private var mUserFragment: UserFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //注解注入
        Component.inject(this)
        mMainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        registerView(mMainViewModel, this)
        registerView(mUserViewModel, this)

        // Tabs and pages must exist before setPagerIndex below selects one.
        initTab()
        //获取用户会员信息
        mUserViewModel.vipInfo()
        setPagerIndex()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the routed fields again from the new intent, so relaunching the running activity
        // can switch tab or category without recreating it.
        Component.injectAttrValueFromIntent(this, intent)
        setPagerIndex()
    }

    override fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 初始化页卡
     */
    private fun initTab() {
        // Page order here must follow the title and icon order, since a tab's position is used
        // directly as the pager index.
        val list = ArrayList<Fragment>()
        list.add(HomeFragment())
        // A recreated activity's pager shows the restored page, so that one is kept here.
        mClassifyFragment=supportFragmentManager.fragments.filterIsInstance<ClassifyFragment>().firstOrNull() ?: ClassifyFragment()
        list.add(mClassifyFragment!!)
        // The cart and dynamic pages are appended only when the router returns a fragment for
        // their path.
        val mMyCartFragment = Router.with(RouterConfig.ShoppingCart.PATH_FRAGMENT_LIST).navigate()
        mMyCartFragment?.run {
            list.add(this)
        }

        Router.with(RouterConfig.Store.PATH_FRAGMENT_DYNAMIC)
            .navigate<Fragment>()?.run {
                list.add(this)
            }
        mUserFragment = Router.with(RouterConfig.User.PATH_FRAGMENT_USER)
            .navigate() as UserFragment
        list.add(mUserFragment!!)

        // Builds one custom tab view per title, and title i is paired with icon i, so both arrays
        // need the same length.
        for (position in mBottomNavTitles.indices) {
            val tabView =
                layoutInflater.inflate(R.layout.home_bottom_nav_item, null, false)
            val tabText = tabView.findViewById<CheckedTextView>(R.id.tabText)
            val imageView = tabView.findViewById<ImageView>(R.id.imageView)
            tabText.text = mBottomNavTitles[position]
            imageView.setImageResource(mBottomNavIconRes[position])

            findViewById<TabLayout>(R.id.tabLayout).addTab(
                findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(tabView)
            )
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Switches pages without the slide animation, and a null tab falls back to page 0.
                findViewById<CustomViewPager>(R.id.viewPager).setCurrentItem(tab?.position ?: 0, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        findViewById<CustomViewPager>(R.id.viewPager).setScanScroll(false)
        // Keeping every page cached off screen means pages are not torn down when switching tabs.
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches resumed.
        findViewById<CustomViewPager>(R.id.viewPager).offscreenPageLimit = list.size
        findViewById<CustomViewPager>(R.id.viewPager).adapter = object :
            FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }

        }
    }

    /**
     * 页卡切换
     */
    private fun setPagerIndex() {
        // Selecting a tab fires onTabSelected, which moves the pager. For example, mPagerIndex 1
        // selects the second tab and shows list[1].
        findViewById<TabLayout>(R.id.tabLayout).selectTab(
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(mPagerIndex)
        )
        // Category ids are forwarded only for the classify page; any other index leaves
        // mCategoryId and mSubCategoryId unused.
        if (mPagerIndex == RouterConfig.App.VALUE_MAIN_INDEX_CLASSIFY) {
            mClassifyFragment?.setSelectedCategory(mCategoryId, mSubCategoryId)
        }
    }
}
