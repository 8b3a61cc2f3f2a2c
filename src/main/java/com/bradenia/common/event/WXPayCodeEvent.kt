/*
 * Data event holding one integer code, so equality compares that code.
 */
package com.bradenia.common.event

data class WXPayCodeEvent(
    val code: Int
)
