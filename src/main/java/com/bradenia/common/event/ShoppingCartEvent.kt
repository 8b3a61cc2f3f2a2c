package com.bradenia.common.event

/**
 * 购物车事件
 */
class ShoppingCartEvent(val event: ShoppingCartEventType)
