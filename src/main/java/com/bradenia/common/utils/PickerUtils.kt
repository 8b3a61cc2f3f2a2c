/*
 * Gives a WheelPicker one shared look: grey item and cancel text, a light grey top line and
 * divider, a blue submit label, a black title, and size 17 for the submit, cancel and title text.
 */
package com.bradenia.common.utils

import android.app.Activity
import android.graphics.Color
import cn.qqtheme.framework.picker.WheelPicker

class PickerUtils {
    companion object {
        fun setPickerStyle(activity: Activity, picker: WheelPicker) {
            //字体颜色
            val topLineAndTextColor = Color.parseColor("#999999")
            //顶部边线与中间分割线颜色
            val divideLineColor = Color.parseColor("#CCCCCC")
            //字体颜色
            picker.setTextColor(topLineAndTextColor)
            // Pressed text keeps the same grey as normal text, so pressing does not change the
            // text colour.
            picker.setPressedTextColor(topLineAndTextColor)
            picker.setTopLineColor(divideLineColor)
            picker.setDividerColor(divideLineColor)
            picker.setSubmitTextColor(Color.parseColor("#00A0FF"))
            picker.setSubmitText("完成")
            // Sizes are plain ints; the picker library decides their unit.
            picker.setSubmitTextSize(17)
            picker.setCancelTextColor(topLineAndTextColor)
            picker.setCancelText("取消")
            picker.setCancelTextSize(17)
            picker.setTitleTextColor(Color.parseColor("#000000"))
            picker.setTitleTextSize(17)
        }
    }
}
