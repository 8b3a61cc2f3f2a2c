/*
 * Retrofit endpoints that emit RxJava Observables of BaseResponse-wrapped home data and category
 * data.
 */
package com.welbelio.youxuan.api

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.welbelio.youxuan.model.ClassifyModel
import com.welbelio.youxuan.model.HomeModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {

    @GET("/api/home")
    fun home(): Observable<BaseResponse<HomeModel>>

    /**
     * A null categoryId, which is the default, makes Retrofit leave the categoryId query parameter
     * out of the request.
     */
    @GET("/api/category")
    fun classifyCategory(@Query("categoryId")categoryId: String? = null): Observable<BaseResponse<ClassifyModel>>
}
