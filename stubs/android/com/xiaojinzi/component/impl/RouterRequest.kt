// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import android.content.Context
import android.os.Bundle

class RouterRequest(val context: Context?, val host: String, val path: String, val bundle: Bundle, val requestCode: Int?)

class RouterResult(val originalRequest: RouterRequest)

class RouterErrorResult(val error: Throwable, val originalRequest: RouterRequest?)

interface BiCallback<T> {
    fun onSuccess(result: RouterResult, t: T)

    fun onError(errorResult: RouterErrorResult)

    fun onCancel(originalRequest: RouterRequest?)
}
