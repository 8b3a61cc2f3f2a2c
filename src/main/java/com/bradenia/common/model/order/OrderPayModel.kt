/*
 * Groups payment fields for an order, such as app id, nonce, sign and timestamp, all nullable.
 */
package com.bradenia.common.model.order

import androidx.annotation.Keep

@Keep
data class OrderPayModel(
    var payType: String?,
    var appId: String?,
    var billNo: String?,
    var nonceStr: String?,
    var orderId: Int?,
    var partnerId: String?,
    var preOrderId: String?,
    var sign: String?,
    var timeStamp: Int?
)
