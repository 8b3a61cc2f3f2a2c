/*
 * Groups four nullable sections (category entries, recommended items, today's deals and one mid
 * banner) into a single value built from nested data classes.
 */
package com.welbelio.youxuan.model

/**
 * Every property is nullable and mutable, so callers must null-check each list and the banner
 * before reading them.
 */
data class HomeModel(
    var homeCategoryList:List<HomeCategory>?,
    var recommendList:List<Recommend>?,
    var todayDeal:List<TodayDeal>?,
    var midBannerViews:MidBannerViews?
) {

    data class HomeCategory(
        var id:String?,
        var image:String?,
        var name:String?,
        var url:String?,
        var parentId:String?
    )

    /**
     * Recommend and TodayDeal declare the same nine string fields, so price, tagPrice and
     * saleCount must be parsed before any arithmetic.
     */
    data class Recommend(
        var categoryId:String?,
        var id:String?,
        var image:String?,
        var name:String?,
        var price:String?,
        var saleCount:String?,
        var subCategoryId:String?,
        var tag:String?,
        var tagPrice:String?
    )

    data class TodayDeal(
        var categoryId:String?,
        var id:String?,
        var image:String?,
        var name:String?,
        var price:String?,
        var saleCount:String?,
        var subCategoryId:String?,
        var tag:String?,
        var tagPrice:String?
    )

    /**
     * Only detail can be reassigned after construction; id, position, image and url are read-only.
     */
    data class MidBannerViews(
        val id:String?,
        val position:String?,
        val image:String?,
        val url:String?,
        var detail:Detail?
    ) {
        data class Detail(
            var phone:String?,
            var wechat:String?,
            var title:String?,
            var desc:String?
        )
    }
}
