/*
 * Gives callers a Retrofit service built by BaseApi, with a header map and token and response
 * callbacks wired in.
 */
package com.kotlin.android.lib.net.http.client

import com.kotlin.android.lib.utils.app.TokenUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Retrofit 配置
 */
object NetworkRepository {

    fun <C> get(service: Class<C>): C {
        // The map is new for each call and still empty when BaseApi checks it, so no header
        // interceptor is added.
        val headers: MutableMap<String, String> = ConcurrentHashMap()
        return BaseApi.get(
            service, headers, object : BaseApi.TokenCallback {
                // The token is read from TokenUtils on every call rather than captured once, so
                // later token changes are seen.
                override fun getAccessToken(): String? {
                    return TokenUtils.accessToken
                }

                override fun getRefreshToken(): String? {
                    return TokenUtils.refreshToken
                }

                override fun refreshToken(): Boolean {
                    return true
                }

            }, object : BaseApi.ResponseCallback {
                override fun callback(code: Int) {
                }
            })
    }
}
