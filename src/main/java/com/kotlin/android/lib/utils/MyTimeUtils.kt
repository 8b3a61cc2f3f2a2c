/*
 * Splits a duration in milliseconds into days, hours, minutes, seconds and milliseconds, filling
 * only the first precision units and dropping the rest; 90061001 ms gives [1,1,1,1,1] at precision
 * 5 and [1,1,0,0,0] at 2.
 */
package com.kotlin.android.lib.utils

object MyTimeUtils {

    fun millis2FitTimeSpanArr(millis: Long, precision: Int = 5): IntArray {
        var timeNum = millis

        // 天 时 分 秒 毫秒
        val fitTimeSpanIntArr = intArrayOf(0, 0, 0, 0, 0)
        if (timeNum <= 0 || precision <= 0) {//时间<=0 或 精确度<=0
            return fitTimeSpanIntArr
        }

        val unitLenArr = intArrayOf(86400000, 3600000, 60000, 1000, 1)

        // Precision above 5 is capped at 5.
        val fitLen = Math.min(precision, 5)
        for (i in 0 until fitLen) {
            if (timeNum >= unitLenArr[i]) {
                val frontParts = timeNum / unitLenArr[i]
                fitTimeSpanIntArr[i] = frontParts.toInt()
                timeNum -= frontParts * unitLenArr[i]
            }
        }
        return fitTimeSpanIntArr
    }

}
