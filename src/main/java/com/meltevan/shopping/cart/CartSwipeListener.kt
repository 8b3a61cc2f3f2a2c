/*
 * Drives the row's shared clickable flag from swipe events. Opening disables taps on the row, and
 * only a finished close enables them again.
 */
package com.meltevan.shopping.cart

import com.daimajia.swipe.SwipeLayout
import kotlin.jvm.internal.Ref

class CartSwipeListener(
    private val isItemClickable: Ref.BooleanRef
) : SwipeLayout.SwipeListener {

    /**
     * The flag is cleared both when opening starts and when it finishes.
     */
    override fun onOpen(layout: SwipeLayout?) {
        isItemClickable.element = false
    }

    override fun onStartOpen(layout: SwipeLayout?) {
        isItemClickable.element = false
    }

    /**
     * onStartClose leaves the flag unchanged, so taps stay ignored until the row is fully closed.
     */
    override fun onClose(layout: SwipeLayout?) {
        isItemClickable.element = true
    }

    override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {}

    override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {}

    override fun onStartClose(layout: SwipeLayout?) {}

}
