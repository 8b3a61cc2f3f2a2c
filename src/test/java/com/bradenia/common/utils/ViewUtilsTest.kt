/*
 * Robolectric tests for ViewUtils.createPriceView. prices renders the two price TextViews as text
 * and marks the struck-through ones, and each test compares that text for a tag value and
 * membership state.
 */
package com.bradenia.common.utils

import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.TextView
import com.bradenia.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    /** The two prices as shown, each marked when struck through. */
    private fun prices(tag: String): List<String> {
        // The expected texts show "3990" and "3490" as ¥39.9 and ¥34.9.
        val view = ViewUtils.createPriceView(inflater, tag, "3990", "3490")
        return listOf(R.id.onePriceView, R.id.twoPriceView).map { id ->
            view.findViewById<TextView>(id).let {
                // Infix and binds tighter than !=, so the flag is masked before the comparison.
                it.text.toString() + if (it.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0) " struck" else ""
            }
        }
    }

    @Test
    fun specialOfferShowsTheTagPriceOverTheStruckPrice() {
        assertEquals(listOf("¥34.9", "¥39.9 struck"), prices("2"))
        assertEquals(listOf("¥39.9", "¥34.9"), prices("0"))
    }

    @Test
    fun memberPriceDependsOnMembership() {
        UserUtils.saveVip(null)
        assertEquals(listOf("¥39.9", "¥34.9"), prices("1"))
        UserUtils.saveVip(com.bradenia.common.model.user.UserVipModel(1L, "1", 0L, "1"))
        // With a VIP record saved, tag "1" switches to the layout of tag "2": lower price first,
        // original price struck.
        assertEquals(listOf("¥34.9", "¥39.9 struck"), prices("1"))
        assertTrue(UserUtils.isMember())
        // Clears the VIP record so later tests start as non-members.
        UserUtils.saveVip(null)
    }
}
