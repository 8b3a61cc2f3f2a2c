/*
 * Holds one hot search keyword's id, name and hot count, each nullable and defaulting to zero or
 * empty.
 */
package com.bradenia.common.model.search

data class SearchHotKeywordsModel (
    var hot: Int? = 0,
    var id: Int? = 0,
    var name: String? = ""
)
