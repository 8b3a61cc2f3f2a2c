/*
 * Retrofit endpoints for store news: a paged list query and a like or unlike post.
 */
package com.store.dynamic.request

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.store.dynamic.model.StoreDynamicListModel
import com.bradenia.common.utils.UserUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A call that leaves out userId gets UserUtils.userId() at that call, so requests follow the
 * current user.
 */
interface StoreDynamicApi {
    /**
     * 动态列表
     */
    @GET("/api/storeNews")
    fun getDynamicList(
        @Query(value = "page") page: Int,
        @Query(value = "size") size: Int,
        @Query(value = "userId") userId: String = UserUtils.userId()
    ): Observable<BaseResponse<StoreDynamicListModel>>

    /**
     * 点赞/取消点赞
     */
    @POST("/api/storeNews/like")
    fun dynamicPraise(
        @Body req: StoreDynamicPriaseReq
    ): Observable<BaseResponse<Any>>
}
