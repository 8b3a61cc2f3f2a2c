/*
 * Describes one common row; with all defaults only the right arrow shows.
 */
package com.kotlin.android.lib.ui.adapter

data class BaseCommonItem(
    var leftImageRes: Int = 0,
    var leftTitle: String? = "",
    var leftValue: String? = "",
    var rightText: String? = "",
    var rightArrowRes: Int = 0,
    var rightArrowShow: Boolean = true
)
