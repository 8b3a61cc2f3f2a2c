package com.welbelio.youxuan.model

/**
 * Every field is nullable, so callers must null-check both lists before use.
 */
data class ClassifyModel(
    var subCategories: List<SubCategory>?,
    var topCategories: List<TopCategory>?
) {
    data class SubCategory(
        var id: String?,
        var image: String?,
        var name: String?,
        var parentId: String?,
        var orderNum: String?
    )

    data class TopCategory(
        var id: String?,
        var image: String?,
        var name: String?,
        var parentId: String?
    )
}
