/*
 * Event carrying the goods id whose collect was cancelled; the id may be null.
 */
package com.bradenia.common.event

data class GoodsCancelCollectSucceedEvent(
    val goodsId: String?
)
