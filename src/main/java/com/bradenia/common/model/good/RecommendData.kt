/*
 * Holds one recommended good's fields as nullable mutable strings, including prices and sale
 * count.
 */
package com.bradenia.common.model.good

data class RecommendData(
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
