package com.kotlin.android.lib.net.http.client

import com.kotlin.android.lib.exception.BaseException
import io.reactivex.functions.Function

/**
 * 自定义RxJava操作符，用于统一返回结果处理
 */
class BaseFunc<T> : Function<BaseResponse<out T>, BaseResponse<T>> {
    /**
     * Any code other than 200 becomes a BaseException, so only successful responses reach
     * downstream operators.
     */
    override fun apply(t: BaseResponse<out T>): BaseResponse<T> {
        if (t.code != ResultCode.SUCCESS) {
            throw BaseException(t.code, t.desc)
        }
        // BaseResponse is declared read-only (out), so the response already has the returned type.
        return t
    }
}
