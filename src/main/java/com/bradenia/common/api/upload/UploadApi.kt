/*
 * Declares a multipart POST that uploads images and returns an untyped BaseResponse.
 */
package com.bradenia.common.api.upload

import com.kotlin.android.lib.net.http.client.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadApi {

    /**
     * Each Part in the list becomes its own section of a single multipart request.
     */
    @Multipart
    @POST("/common/upload/image/json")
    fun upload(@Part file: List<MultipartBody.Part>): Observable<BaseResponse<Any>>
}
