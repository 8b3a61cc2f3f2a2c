package com.kotlin.android.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipe paging can be switched off; pages then change only through setCurrentItem.
 */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var mScanScroll = true

    fun setScanScroll(enabled: Boolean) {
        mScanScroll = enabled
    }

    /**
     * Returning false without calling super keeps the pager from taking the gesture, so children
     * still receive touches while paging is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        mScanScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = mScanScroll && super.onTouchEvent(ev)
}
