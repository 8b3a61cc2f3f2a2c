/*
 * Holds one search result: an optional list of categories plus one page of goods, with every id,
 * price and count kept as a nullable string.
 */
package com.bradenia.common.model.search

/**
 * No parameter has a default value, so building this or any nested class needs every property
 * passed, even if only as null.
 */
data class SearchModel(
    var categories: List<Category>?,
    var pageGoods: PageGoods?
) {
    data class Category(
        var id: String?,
        var image: String?,
        var name: String?,
        var parentId: String?
    )

    data class PageGoods(
        var list: List<Good>?,
        var total: String?
    ) {
        data class Good(
            var categoryId: String?,
            var id: String?,
            var image: String?,
            var name: String?,
            var price: String?,
            var saleCount: String?,
            var subCategoryId: String?,
            var tag: String?,
            var tagPrice: String?
        )
    }
}
