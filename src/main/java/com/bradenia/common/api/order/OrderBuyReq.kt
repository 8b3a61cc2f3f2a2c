/*
 * Body for the buyAgain endpoint, carrying orderId and the user.
 */
package com.bradenia.common.api.order

import com.bradenia.common.utils.UserUtils

data class OrderBuyReq(
    var orderId: String?,
    var userId: String = UserUtils.userId()
)
