/*
 * Checks the money helpers formatMoney and setMoney. Amounts come in fen, or in jiao when asked,
 * and are shown in yuan after a ¥ sign. A relative size span can scale the sign alone.
 */
package com.kotlin.android.lib

import android.text.style.RelativeSizeSpan
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.kotlin.android.lib.utils.ext.formatMoney
import com.kotlin.android.lib.utils.ext.setMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyFormatTest {

    @Test
    fun amountsInFenAreShownInYuan() {
        // 1234 fen is 12.34 yuan, and a null amount is ¥0. VALUE_MONEY_FORMAT keeps two decimals,
        // so 500 gives 5.00. Without it trailing zeros go, so 1230 gives 12.3, and an empty symbol
        // drops the sign.
        assertEquals("¥12.34", 1234.0.formatMoney().toString())
        assertEquals("¥0", (null as Double?).formatMoney().toString())
        assertEquals("¥5.00", 500.0.formatMoney(format = VALUE_MONEY_FORMAT).toString())
        assertEquals("12.3", 1230.0.formatMoney(symbol = "").toString())
    }

    @Test
    fun amountsInJiaoAreShownInYuan() {
        assertEquals("¥123.4", 1234.0.formatMoney(unit = MoneyUnit.JIAO).toString())
    }

    @Test
    fun onlyTheSymbolIsScaled() {
        val text = 1990.0.formatMoney(symbolRelativeSize = VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
        // The single span covers indexes 0 to 1, the ¥ only; when no relative size is asked for,
        // there is no span at all.
        val span = text.getSpans(0, text.length, RelativeSizeSpan::class.java).single()
        assertEquals(0, text.getSpanStart(span))
        assertEquals(1, text.getSpanEnd(span))
        assertTrue(1990.0.formatMoney().getSpans(0, 6, RelativeSizeSpan::class.java).isEmpty())
    }

    @Test
    fun textViewsParseTheServersStrings() {
        val view = TextView(RuntimeEnvironment.getApplication())
        assertEquals("¥19.9", view.setMoney("1990").text.toString())
        assertEquals("¥19.90", view.setMoney("1990", format = VALUE_MONEY_FORMAT).text.toString())
        // A string that doesn't parse shows ¥0 instead of failing.
        assertEquals("¥0", view.setMoney("not a number").text.toString())
    }
}
