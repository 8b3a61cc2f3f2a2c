/*
 * Money helpers. The four arithmetic functions build BigDecimal values from each operand's decimal
 * string, so 0.1.add(0.2) gives 0.3 rather than a binary rounding residue. formatMoney scales a
 * raw amount by its unit, formats it with a DecimalFormat pattern and puts the symbol in front.
 */
package com.kotlin.android.lib.utils.ext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.kotlin.android.lib.MoneyUnit
import com.kotlin.android.lib.VALUE_MONEY_FORMAT_SIMPLY
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * @desc : 金钱系列操作
 */
fun Double.subtract(money: Double): Double {
    val b1 = BigDecimal(toString())
    val b2 = BigDecimal(money.toString())
    return b1.subtract(b2).toDouble()
}

fun Double.add(money: Double): Double {
    val b1 = BigDecimal(toString())
    val b2 = BigDecimal(money.toString())
    return b1.add(b2).toDouble()
}

fun Double.multiply(money: Double): Double {
    val b1 = BigDecimal(toString())
    val b2 = BigDecimal(money.toString())
    return b1.multiply(b2).toDouble()
}

fun Double.divide(money: Double): Double {
    val b1 = BigDecimal(toString())
    val b2 = BigDecimal(money.toString())
    // With no scale or rounding mode, BigDecimal.divide throws ArithmeticException when the
    // quotient does not terminate, as for 1.0 divided by 3.0, or when the divisor is zero.
    return b1.divide(b2).toDouble()
}


/**
 * 金额格式化
 */
fun Double?.formatMoney(
    symbolRelativeSize: Float = 1.0f,
    unit: MoneyUnit = MoneyUnit.FEN,
    symbol: String = VALUE_MONEY_SYMBOL,
    format: String = VALUE_MONEY_FORMAT_SIMPLY
): SpannableString {
    // A null amount is formatted as zero instead of failing.
    var money = this ?: 0.0
    // With the default FEN unit, 1250.0 becomes 12.5 before formatting.
    money = money.unity(unit)
    val string = SpannableString(symbol + DecimalFormat(format).format(money))
    if (symbolRelativeSize != 1f) {
        // The span covers only index 0 to 1, so just the first character of the text is resized.
        string.setSpan(
            RelativeSizeSpan(symbolRelativeSize),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return string
}

private fun Double.unity(unit: MoneyUnit): Double {
    var money = this
    // FEN divides by 100 and JIAO by 10, using plain double division. Any other unit keeps the
    // value unchanged.
    when (unit) {
        MoneyUnit.FEN -> money /= 100
        MoneyUnit.JIAO -> money /= 10
        else -> {
        }
    }
    return money
}
