/*
 * Holds one order's details: amounts, times and ids stored as strings, the address as both a model
 * and an id, and line items as OrderDetailView entries.
 */
package com.bradenia.common.model.order

import com.bradenia.common.model.address.AddressModel

/**
 * Only id and phone are non-null; string amounts like postage need parsing before arithmetic.
 */
data class OrderConfirmModel(
    var activityDiscount: String?,
    var addressEntity: AddressModel?,
    var addressId: Int?,
    var billNo: String?,
    var createTime: String?,
    var currentTimeMillis: String?,
    var goodsTotalAmount: String?,
    var id: String,
    var orderDesc: String?,
    var orderDetailViewList: List<OrderDetailView>?,
    var postage: String?,
    var status: Int?,
    var totalAmount: String?,
    var transactionId: String?,
    var wechat: String?,
    var phone: String,
    var cancelDesc: String?,
    var userId: Int?,
    var payType: String?
)
