/*
 * Request body for the like endpoint; userId is filled from UserUtils at construction.
 */
package com.store.dynamic.request

import com.bradenia.common.utils.UserUtils

data class StoreDynamicPriaseReq(
    var goodsId: String?,
    var num: Int?,
    var userId: String = UserUtils.userId()
)
