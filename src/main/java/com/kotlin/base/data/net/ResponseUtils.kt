/*
 * Builds an OkHttp response for a request that should fail locally. Gson turns the code and
 * message into a BaseResponse JSON body, and the builder is filled with the built request,
 * HTTP/1.1, the message and the code.
 */
package com.kotlin.base.data.net

import com.google.gson.Gson
import com.kotlin.android.lib.net.http.client.BaseResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ResponseUtils {
    companion object {
        fun createErrorResponse(
            errorCode: Int,
            errorMsg: String,
            authorised: Request.Builder
        ): Response.Builder {
            val errorResponse = Gson().toJson(
                BaseResponse<Any>(
                    errorCode,
                    errorMsg
                )
            )//errorMsg比如为"登录实效，请重新登录"
            val responseBuilder =
                Response.Builder()
            responseBuilder.body(ResponseBody.create("application/json".toMediaTypeOrNull(), errorResponse))
            responseBuilder.request(authorised.build())
            responseBuilder.protocol(Protocol.HTTP_1_1)
            responseBuilder.message(errorMsg)
            // The errorCode serves as both the HTTP status and the body's code.
            responseBuilder.code(errorCode)
            // The builder is returned unbuilt, so the caller can add fields and must call build().
            return responseBuilder
        }
    }
}
