/*
 * Shopping cart change kinds, each holding a Chinese description string.
 */
package com.bradenia.common.event

enum class ShoppingCartEventType(val desc: String) {
    ADD_SUCCEED("添加购物车成功"),
    SUBTRACT_SUCCEED("减购物车成功"),
    DELETE_SUCCEED("删除购物车成功"),
    CLEAR_SUCCEED("清空购物车成功"),
    REFRESH("刷新购物车")
}
