package com.bradenia.common.api.order

import com.bradenia.common.utils.UserUtils

/**
 * 支付结果提交的表单 - 请求体
 */
data class PayResultFormReq(
    var orderId: String?,
    var payStatus: Int?,
    var transactionId: String? = null,
    var userId: String = UserUtils.userId()
)
