/*
 * Three money units; VALUE_MONEY_UNIT in Constant selects FEN.
 */
package com.kotlin.android.lib

enum class MoneyUnit {
    FEN, JIAO, YUAN
}
