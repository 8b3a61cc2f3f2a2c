package com.kotlin.android.lib.exception

/**
 * 网络请求异常，包含状态码和信息
 */
data class BaseException(
    val status: Int,
    val msg: String?
) : Throwable()
