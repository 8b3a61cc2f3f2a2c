/*
 * Pairs each order state with an integer code and display label; ALL uses -1.
 */
package com.bradenia.common.enumeration

enum class OrderStatus(val status: Int, val desc: String) {
    ALL(-1, "全部"),
    WAIT_PAY(0, "待支付"),
    WAIT_DISTRIBUTION(2, "待配送"),
    CANCELED(3, "已取消"),
    RECEIVED(4, "已收货")
}
