/*
 * Request body shared by the like and favourite endpoints.
 */
package com.bradenia.common.api.goods

import com.bradenia.common.utils.UserUtils

data class GoodsRecommendReq(
    var goodsId: String? = null,
    var goodsIds: List<String>? = null,
    var num: Int?,
    var userId: String = UserUtils.userId()
)
