/*
 * Shared display settings for money amounts, and two web page links.
 */
package com.kotlin.android.lib

/**
 * 关于金额的展示格式
 */
val VALUE_MONEY_UNIT: MoneyUnit = MoneyUnit.FEN

const val VALUE_MONEY_SYMBOL: String = "¥"

/**
 * The pattern #0.00 always shows two decimals, so 3 prints as 3.00, while the simple form #0.##
 * drops trailing zeros and prints 3.
 */
const val VALUE_MONEY_FORMAT: String = "#0.00"

const val VALUE_MONEY_FORMAT_SIMPLY: String = "#0.##"

const val VALUE_MONEY_SYMBOL_RELATIVE_SIZE: Float = 0.7f

const val WEB_URL_SERVICE_AGREEMENT: String =
    "https://www.app-site.example/website/page/%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html"

const val WEB_URL_PRIVACY_POLICY: String =
    "https://www.app-site.example/website/page/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"
