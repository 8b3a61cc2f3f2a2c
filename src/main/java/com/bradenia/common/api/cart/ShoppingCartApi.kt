/*
 * Declares the Retrofit calls for the shopping cart: a badge count, adding goods, listing, setting
 * or stepping a quantity, switching the spec and batch deletion. Each call returns an RxJava
 * Observable of BaseResponse. Where a default is given, userId is taken from UserUtils when the
 * method is called. list, minus and cartAdd have no default, so the caller must pass userId in.
 */
package com.bradenia.common.api.cart

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.model.cart.SelectedType
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.utils.UserUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * delete uses the generic HTTP annotation with hasBody = true so that a DELETE request can carry a
 * body. The other calls use query parameters or an ordinary request body.
 */
interface ShoppingCartApi {

    /**
     * 购物车数量角标
     */
    @GET("/api/goodsCart/card/count")
    fun cartCount(@Query("userId") userId: String = UserUtils.userId()): Observable<BaseResponse<Long?>>

    /**
     * 加入购物车
     */
    @POST("/api/goodsCart/add/card")
    fun add(@Body req: ShoppingCartAddRequest): Observable<BaseResponse<Any?>>

    /**
     * 购物车列表
     */
    @GET("/api/goodsCart/list")
    fun list(@Query("userId") userId: String): Observable<BaseResponse<ShoppingCartModel>>

    /**
     * 修改购物数量
     */
    @PUT("/api/goodsCart/cart/updateNum")
    fun updateNum(
        @Query("id") id: String,
        @Query("num") num: String,
        @Query("userId") userId: String = UserUtils.userId()
    ): Observable<BaseResponse<Any?>>

    /**
     * 商品数量 -1
     */
    @PUT("/api/goodsCart/cart/remove")
    fun minus(
        @Query("id") id: String,
        @Query("userId") userId: String
    ): Observable<BaseResponse<Any?>>

    /**
     * 商品数量 +1
     */
    @PUT("/api/goodsCart/cart/add")
    fun cartAdd(
        @Query("id") id: String,
        @Query("userId") userId: String
    ): Observable<BaseResponse<Any?>>

    /**
     * 切换商品规格
     */
    @PUT("/api/goodsCart/cart/switch")
    fun selectSpec(@Body req: CartSwitchFormReq): Observable<BaseResponse<SelectedType?>>

    /**
     * 批量删除
     */
    @HTTP(path = "/api/goodsCart/cart", method = "DELETE",hasBody = true)
    fun delete(@Body reqData: ShoppingCartDeleteReq): Observable<BaseResponse<Any?>>

}
