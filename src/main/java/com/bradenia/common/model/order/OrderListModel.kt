/*
 * Wraps a nullable list of OrderConfirmModel entries with a separate non-null total.
 */
package com.bradenia.common.model.order

import androidx.annotation.Keep

@Keep
data class OrderListModel(var list: List<OrderConfirmModel>?, var total: Int)
