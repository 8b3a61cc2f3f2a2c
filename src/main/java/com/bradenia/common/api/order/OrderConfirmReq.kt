/*
 * Body for the confirm, total and preview endpoints: cart ids and/or line details, plus an
 * optional vipId.
 */
package com.bradenia.common.api.order

import com.bradenia.common.utils.UserUtils

data class OrderConfirmReq(
    var cartIds: MutableList<String>? = null,
    var detail: MutableList<Detail>? = null,
    var userId: String = UserUtils.userId(),
    var vipId: String? = null
) {
    /**
     * One line item: goods type id, its unit, and quantity.
     */
    data class Detail(
        var goodsTypeId: Int?,
        var goodsTypeUnit: Int?,
        var num: Int?
    )
}
