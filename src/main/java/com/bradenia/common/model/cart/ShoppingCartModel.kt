/*
 * Mutable data for a shopping cart: two lists of cart entries and one coupon description, with
 * each entry wrapping one product record and its selection state.
 */
package com.bradenia.common.model.cart

import com.bradenia.common.model.good.GoodsType

data class ShoppingCartModel(
    var couponGoods: List<CouponGood>?,
    var couponInfoView: CouponInfoView?,
    var goods: List<CouponGood>?
) {
    data class CouponInfoView(
        var id: Int?,
        var name: String?,
        var rule: String?,
        var type: Int?
    )

    /**
     * Only id, num, selected, selectedType and allGoodsType are non-null. Every field is var and
     * counts toward data-class equality, so editing an entry stored in a hash set changes its
     * hash.
     */
    data class CouponGood(
        var goods: Goods?,
        var goodsTypeId: Int?,
        var id: String,
        var num: String,
        var unit: Int?,
        var updateTime: Long?,
        var userId: Int?,
        var selected: Boolean,
        var selectedType: SelectedType,
        var allGoodsType: List<GoodsType>
    ) {
        /**
         * Prices are strings, so parse them before doing arithmetic.
         */
        data class Goods(
            var categoryId: Int?,
            var id: String?,
            var image: String?,
            var likeNum: Int?,
            var name: String?,
            var price: String?,
            var publishTime: Long?,
            var saleCount: Int?,
            var status: Int?,
            var subCategoryId: Int?,
            var tag: String?,
            var tagPrice: String?
        )
    }
}
