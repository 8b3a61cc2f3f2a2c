/*
 * Body for updateOrder, sending orderId, a numeric type and the user.
 */
package com.bradenia.common.api.order

import com.bradenia.common.utils.UserUtils

data class OrderModifyReq(
    var orderId: String?,
    var type: Int?,
    var userId: String = UserUtils.userId()
)
