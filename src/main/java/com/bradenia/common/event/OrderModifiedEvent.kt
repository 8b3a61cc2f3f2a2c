/*
 * Event pairing a possibly null order id with its OrderModifyType value.
 */
package com.bradenia.common.event

import com.bradenia.common.vm.OrderViewModel

class OrderModifiedEvent(val orderId: String?, val orderModifyType: OrderViewModel.OrderModifyType)
