/*
 * Shows orders in tabs: a ViewPager holds one OrderListFragment per OrderListTabs entry, and a
 * MagicIndicator title strip is bound to it. Both adapters index OrderListTabs.values() by
 * position, so tab titles and pages stay in the same order. The starting page is the tab whose
 * status equals the injected mStatus. All pages are kept in memory once built.
 */
package com.bradenia.order.ui.acticity

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.kotlin.android.lib.ui.BaseActivity
import com.bradenia.order.OrderListTabs
import com.bradenia.order.R
import com.bradenia.order.ui.fragment.OrderListFragment
import com.xiaojinzi.component.Component

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class OrderListActivity : BaseActivity() {

    /**
     * Filled by Component.inject. If no tab has this status, the pager stays on page 0 (ALL).
     */
    @JvmField
    var mStatus: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_list_activity)
        Component.inject(this)

        val viewpager = findViewById<ViewPager>(R.id.viewPager)
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Each page's fragment is built for its tab's status code.
                return OrderListFragment.newInstance(OrderListTabs.values()[position].status)
            }

            override fun getCount() = OrderListTabs.values().size

            override fun getPageTitle(position: Int): CharSequence? {
                return OrderListTabs.values()[position].title
            }
        }

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount() = OrderListTabs.values().size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.normalColor = Color.parseColor("#333333")
                titleView.selectedColor = Color.parseColor("#F97628")
                titleView.textSize = 14f
                titleView.text = OrderListTabs.values()[index].title
                titleView.setOnClickListener {
                    // Tapping a title jumps the pager to that page; the indicator then follows
                    // through the binding below.
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth instead of the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = resources.getDimension(R.dimen.res_dp_28)
                indicator.lineHeight = resources.getDimension(R.dimen.res_dp_3)
                indicator.roundRadius = resources.getDimension(R.dimen.res_dp_1_5)
                indicator.setColors(Color.parseColor("#F97628"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.tabLayoutView).navigator = commonNavigator
        // Forwards pager scroll and selection events to the strip, so the line and title colours
        // track swipes.
        ViewPagerHelper.bind(findViewById(R.id.tabLayoutView), findViewById<ViewPager>(R.id.viewPager))
        // Every match reassigns currentItem, so the last tab with an equal status wins. For
        // example, if mStatus equals WAIT_PAY's status, the pager opens at index 1.
        for ((i, value) in OrderListTabs.values().withIndex()) {
            if (value.status == mStatus) {
                viewpager.currentItem = i
            }
        }
        // The limit equals the tab count, so no page fragment is destroyed when swiping between
        // tabs.
        viewpager.offscreenPageLimit = OrderListTabs.values().size
    }
}
