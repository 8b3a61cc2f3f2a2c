/*
 * Three payment choices, with NONE meaning no choice is made.
 */
package com.bradenia.pay

/**
 * 支付方式
 */
enum class PayType {
    NONE,
    WEIXIN,
    ALIPAY
}
