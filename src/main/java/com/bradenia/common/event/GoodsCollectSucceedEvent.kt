/*
 * Event carrying the goods id that was collected; the id may be null.
 */
package com.bradenia.common.event

data class GoodsCollectSucceedEvent(
    val goodsId: String?
)
