/*
 * Retrofit endpoint that fetches the banner list for a given type as an RxJava Observable of
 * wrapped BannerItem entries.
 */
package com.bradenia.common.api.banner

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.utils.BannerItem
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface BannerApi {

    /**
     * 获取 banner
     */
    @GET("/api/home/topBanner")
    fun banner(@Query("type") type: Int): Observable<BaseResponse<List<BannerItem>>>

}
