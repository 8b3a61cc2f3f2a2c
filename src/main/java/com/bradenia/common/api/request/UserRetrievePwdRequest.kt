package com.bradenia.common.api.request

/**
 * 找回密码，重设密码的请求参数
 */
data class UserRetrievePwdRequest(
    val code: String?,
    val password: String?,
    val phone: String?
)
