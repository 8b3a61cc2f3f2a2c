/*
 * Pads values below 10 with one zero: 7 becomes "07", and 12 stays "12".
 */
package com.kotlin.android.lib.utils.ext

/**
 * @desc : 小于10 在前面补 0
 */
fun Int.format2Digits(): String {
    return if (this < 10) {
        "0$this"
    } else {
        this.toString()
    }
}
