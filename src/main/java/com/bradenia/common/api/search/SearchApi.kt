/*
 * Declares the Retrofit endpoints for search. A POST sends a search request body, and a GET
 * fetches the hot keywords.
 */
package com.bradenia.common.api.search

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.model.search.SearchHotKeywordsModel
import com.bradenia.common.model.search.SearchModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Both results come wrapped in BaseResponse, so callers unpack the payload from that envelope.
 */
interface SearchApi {

    /**
     * 搜索
     */
    @POST("/api/home/search")
    fun search(@Body body: SearchReqModel):Observable<BaseResponse<SearchModel>>

    /**
     * 热搜词
     */
    @GET("/api/home/hotSearch")
    fun hotSearch():Observable<BaseResponse<List<SearchHotKeywordsModel>>>

}
