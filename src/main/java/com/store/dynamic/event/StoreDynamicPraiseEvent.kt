package com.store.dynamic.event

/**
 * 描述:点赞
 */

class StoreDynamicPraiseEvent(
    val dynamicId: String,
    val isPraise: Boolean
)
