/*
 * Holds the integer codes that response codes are compared against.
 */
package com.kotlin.android.lib.net.http.client

class ResultCode {
    companion object {
        // 成功
        const val SUCCESS = 200
        // 需要登录
        const val LOGIN = -1
    }
}
