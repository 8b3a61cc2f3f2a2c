package com.kotlin.android.lib.net.http.client

/**
 * One base URL for each build environment.
 */
data class NetUrlConfig(
    val debugUrl: String, //调试环境的链接
    val betaUrl: String, //内测环境的链接
    val prereleaseUrl: String, //验收环境的链接
    val releaseUrl: String // 正式环境的链接
)
