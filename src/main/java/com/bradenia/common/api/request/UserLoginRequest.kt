package com.bradenia.common.api.request

/**
 * 登录的请求体
 */
data class UserLoginRequest(
    val password: String?,
    val phone: String?
)
