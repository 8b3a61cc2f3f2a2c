/*
 * Pairs a count with a status code, both required integers.
 */
package com.bradenia.common.model.order

import androidx.annotation.Keep

@Keep
data class OrderNumModel(val num: Int, val status: Int)
