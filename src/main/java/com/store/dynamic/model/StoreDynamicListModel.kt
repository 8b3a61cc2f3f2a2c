/*
 * Data returned by the store news list request: one page of items plus a total, with each item
 * carrying its like state and like count.
 */
package com.store.dynamic.model

import java.io.Serializable

data class StoreDynamicListModel(
    var list: MutableList<Item>?,
    var total: String?,
) {
    data class Item(
        var content: String?,
        var createTime: String?,
        var icon: String?,
        var id: String?,
        var imageArr: ArrayList<String>?,
        var name: String?,
        var hasLike: Boolean, //是否点赞
        var likeNum: String?,
    ) : Serializable
}
