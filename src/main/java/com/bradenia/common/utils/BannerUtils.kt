/*
 * Sets up a Banner with a circle indicator, an image adapter, a five-second loop and click
 * handling. It also keeps a separate row of dot ImageViews in step with the selected page. Nothing
 * is applied until create is called. With null or empty data, create leaves the banner untouched
 * and only returns it cast. Clicks go through JumpUtils, and any exception thrown there becomes an
 * error toast on the view model.
 */
package com.bradenia.common.utils

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.RequestManager
import com.kotlin.android.lib.R
import com.kotlin.android.lib.ui.BaseViewModel
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

class BannerUtils(
    val activity: Activity,
    val mGlideRequestManager: RequestManager,
    val banner: Banner<*, *>,
    val data: List<BannerItem>?,
    val viewModel: BaseViewModel,
    val indicatorLinearLayout: LinearLayout,
) {
    /**
     * The cast is unchecked, so the banner's real type parameters are never verified here.
     */
    @Suppress("UNCHECKED_CAST")
    fun create(): Banner<BannerItem, BannerExampleAdapter> {
        if (!data.isNullOrEmpty()) {
            // The false argument is the library's attach-to-banner flag, so the circle indicator
            // is not placed on the banner. The visible dots are drawn in indicatorLinearLayout
            // instead.
            banner.setIndicator(CircleIndicator(activity), false)
                .setAdapter(BannerExampleAdapter(mGlideRequestManager, data))
                .setLoopTime(5000)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                //点击事件
                .setOnBannerListener(object : OnBannerListener<BannerItem> {
                    override fun OnBannerClick(data: BannerItem?, position: Int) {
                        try {
                            // A null item or url ends at JumpUtils' blank check and does nothing.
                            // Only an exception thrown while routing posts the toast.
                            JumpUtils.jump(activity, data?.url)
                        } catch (e: Exception) {
                            viewModel.showErrorToastLiveData.postValue("请设置正确的跳转地址")
                            e.printStackTrace()
                        }
                    }
                }).addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {
                        // With a single item no dots are ever drawn, neither at start nor on page
                        // change.
                        if (data!!.size > 1) {
                            createIndicator(position)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            // Draws the first dot as selected so the row appears before any page change is
            // reported.
            if (data!!.size > 1) {
                createIndicator(0)
            }
        }
        return banner as Banner<BannerItem, BannerExampleAdapter>
    }

    /**
     * Rebuilds the whole dot row on every call, one ImageView per item, with the item at position
     * using the selected drawable. Each dot after the first gets a left margin from res_dp_12. For
     * example, three items at position 1 give normal, selected, normal.
     */
    private fun createIndicator(position: Int) {
        //轮播图指示器
        indicatorLinearLayout.removeAllViews()
        data?.apply {
            for ((i, _) in this.withIndex()) {
                val imageView = ImageView(activity)
                if (i == position) {
                    //选中
                    imageView.setImageResource(R.drawable.huadong_select)
                } else {
                    imageView.setImageResource(R.drawable.huadong_normal)
                }
                if (i != 0) {
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams.leftMargin =
                        activity.resources.getDimensionPixelOffset(R.dimen.res_dp_12)
                    imageView.layoutParams = layoutParams
                }
                indicatorLinearLayout.addView(imageView)
            }
        }
    }

}
