/*
 * Turns a finger lifted over a TextView's left or right compound drawable into a click on the
 * matching listener. On ACTION_UP it compares the touch x with a zone as wide as the drawable plus
 * padding at each edge. It checks the left side first, then the right, and consumes the event only
 * when a listener fired.
 */
package com.kotlin.android.lib.widget.listener

import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 修改drawable关联的视图的touch监听器，
 * <p><b>Note:根据触摸区域触发相应的点击事件</b>
 * <p><b>Note:主要用来点击修改文本框左右的小图标</b>
 *
 */
class OnChangeDrawableTouchListener(
    val targetView: TextView,
    val leftDrawableClickListener: View.OnClickListener? = null,
    val rightDrawableClickListener: View.OnClickListener? = null
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var consume = false
        if (event?.action == MotionEvent.ACTION_UP) {
            leftDrawableClickListener?.let {
                //如果左侧图片被点击了，则回调左侧图片的监听
                val leftDrawable = targetView.compoundDrawables[0]
                leftDrawable?.let {
                    // event.x is relative to the view, as are the drawable's edges compared here.
                    if (event.x <= (it.bounds.width() + targetView.paddingStart)) {
                        leftDrawableClickListener.onClick(targetView)
                        consume = true
                    }
                }
            }
            rightDrawableClickListener?.let {
                //如果右侧图片被点击了，则回调右侧图片的监听
                val rightDrawable = targetView.compoundDrawables[2]
                rightDrawable?.let {
                    // The right zone is measured back from the view's width; for example, width
                    // 300, drawable 40 and paddingEnd 10 give x >= 250.
                    if (event.x >= (targetView.width - it.bounds.width() - targetView.paddingEnd)) {
                        rightDrawableClickListener.onClick(targetView)
                        consume = true
                    }
                }
            }
        }
        // A false return leaves ACTION_DOWN, moves and missed ups to the view's own touch
        // handling.
        return consume
    }
}
