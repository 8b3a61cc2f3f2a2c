/*
 * Order payment request body; userId defaults to UserUtils.userId(), which is called whenever an
 * instance is built without one.
 */
package com.bradenia.common.api.order

import com.bradenia.common.utils.UserUtils

data class OrderPayReq(
    var addressId: String? = null,
    var deviceIp: String?,
    var orderId: String?,
    var payType: Int?,
    var userId: String = UserUtils.userId(),
)
