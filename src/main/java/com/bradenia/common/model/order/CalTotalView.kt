/*
 * Holds a price summary as nullable text: a description, a total amount and a VIP discount amount.
 */
package com.bradenia.common.model.order

data class CalTotalView(
    var desc: String?,
    var totalAmount: String?,
    var vipDiscountAmount: String?
)
