/*
 * Loads images with Glide for the picture selector's ImageEngine and for app screens. Folder and
 * grid thumbnails are decoded at fixed sizes, previews are decoded to a Bitmap and routed either
 * to a SubsamplingScaleImageView for long images or to the plain ImageView, and the display
 * helpers show fixed placeholder and error drawables. Each call starts its own Glide request tied
 * to the given context or RequestManager, so no state is shared between calls.
 */
package com.kotlin.android.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.kotlin.android.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object GlideUtils : ImageEngine {


    /**
     * Folder covers request a 180x180 center-cropped bitmap, and sizeMultiplier 0.5 shrinks that
     * to about 90x90 before the custom target rounds it.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        // The decoded bitmap is wrapped in a rounded drawable with an 8-pixel
                        // corner radius and set directly, replacing the target's default bitmap
                        // handling.
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        //设置图片圆角角度
                        circularBitmapDrawable.cornerRadius = 8f
                        imageView.setImageDrawable(circularBitmapDrawable)
                    }
                })
    }

    /**
     * Requests GIF decoding so the image animates in the view.
     */
    fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView)
    }

    /**
     * Grid thumbnails are fixed at 200x200 and center-cropped, whatever the cell size.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView)
    }

    /**
     * No fixed size, so Glide sizes the load to the view.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .into(imageView)
    }

    /**
     * Preview loader that reports progress: onLoadStarted shows the loading indicator, and both
     * success and failure hide it, so every start is followed by a hide on either outcome.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView, callback: OnImageCompleteCallback?) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    //加载成功
                    override fun setResource(resource: Bitmap?) {
                        callback?.onHideLoading()
                        // A null bitmap leaves both views and their visibility unchanged, though
                        // the loading indicator is already hidden.
                        if (resource != null) {
                            // MediaUtils.isLongImg judges from width and height alone; exactly one
                            // of the two views is left visible afterwards.
                            val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                //长图模式
                                longImageView.setQuickScaleEnabled(true)
                                longImageView.setZoomEnabled(true)
                                longImageView.setPanEnabled(true)
                                // Double-tap zoom animates over 100 ms, and the center-crop
                                // minimum scale keeps the image filling the view at its smallest
                                // zoom.
                                longImageView.setDoubleTapZoomDuration(100)
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                                // Passes the bitmap with an explicit initial state: scale 0,
                                // center point (0,0), orientation 0.
                                longImageView.setImage(ImageSource.bitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                            } else {
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }

                    //开始加载
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        callback?.onShowLoading()
                    }

                    //加载失败
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback?.onHideLoading()
                    }
                })
    }

    /**
     * Same routing between long and plain views as the callback version, but with no loading
     * indicator and no failure handling.
     */
    fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    //加载成功
                    override fun setResource(resource: Bitmap?) {
                        if (resource != null) {
                            val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                //长图模式
                                longImageView.setQuickScaleEnabled(true)
                                longImageView.setZoomEnabled(true)
                                longImageView.setPanEnabled(true)
                                longImageView.setDoubleTapZoomDuration(100)
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                                longImageView.setImage(ImageSource.bitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                            } else {
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }
                })
    }


    /**
     * JvmOverloads generates Java overloads for the defaulted drawables; a null RequestManager
     * skips the load entirely and leaves the view as it was.
     */
    @JvmOverloads
    fun display(context: RequestManager?, url: String?, imageView: ImageView,
                 placeholder: Int = R.drawable.default_map, error: Int = R.drawable.default_map) {
        context?.load(url)?.placeholder(placeholder)?.error(error)?.into(imageView)
    }

    /**
     * Avatars use account_avatar as both placeholder and error drawable, and a null RequestManager
     * also skips the load.
     */
    fun displayAvatar(context: RequestManager?, url: String?, imageView: ImageView) {
        context?.load(url)?.placeholder(R.drawable.account_avatar)?.error(R.drawable.account_avatar)?.into(imageView)
    }
}
