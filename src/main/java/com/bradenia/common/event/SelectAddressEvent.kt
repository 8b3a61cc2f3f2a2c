/*
 * Event carrying the selected AddressModel, which is never null here.
 */
package com.bradenia.common.event

import com.bradenia.common.model.address.AddressModel

data class SelectAddressEvent(
    val address: AddressModel
)
