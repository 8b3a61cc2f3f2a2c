package com.bradenia.common.api.cart

import com.bradenia.common.utils.UserUtils

/**
 * 修改商品规格
 */
data class CartSwitchFormReq(
    var goodsTypeId: Int?,//新规格id
    var id: Int?,//商品id
    var unit: Int?,//唯一识别码
    var userId: String = UserUtils.userId()
)
