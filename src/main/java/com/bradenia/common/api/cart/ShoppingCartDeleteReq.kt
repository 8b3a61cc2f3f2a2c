/*
 * Body for batch cart deletion. userId defaults to UserUtils when the request is constructed.
 */
package com.bradenia.common.api.cart

import com.bradenia.common.utils.UserUtils

data class ShoppingCartDeleteReq(
    var id: Int? = null,
    var ids: List<String>? = null,
    var userId: String = UserUtils.userId()
)
