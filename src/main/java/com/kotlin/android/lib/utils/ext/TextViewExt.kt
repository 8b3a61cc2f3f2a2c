/*
 * Chainable TextView helpers that each return the receiver. They cover taps on compound drawables,
 * a strikethrough and money text. The setMoney overloads share formatMoney, and the String
 * overload parses its input first.
 */
package com.kotlin.android.lib.utils.ext

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.kotlin.android.lib.VALUE_MONEY_FORMAT_SIMPLY
import com.kotlin.android.lib.widget.listener.OnChangeDrawableTouchListener

/**
 * @desc : 设置左右Drawable 点击事件
 */
fun TextView.setOnClickDrawableListener(
    leftDrawableClickListener: View.OnClickListener? = null,
    rightDrawableClickListener: View.OnClickListener? = null
): TextView {
    // Setting this listener replaces any touch listener already on the view.
    setOnTouchListener(
        OnChangeDrawableTouchListener(
            this,
            leftDrawableClickListener,
            rightDrawableClickListener
        )
    )
    return this
}

/**
 * @desc : 设置删除线
 */
fun TextView.setStrike(): TextView {
    // The flags are assigned rather than combined with the current ones, so any other paint flags
    // set earlier are cleared.
    paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    return this
}

/**
 * @desc : 设置金额
 */
fun TextView.setMoney(
    money: Double?,
    symbolRelativeSize: Float = 1.0f,
    format: String = VALUE_MONEY_FORMAT_SIMPLY
): TextView {
    // No unit is passed, so formatMoney applies its default FEN scaling, and 1999.0 is shown as
    // 19.99 under the given pattern.
    text = money.formatMoney(symbolRelativeSize, format = format)
    return this
}

fun TextView.setMoney(
    money: String?,
    symbolRelativeSize: Float = 1.0f,
    format: String = VALUE_MONEY_FORMAT_SIMPLY
): TextView {
    // optToDouble turns null or unparseable text into 0.0, so a zero amount is shown instead of an
    // error.
    setMoney(money.optToDouble(), symbolRelativeSize, format)
    return this
}
