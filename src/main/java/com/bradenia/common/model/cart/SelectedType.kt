package com.bradenia.common.model.cart

/**
 * The spec chosen on a cart line: num is its stock, unit the chosen unit's id.
 */
data class SelectedType(
    var goodsTypeId: Int?,
    var num: Int,
    var unit: Int,
    var unitDesc: String?
)
