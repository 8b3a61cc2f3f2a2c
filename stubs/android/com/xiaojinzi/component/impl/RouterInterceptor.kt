// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

interface RouterInterceptor {
    fun intercept(chain: Chain)

    interface Chain {
        fun request(): RouterRequest

        /** Hands the request on to the next interceptor, and after the last one opens the route. */
        fun proceed(request: RouterRequest)
    }
}
