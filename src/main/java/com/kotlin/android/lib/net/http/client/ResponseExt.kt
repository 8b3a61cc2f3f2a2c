/*
 * Turns a Retrofit response carrying a BaseResponse into callbacks: a SUCCESS code hands the body
 * to action, and anything else becomes a BaseException built from the body or the parsed error
 * body.
 */
package com.kotlin.android.lib.net.http.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.android.lib.exception.BaseException
import retrofit2.Response

/**
 * 处理接口返回：成功时回调 action，否则从响应体或错误体中解析错误信息回调 exception
 */
fun <T> Response<BaseResponse<T>?>.handleResponse(action: (BaseResponse<T?>, BaseResponse<T?>) -> Unit, exception: (BaseException) -> Unit) {
    // Any exception thrown here, including one thrown inside action, is printed and handed to
    // exception with code 0.
    try {
        val body = this.body()
        // A null body, as Retrofit gives for non-2xx responses, takes the error path.
        if (body?.code == ResultCode.SUCCESS) {
            action(body, body)
        } else {
            var desc = this.body()?.desc
            var code = this.body()?.code
            if (desc == null) {
                val response: BaseResponse<String>? = Gson().fromJson(
                    this.errorBody()?.string(),
                    object : TypeToken<BaseResponse<String>?>() {}.type
                )
                desc = response?.desc
                // The error body's code wins; the body's code stays only if the error body has
                // none.
                code = response?.code ?: code
            }
            exception.invoke(BaseException(code ?: 0, desc))
        }
    } catch (t: Exception) {
        t.printStackTrace()
        exception.invoke(BaseException(0, t.message))
    }
}
