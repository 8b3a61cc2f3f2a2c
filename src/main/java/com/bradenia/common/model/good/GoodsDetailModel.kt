/*
 * Holds the full detail of one goods item as nullable, mutable fields, with nested types for the
 * coupon, the goods record and descriptive attributes, plus GoodsType options and image lists;
 * callers must null-check each field before use.
 */
package com.bradenia.common.model.good

data class GoodsDetailModel(
        var couponInfo: CouponInfo?,
        var expressDesc: String?,
        var phone: String?,
        var goods: Goods?,
        var goodsDetailDescView: GoodsDetailDescView?,
        var goodsType: List<GoodsType>?,
        var hasFav: Boolean?,
        var hasLike: Boolean?,
        var headImageArr: List<String>?,
        var imageArr: List<String>?
) {
    data class CouponInfo(
            var name: String?,
            var type: Int?
    )

    /**
     * Price, count and tag values are held as String?, while the two category ids are Int?.
     */
    data class Goods(
            var categoryId: Int?,
            var favNum: String?,
            var id: String?,
            var image: String?,
            var likeNum: String?,
            var name: String?,
            var price: String?,
            var saleCount: String?,
            var subCategoryId: Int?,
            var tag: String?,
            var tagPrice: String?
    )

    data class GoodsDetailDescView(
            var place: String?,
            var saveDate: String?,
            var saveWay: String?,
            var specification: String?,
            var weight: String?
    )
}
