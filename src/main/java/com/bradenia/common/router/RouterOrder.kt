/*
 * Order route contract: confirm takes a Context, list adds an Int status, and detail adds an order
 * id.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterOrder {
    fun orderConfirm(context: Context)

    fun orderList(context: Context,orderStatus :Int)

    fun orderDetail(context: Context,orderId :String)

}
