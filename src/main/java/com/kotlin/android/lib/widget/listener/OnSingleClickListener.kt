package com.kotlin.android.lib.widget.listener

import android.view.View

/**
 * @description    等待时间（防止双击）
 */
abstract class OnSingleClickListener(private val delayTime: Int = 1000) :
    View.OnClickListener {

    /**
     * Starting at 0 means the first click always passes.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // The timestamp updates only on accepted clicks, so with 1000 ms, clicks at 0, 600 and
        // 1000 ms fire at 0 and 1000.
        if (currentTime - lastClickTime >= delayTime) {
            lastClickTime = currentTime
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View?)
}
