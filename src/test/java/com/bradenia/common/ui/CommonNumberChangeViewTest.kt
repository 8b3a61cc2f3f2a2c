/*
 * Robolectric tests for the plus and minus buttons of CommonNumberChangeView. The callback records
 * each requested count in asked, and each test checks button enabled states, those recorded counts
 * or num.
 */
package com.bradenia.common.ui

import android.widget.ImageView
import com.bradenia.common.R
import com.bradenia.common.ui.view.CommonNumberChangeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonNumberChangeViewTest {

    private val view = CommonNumberChangeView(RuntimeEnvironment.getApplication())
    private val plus get() = view.findViewById<ImageView>(R.id.quantity_plus)
    private val minus get() = view.findViewById<ImageView>(R.id.quantity_minus)
    /**
     * Both callbacks append nextCount, so the list follows the order of the clicks.
     */
    private val asked = mutableListOf<Int>()

    init {
        view.setCallbackListener(object : CommonNumberChangeView.Callback {
            override fun onMinusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) { asked += nextCount }
            override fun onPlusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) { asked += nextCount }
        })
    }

    @Test
    fun oneCannotGoLower() {
        view.setEditTextNumber(2)
        assertTrue(minus.isEnabled)
        view.setEditTextNumber(1)
        assertFalse(minus.isEnabled)
        assertTrue(plus.isEnabled)
    }

    @Test
    fun theStockCannotBeExceeded() {
        // the cart sets the number before the stock, so the buttons still reflect the default
        view.setEditTextNumber(3)
        view.inventory = 3
        // The click comes after the stock is set; at 3 of 3 no callback fires.
        plus.performClick()
        assertTrue(asked.isEmpty())

        view.setEditTextNumber(2)
        plus.performClick()
        minus.performClick()
        // Starting from 2, plus asks for 3 and minus asks for 1, yet num stays 2: the callbacks
        // report the wanted count, and the clicks leave the view's number unchanged.
        assertEquals(listOf(3, 1), asked)
        assertEquals(2, view.num)
    }

    @Test
    fun aClearedFieldReadsAsZero() {
        view.editText.setText("")
        // A field cleared to empty text reads as 0.
        assertEquals(0, view.num)
    }

    @Test
    fun theStockIsCappedAt999() {
        view.inventory = 5000
        view.setEditTextNumber(999)
        // A stock of 5000 is above 999, so 999 is the ceiling and plus turns off there.
        assertFalse(plus.isEnabled)
    }
}
