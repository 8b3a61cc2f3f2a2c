/*
 * Registration request body holding a code, password and phone, all of them nullable.
 */
package com.bradenia.common.api.request

data class RegisterRequest(
    val code: String?,
    val password: String?,
    val phone: String?
)
