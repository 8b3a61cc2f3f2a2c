/*
 * String helpers for checking passwords, showing centred custom toasts and converting strings
 * leniently. The conversions return 0 or an empty string instead of throwing.
 */
package com.kotlin.android.lib.utils.ext

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.kotlin.android.lib.R
import java.util.regex.Pattern

/**
 * @desc : 是否是密码
 */
fun String?.isPwd(): Boolean {
    // A null or blank string is never a valid password.
    if (this?.isBlank() != false) {
        return false
    }
    // Length must be 6 to 20. The lookaheads reject strings made only of digits, only of ASCII
    // letters, or only of other characters, so "abc123" passes and "123456" fails.
    return Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,20}$").matcher(this).matches()
}

/**
 * @desc 自定义 toast
 */
fun String?.showToast() {
    // An image resource of 0 means the toast shows no icon.
    this.showToast(this, 0)
}

fun String?.showErrorToast() {
    this.showToast(this, R.drawable.icon_globle_error)
}

/**
 * @desc 自定义 toast
 */
private fun String?.showToast(text: String?, @DrawableRes imageRes: Int) {
    // The gravity is set on the library's default maker, so later toasts made with it are centred
    // too.
    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
    val view = ViewUtils.layoutId2View(R.layout.view_toast_tip)
    val textView: TextView = view.findViewById(R.id.textView)
    textView.text = text
    val imageView: ImageView = view.findViewById(R.id.imageView)
    // Only a positive resource id shows the icon. Otherwise the image view is removed from the
    // layout.
    if (imageRes > 0) {
        imageView.setImageResource(imageRes)
        imageView.visibility = View.VISIBLE
    } else {
        imageView.visibility = View.GONE
    }
    ToastUtils.getDefaultMaker().setDurationIsLong(true).show(view)
}

/**
 * Null, blank or unparseable input gives 0. For example, " 5" or "12a" throws inside toInt, the
 * stack trace is printed, and 0 is returned.
 */
fun String?.optToInt(): Int {
    var result = 0
    if (!this.isNullOrBlank()) {
        try {
            result = this.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return result
}

fun String?.optToDouble(): Double {
    if (!this.isNullOrBlank()) {
        try {
            return this.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return 0.0
}

fun String?.optToLong(): Long {
    if (!this.isNullOrBlank()) {
        try {
            return this.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return 0
}

fun String?.optToString(): String {
    return this ?: ""
}

/**
 * JvmName is needed because this function and the String? extension would otherwise compile to the
 * same static JVM signature.
 */
@JvmName("optToStringOf")
fun optToString(value: String?): String = value.optToString()

@JvmName("showToastOf")
fun showToast(text: String) = text.showToast()
