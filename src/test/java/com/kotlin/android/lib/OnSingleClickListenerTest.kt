/*
 * Checks that OnSingleClickListener passes a click on to onSingleClick only when the previous one
 * came at least its delay earlier.
 */
package com.kotlin.android.lib

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnSingleClickListenerTest {

    @Test
    fun aSecondClickWithinTheDelayIsIgnored() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                clicks++
            }
        })
        view.performClick()
        // Both clicks come at once, inside the default delay, so only the first counts.
        view.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun clicksFurtherApartThanTheDelayAllPass() {
        var clicks = 0
        val listener = object : OnSingleClickListener(20) {
            override fun onSingleClick(v: View?) {
                clicks++
            }
        }
        listener.onClick(null)
        // Sleeping 40 ms, twice the 20 ms delay, lets the second call through; this override
        // accepts a null view.
        Thread.sleep(40)
        listener.onClick(null)
        assertEquals(2, clicks)
    }
}
