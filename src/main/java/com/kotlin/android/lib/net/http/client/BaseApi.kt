/*
 * Builds a Retrofit implementation of a service interface the caller passes in, and makes a new
 * OkHttpClient and Retrofit instance on every call. get hands headers and callbacks to
 * createRetrofit, which sets the base URL from NetUtils, RxJava2 call adapting and Gson
 * conversion. createOkHttp then sets 60-second timeouts, retry on connection failure, full body
 * logging, and an interceptor that adds the given headers to each request.
 */
package com.kotlin.android.lib.net.http.client

import com.kotlin.android.lib.utils.app.NetUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BaseApi {

    /**
     * 超时时间
     */
    private var DEFAULT_CONNECT_TIMEOUT_MILLS: Long = 60 * 1000

    /**
     * 读取时间
     */
    private var DEFAULT_READ_TIMEOUT_MILLS: Long = 60 * 1000

    /**
     * Nothing is cached, so each call builds a fresh client and a fresh Retrofit instance.
     */
    fun <C> get(
        service: Class<C>,
        headers: Map<String, String>? = null,
        tokenCallback: TokenCallback? = null,
        responseCallback: ResponseCallback? = null
    ): C {
        return createRetrofit(headers, tokenCallback, responseCallback).create(service)
    }

    /**
     * Retrofit 生成
     */
    private fun createRetrofit(
        headers: Map<String, String>? = null,
        tokenCallback: TokenCallback? = null,
        responseCallback: ResponseCallback? = null
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(NetUtils.baseUrl())
            .client(createOkHttp(headers, tokenCallback, responseCallback))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) /* 支持RxJava */
            .addConverterFactory(GsonConverterFactory.create()) /* 默认使用Gson转换 */
            .build()
    }

    /**
     * OkHttp 生成
     */
    private fun createOkHttp(
        headers: Map<String, String>? = null,
        tokenCallback: TokenCallback? = null,
        responseCallback: ResponseCallback? = null
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLS, TimeUnit.MILLISECONDS) /* 连接超时 */
            .readTimeout(DEFAULT_READ_TIMEOUT_MILLS, TimeUnit.MILLISECONDS) /* 读取超时 */
            .retryOnConnectionFailure(true) /** 是否断线重连 */
        // At BODY level the logger writes the headers and full body of every request and response.
        val httpLoggingInterceptor =
            HttpLoggingInterceptor()
        httpLoggingInterceptor.level =
            HttpLoggingInterceptor.Level.BODY
        // As a network interceptor it sees the request as it goes out on the wire, once for each
        // redirect or retry.
        builder.addNetworkInterceptor(httpLoggingInterceptor)
        // A null or empty map adds no header interceptor at all.
        if (!headers.isNullOrEmpty()) {
            // An application interceptor runs before network interceptors, so the logged requests
            // already carry these headers.
            builder.addInterceptor { chain ->
                val requestBuilder: Request.Builder = chain.request()
                    .newBuilder()
                for ((key, value) in headers) {
                    // header() replaces any existing value with the same name, so these entries
                    // override headers that the service method sets.
                    requestBuilder.header(key, value)
                }
                chain.proceed(requestBuilder.build())
            }
        }
        return builder.build()
    }

    /**
     * Token access that the caller supplies; NetworkRepository reads it from TokenUtils.
     */
    interface TokenCallback {
        /**
         * 获取 access_token
         */
        fun getAccessToken(): String?

        /**
         * 获取 refresh_token
         */
        fun getRefreshToken(): String?

        /**
         * 刷新 refresh_token
         */
        fun refreshToken(): Boolean
    }

    /**
     * Receives an integer code; NetworkRepository passes an implementation that does nothing.
     */
    interface ResponseCallback {

        fun callback(code: Int)

    }
}
