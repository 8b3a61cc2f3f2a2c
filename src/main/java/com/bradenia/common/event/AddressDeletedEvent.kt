/*
 * Event carrying the non-null id of a deleted address, compared by value.
 */
package com.bradenia.common.event

data class AddressDeletedEvent(
    val addressId: String
)
