/*
 * Holds the search request body, with a keyword, category and price filters, sort fields and
 * paging.
 */
package com.bradenia.common.api.search

/**
 * The defaults ask for page 1 with size 10 and an empty keyword, and every other field is null.
 */
data class SearchReqModel(
    val additional: String? = null,
    var categoryId: String? = null,
    var keyword: String? = "",
    var order: String? = null,
    var orderType: String? = null,
    var page: Int = 1,
    var priceEnd: Double? = null,
    var priceStart: Double? = null,
    var size: Int = 10,
    var subCategoryId: String? = null,
)
