/*
 * Holds one order line: goods, type and unit, counts, and prices kept as strings.
 */
package com.bradenia.common.model.order

import androidx.annotation.Keep

@Keep
data class OrderDetailView(
    var goodsId: Int?,
    var goodsName: String?,
    var goodsImage: String?,
    var goodsTypeId: Int?,
    var goodsTypeUnit: Int?,
    var goodsTypeUnitNum: Int?,
    var goodsTypeUnitName: String?,
    var id: Int?,
    var num: Int?,
    var orderId: Int?,
    var unitDesc: String?,
    var skuNum: Int,
    var price: String?,
    var buyPrice: String?,
    var tag: Int?,
    var tagPrice: String?,
)
