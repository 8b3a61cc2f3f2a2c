package com.store.dynamic

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.store.R
import com.bradenia.share.IShareListener
import com.bradenia.share.ShareDialog
import com.bradenia.share.SharePlatform
import com.bradenia.share.WxShareUtils
import com.xiaojinzi.component.Component

class StoreDynamicDetailActivity : BaseActivity() {


    /**
     * Set from the like result the view model reports, and used by setLike to pick the count style
     * and to choose which state a tap asks for.
     */
    @JvmField
    var mHasLike: Boolean = false

    @JvmField
    var mLikeNum: Int = 0

    @JvmField
    var mDynamicId: String = ""

    @JvmField
    var mName: String = ""

    @JvmField
    var mContent: String = ""

    @JvmField
    var mIcon: String = ""

    @JvmField
    var mCreateTime: String = ""

    /**
     * URLs of the dynamic's pictures, in display order. The first one, or mIcon when there are
     * none, is also the picture used for sharing.
     */
    @JvmField
    var mImageArr: ArrayList<String> = arrayListOf()

    private val mStoreDynamicViewModel: StoreDynamicViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_dynamic_detail_activity)
        mStoreDynamicViewModel.registerView(this)
        // This runs after registerView and before any view reads the injected fields, so the name,
        // content, time and images shown are the injected values.
        Component.inject(this)

        findViewById<RoundedImageView>(R.id.logoView).let {
            GlideUtils.display(mGlideRequestManager, mIcon, it)
        }

        findViewById<TextView>(R.id.nameView).let {
            it.text = mName
        }

        findViewById<TextView>(R.id.descView).let {
            it.text = mContent
        }

        findViewById<TextView>(R.id.timeView).let {
            // mCreateTime is turned into a number with optToLong and then shown as a relative span
            // from the current time.
            it.text = TimeUtils.getFriendlyTimeSpanByNow(mCreateTime.optToLong())
        }

        setLike()

        // With no pictures, the scroll row is hidden and the container is emptied, so no old
        // thumbnails stay visible.
        if (mImageArr.isEmpty()) {
            findViewById<HorizontalScrollView>(R.id.imageHorizontalScrollView).let {
                it.visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.imageContainerView).let {
                it.removeAllViews()
            }
        } else {
            findViewById<HorizontalScrollView>(R.id.imageHorizontalScrollView).let {
                it.visibility = View.VISIBLE
            }

            // One picture is shown as a single 170dp square. Two or more are shown as 95dp
            // squares, each with a 5dp gap on its right, in a row that scrolls sideways.
            val size = when (mImageArr.size) {
                1 -> resources.getDimensionPixelSize(R.dimen.res_dp_170)
                else -> resources.getDimensionPixelSize(R.dimen.res_dp_95)
            }

            mImageArr.forEach {
                // Inside run, it is still the image URL from forEach, while this is the new
                // RoundedImageView.
                RoundedImageView(mActivity).run {
                    setCornerRadius(resources.getDimension(R.dimen.res_dp_8))
                    layoutParams = LinearLayout.LayoutParams(
                        size,
                        size
                    ).apply {
                        rightMargin = resources.getDimensionPixelSize(R.dimen.res_dp_5)
                    }
                    GlideUtils.display(
                        mGlideRequestManager,
                        it,
                        this,
                        R.drawable.dongtai_default_map,
                        R.drawable.dongtai_default_map
                    )
                    // The qualified this is needed because an unqualified findViewById would be
                    // looked up on the image view, not the activity.
                    this@StoreDynamicDetailActivity.findViewById<LinearLayout>(R.id.imageContainerView).addView(this)
                }
            }
        }

        findViewById<ImageView>(R.id.shareView).let {
            it.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    val dialog = ShareDialog(mActivity)
                    dialog.iShareListener = object : IShareListener {
                        override fun onShare(sharePlatform: SharePlatform) {
                            // Only WECHAT maps to 0. WECHAT_CIRCLE_FRIENDS and every other
                            // platform map to 1.
                            val shareType = when (sharePlatform) {
                                SharePlatform.WECHAT -> 0
                                SharePlatform.WECHAT_CIRCLE_FRIENDS -> 1
                                else -> 1
                            }
                            // The share starts only once the picture has been loaded as a Bitmap,
                            // and that bitmap goes to shareWeb as the preview. The same URL,
                            // either the first picture or mIcon, is passed as the image address
                            // too.
                            Glide.with(mActivity)
                                .asBitmap()    //强制Glide返回一个Bitmap对象
                                .load(mImageArr.getOrElse(0) { mIcon })
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // 返回Bitmap对象的回调
                                        WxShareUtils.shareWeb(
                                            mActivity,
                                            "WX_APP_ID_PLACEHOLDER",
                                            mName,
                                            mContent,
                                            mImageArr.getOrElse(0) { mIcon },
                                            resource,
                                            shareType
                                        )
                                    }
                                })

                            // The dialog is closed right after the load is requested, without
                            // waiting for the bitmap.
                            dialog.dismiss()
                        }

                        override fun onCancel() {
                            dialog.dismiss()
                        }
                    }
                    dialog.show()
                }
            })
        }

        // The like count is never reloaded. Each reported value changes the local count by one:
        // true adds one and false takes one away. For example, 5 likes followed by a reported true
        // shows 6 likes.
        mStoreDynamicViewModel.dynamicPriaseLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                mHasLike = t
                if (mHasLike) {
                    mLikeNum++
                } else {
                    mLikeNum--
                }
                setLike()
            }
        })
    }

    /**
     * Redraws the count label from mHasLike and mLikeNum and sets its click listener again. It
     * runs once in onCreate and again after every like result.
     */
    private fun setLike() {
        findViewById<TextView>(R.id.praiseCountView).let {
            // The count is followed by a fixed suffix, so 5 is shown as 5人点赞.
            it.text = mLikeNum.toString() + "人点赞"
        }
        if (mHasLike) {
            findViewById<TextView>(R.id.praiseCountView).let {
                it.setTextColor(Color.parseColor("#F97628"))
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_favorite_select,
                    0,
                    0,
                    0
                )
            }
        } else {
            findViewById<TextView>(R.id.praiseCountView).let {
                it.setTextColor(Color.parseColor("#999999"))
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_favorite_normal,
                    0,
                    0,
                    0
                )
            }
        }
        findViewById<TextView>(R.id.praiseCountView).let {
            it.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // The request asks for the opposite of the current state. mHasLike itself only
                    // changes when dynamicPriaseLiveData reports a result, so the label keeps its
                    // old state until then.
                    mStoreDynamicViewModel.dynamicPraise(mDynamicId, !mHasLike)
                }
            })
        }
    }
}
