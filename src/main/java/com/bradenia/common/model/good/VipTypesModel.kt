package com.bradenia.common.model.good

/**
 * Vip类型
 */
data class VipTypesModel(
    var dayPrice: String?,
    var id: String?,
    var month: Int?,
    var originPrice: String?,
    var originPriceStr: String?,
    var price: String?,
    var monthPriceStr: String?,
    var unit: String?
)
