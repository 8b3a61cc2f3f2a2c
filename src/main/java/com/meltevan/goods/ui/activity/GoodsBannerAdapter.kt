/*
 * Fills the goods detail banner. Each BannerItem is shown in a RoundedImageView that fills the
 * whole page and stretches its picture with FIT_XY. The view is held by the activity's
 * BannerViewHolder, and the image is loaded through the activity's Glide request manager.
 */
package com.meltevan.goods.ui.activity

import android.view.ViewGroup
import android.widget.ImageView
import com.kotlin.android.lib.utils.GlideUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.bradenia.common.utils.BannerItem
import com.meltevan.goods.R
import com.youth.banner.adapter.BannerAdapter

/**
 * 商品详情页banner适配器
 */
class GoodsBannerAdapter(private val activity: GoodsDetailActivity, bannerItems: ArrayList<*>, datas: List<BannerItem>) :
    BannerAdapter<BannerItem, GoodsDetailActivity.BannerViewHolder>(datas) {

    /**
     * Builds one image view per banner page. FIT_XY stretches the picture to the page size without
     * keeping its aspect ratio.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): GoodsDetailActivity.BannerViewHolder {
        val imageView = RoundedImageView(parent!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_XY
        }
        return GoodsDetailActivity.BannerViewHolder(imageView)
    }

    /**
     * Loads the item's image URL into the holder's view. The same detail_default_map drawable is
     * passed in both drawable slots, so one default picture covers both cases.
     */
    override fun onBindView(holder: GoodsDetailActivity.BannerViewHolder?, data: BannerItem?, position: Int, size: Int) {
        GlideUtils.display(
            activity.mGlideRequestManager,
            data!!.image,
            holder!!.imageView,
            R.drawable.detail_default_map,
            R.drawable.detail_default_map
        )
    }

}
