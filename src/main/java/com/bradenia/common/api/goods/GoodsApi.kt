/*
 * Declares Retrofit endpoints for goods: type lookups, detail, VIP types, like and favourite
 * actions, and two recommendation lists. Each call returns an RxJava Observable wrapping the
 * server's BaseResponse, so no request is sent until something subscribes. Where userId has a
 * default, UserUtils.userId() is evaluated on every call rather than stored, so it reflects
 * whoever is signed in at that moment.
 */
package com.bradenia.common.api.goods

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.VipTypesModel
import com.bradenia.common.utils.UserUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GoodsApi {
    /**
     * 商品类型-联动
     */
    @GET("/api/goods/goodsType/{id}")
    fun goodsType(@Path("id") id: String, @Query("userId") userId: String = UserUtils.userId()): Observable<BaseResponse<List<GoodsType>>>

    /**
     * 商品详情model
     */
    @GET("/api/goods/detail")
    fun getDetail(@Query("userId") userId: String, @Query("goodsId") goodsId: String?): Observable<BaseResponse<GoodsDetailModel>>

    /**
     * 商品类型-基本信息
     */
    @GET("/api/goods/vipTypes")
    fun vipTypes(): Observable<BaseResponse<List<VipTypesModel>>>

    /**
     * Like and favourite both post the same GoodsRecommendReq shape and declare the payload as
     * Any, so callers get only the BaseResponse wrapper with no typed data.
     */
    @POST("/api/goods/like")
    fun goodsRecommend(@Body goodsRecommendReq: GoodsRecommendReq): Observable<BaseResponse<Any>>

    @POST("/api/goods/fav")
    fun goodsCollect(@Body goodsRecommendReq: GoodsRecommendReq): Observable<BaseResponse<Any>>

    /**
     * 商品跟我喜欢的商品推荐
     */
    @GET("/api/goods/recommend")
    fun goodsRecommendList(): Observable<BaseResponse<List<GoodsDetailModel.Goods>>>

    /**
     * 商品跟会员有关的推荐
     */
    @GET("/api/goods/memberRecommend")
    fun goodsMemberRecommendList(): Observable<BaseResponse<List<GoodsDetailModel.Goods>>>
}
