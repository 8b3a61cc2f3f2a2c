/*
 * Request body fields for adding goods to the shopping cart.
 */
package com.bradenia.common.api.cart

data class ShoppingCartAddRequest(
    var goodsId: String?,
    var goodsTypeId: String?,
    var num: String?,
    var unit: String?,
    var userId: String?
)
