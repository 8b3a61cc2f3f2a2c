/*
 * Holds one banner entry: its id, position, image and link url, each nullable.
 */
package com.bradenia.common.utils

data class BannerItem(
    val id: String?,
    val position: String?,
    val image: String?,
    val url: String?,
)
