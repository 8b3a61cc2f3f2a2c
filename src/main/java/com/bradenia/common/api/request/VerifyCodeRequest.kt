package com.bradenia.common.api.request

/**
 * 发送验证码的请求体
 */
data class VerifyCodeRequest(
    val phone: String?
)
