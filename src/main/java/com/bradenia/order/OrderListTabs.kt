/*
 * Defines the order-list tabs in display order, pairing each OrderStatus code with its tab title.
 */
package com.bradenia.order

import com.bradenia.common.enumeration.OrderStatus

enum class OrderListTabs(val status: Int, val title: String) {
    ALL(OrderStatus.ALL.status, "全部"),
    WAIT_PAY(OrderStatus.WAIT_PAY.status, "待付款"),
    WAIT_DISTRIBUTION(OrderStatus.WAIT_DISTRIBUTION.status, "待配送"),
    RECEIVED(OrderStatus.RECEIVED.status, "已收货"),
    CANCELED(OrderStatus.CANCELED.status, "已取消")
}
