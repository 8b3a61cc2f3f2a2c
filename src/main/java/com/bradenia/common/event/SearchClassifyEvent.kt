/*
 * Event carrying a nullable key, compared by value like other data events.
 */
package com.bradenia.common.event

data class SearchClassifyEvent(
    val key: String?
)
