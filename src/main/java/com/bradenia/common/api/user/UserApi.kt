/*
 * Declares the user-account endpoints for login, registration, verification codes, password
 * recovery, address add, update, delete and list, the favourites list, VIP info and profile
 * updates. Each method maps to one HTTP request through its Retrofit annotations. Each returns an
 * RxJava Observable of a BaseResponse envelope, typed to the model the caller reads, or Any where
 * the payload is untyped. User-scoped lookups send the user id as a query parameter.
 */
package com.bradenia.common.api.user

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.api.request.AddressRequest
import com.bradenia.common.api.request.RegisterRequest
import com.bradenia.common.api.request.UserLoginRequest
import com.bradenia.common.api.request.UserRetrievePwdRequest
import com.bradenia.common.api.request.VerifyCodeRequest
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.model.user.MsgCode
import com.bradenia.common.model.user.UserLoginResponse
import com.bradenia.common.model.user.UserVipModel
import com.bradenia.common.utils.UserUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Adding and updating an address both use PUT with the same AddressRequest body, so they differ
 * only by path. Delete puts the address id in the path and the user id in the query. When vipInfo
 * is called without an argument, its userId defaults to UserUtils.userId(), which is evaluated
 * again on each call.
 */
interface UserApi {

    /**
     * 登录
     */
    @POST("/api/user/login")
    fun login(@Body body: UserLoginRequest): Observable<BaseResponse<UserLoginResponse>>

    /**
     * 注册
     */
    @POST("/api/user/register")
    fun register(@Body body: RegisterRequest): Observable<BaseResponse<Any>>

    /**
     * 获取验证码
     */
    @POST("/api/user/getMsgCode")
    fun getMsgCode(@Body body: VerifyCodeRequest): Observable<BaseResponse<MsgCode>>

    /**
     * 找回密码
     */
    @POST("/api/user/forgotPassword")
    fun retrievePassword(@Body body: UserRetrievePwdRequest): Observable<BaseResponse<Any>>

    /**
     * 新增地址
     */
    @PUT("/api/userAddress/add")
    fun addressAdd(@Body body: AddressRequest): Observable<BaseResponse<Any>>

    /**
     * 更新地址
     */
    @PUT("/api/userAddress/update")
    fun addressUpdate(@Body body: AddressRequest): Observable<BaseResponse<Any>>

    /**
     * 删除地址
     */
    @DELETE("/api/userAddress/{id}")
    fun addressDelete(@Path(value = "id") id: String, @Query(value = "userId") userId: String): Observable<BaseResponse<Any>>

    /**
     * 地址列表
     */
    @GET("/api/userAddress/list")
    fun addressList(@Query(value = "userId") userId: String): Observable<BaseResponse<List<AddressModel>>>

    /**
     * 收藏列表
     */
    @GET("/api/goods/fav/list")
    fun collectionList(@Query(value = "userId") userId: String): Observable<BaseResponse<List<GoodsDetailModel.Goods>>>

    /**
     * vip 信息
     */
    @GET("/api/user/vipInfo")
    fun vipInfo(@Query("userId") userId: String = UserUtils.userId()): Observable<BaseResponse<UserVipModel>>

    /**
     * 用户信息修改
     */
    @PUT("/api/user/updateInfo")
    fun updateUserInfo(@Body body: UpdateUserInfoRequest): Observable<BaseResponse<Any>>
}
