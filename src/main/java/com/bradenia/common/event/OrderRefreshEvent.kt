package com.bradenia.common.event

/**
 * 订单刷新事件
 */
class OrderRefreshEvent
