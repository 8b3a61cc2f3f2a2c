/*
 * Treats only code 200 as success, filling a blank desc from errorMsg.
 */
package com.bradenia.common.utils.ext

import com.kotlin.android.lib.net.http.client.BaseResponse

/**
 * 判断网络请求是否成功.
 */
fun <T> BaseResponse<out T>.isOk(): Boolean{
    // A null desc stays null.
    if (desc?.isBlank() == true){
        desc = errorMsg
    }
    return code == 200
}
