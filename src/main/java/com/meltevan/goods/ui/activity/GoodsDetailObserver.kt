/*
 * Fills the goods detail screen each time a GoodsDetailModel is delivered. It stores the model on
 * the activity, wires the dial, share, favourite and recommend controls, and updates the name,
 * price, sales, delivery, coupon, spec and detail sections through activity helpers.
 * mGoodsDetailModel is set first, so anything on the activity that reads it during the later
 * helper calls sees this model. The click handlers capture this model, and each new emission
 * replaces them. The v_content container is made visible only at the end, after every section is
 * filled.
 */
package com.meltevan.goods.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.IntentUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.optToDouble
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.CommonConfig
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.utils.requestUserLogin
import com.bradenia.share.IShareListener
import com.bradenia.share.ShareDialog
import com.bradenia.share.SharePlatform
import com.bradenia.share.WxShareUtils
import com.meltevan.goods.R

class GoodsDetailObserver(private val activity: GoodsDetailActivity) :
    Observer<GoodsDetailModel> {
    override fun onChanged(model: GoodsDetailModel) {
        activity.mGoodsDetailModel = model
        // The dial button gets a listener only when a phone number is present. Otherwise any
        // listener set by an earlier model is left in place.
        model.phone?.let { phone ->
            activity.findViewById<ImageView>(R.id.mobileView).setOnClickListener {
                activity.startActivity(IntentUtils.getDialIntent(phone))
            }
        }
        activity.findViewById<ImageView>(R.id.toolbarShare).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // A new ShareDialog is built on every click. Picking a platform starts an
                // asynchronous load of the goods image and dismisses the dialog at once, without
                // waiting for the image.
                val shareDialog = ShareDialog(activity.mActivity)
                shareDialog.iShareListener = object : IShareListener {
                    override fun onShare(sharePlatform: SharePlatform) {
                        // 0: WeChat session, 1: WeChat moments
                        val shareType =
                            if (sharePlatform === SharePlatform.WECHAT) 0 else 1

                        Glide.with(activity.mActivity)
                            .asBitmap()
                            .load(model.goods?.image)
                            .into(object : SimpleTarget<Bitmap>() {
                                // The WeChat share runs only when Glide delivers the bitmap. Only
                                // onResourceReady is overridden, so a failed image load sends
                                // nothing.
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    glideAnimation: Transition<in Bitmap>?
                                ) {
                                    // The share description is the goods price, parsed with
                                    // optToDouble and then passed through formatMoney.
                                    WxShareUtils.shareWeb(
                                        activity.mActivity,
                                        CommonConfig.WECHAT_APP_ID,
                                        model.goods?.name,
                                        model.goods?.price.optToDouble().formatMoney().toString(),
                                        model.goods?.image,
                                        resource,
                                        shareType
                                    )
                                }
                            })
                        shareDialog.dismiss()
                    }

                    override fun onCancel() {
                        shareDialog.dismiss()
                    }
                }
                shareDialog.show()
            }
        })
        activity.initBanner(model.headImageArr)
        activity.findViewById<TextView>(R.id.nameView).text = model.goods?.name
        activity.showPrice()
        // hasFav and hasLike count as false when absent, both for the state shown and for the
        // toggles below.
        activity.setCollect(model.hasFav ?: false)
        activity.findViewById<ImageView>(R.id.collectionView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                requestUserLogin(activity.mActivity) {
                    // This runs only when requestUserLogin invokes the block. It sends the
                    // opposite of this model's hasFav. The captured model is not changed here, so
                    // repeated taps before a new model arrives send the same value.
                    activity.mGoodsViewModel.goodsCollect(model.goods?.id, !(model.hasFav ?: false))
                }
            }
        })
        activity.setRecommend(model.hasLike ?: false)
        activity.findViewById<TextView>(R.id.recommendView).setOnClickListener {
            requestUserLogin(activity.mActivity) {
                // The same applies here: it sends the opposite of this model's hasLike.
                activity.mGoodsViewModel.goodsRecommend(model.goods?.id, !(model.hasLike ?: false))
            }
        }
        // mPraiseCount is updated first, and setRecommendCountText is called right after it.
        activity.mPraiseCount = model.goods?.likeNum.optToLong()
        activity.setRecommendCountText()
        activity.findViewById<TextView>(R.id.salesCountView).text = "已售${model.goods?.saleCount}"

        // The delivery row is hidden when expressDesc is null, empty or only whitespace.
        if (model.expressDesc.isNullOrBlank()) {
            activity.findViewById<RelativeLayout>(R.id.v_deliver_row).visibility = View.GONE
        } else {
            activity.findViewById<TextView>(R.id.v_deliver_info).text =model.expressDesc
            activity.findViewById<RelativeLayout>(R.id.v_deliver_row).visibility = View.VISIBLE
        }
        // The coupon row is shown only when couponInfo exists and has a non-blank name.
        if (model.couponInfo != null && !model.couponInfo?.name.isNullOrBlank()) {
            activity.findViewById<RelativeLayout>(R.id.preferentialGR).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.preferentialflag).visibility = View.VISIBLE
            // Type 1 labels the coupon 满赠 and type 2 labels it 满减. Any other type hides the label
            // but still shows the coupon name.
            when {
                model.couponInfo?.type==1 -> {
                    activity.findViewById<TextView>(R.id.preferentialflag).text = "满赠"
                }
                model.couponInfo?.type==2 -> {
                    activity.findViewById<TextView>(R.id.preferentialflag).text = "满减"
                }
                else -> {
                    activity.findViewById<TextView>(R.id.preferentialflag).visibility = View.GONE
                }
            }

            activity.findViewById<TextView>(R.id.preferentialDesc).text = model.couponInfo?.name
        } else {
            activity.findViewById<RelativeLayout>(R.id.preferentialGR).visibility = View.GONE
        }
        // A missing goodsType becomes an empty value. A null or empty imageArr gives an empty
        // image string.
        activity.initSpecSelect(model.goodsType.orEmpty(), model.imageArr?.firstOrNull() ?: "")
        activity.initGoodsDetails(model)
        activity.initGoodsDetailImages(model)
        // The spacer reads the visibility just set on the delivery and coupon rows, so it must
        // stay after both blocks. It is shown if either row is visible.
        activity.findViewById<View>(R.id.spec_select_space).visibility =
            if (activity.findViewById<RelativeLayout>(R.id.v_deliver_row).visibility == View.VISIBLE ||
                activity.findViewById<RelativeLayout>(R.id.preferentialGR).visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        activity.findViewById<RelativeLayout>(R.id.v_content).visibility = View.VISIBLE
    }
}
