// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.interceptor

import com.xiaojinzi.component.impl.RouterInterceptor

/** A host's named interceptors, filled by the generated initInterceptorMap. */
abstract class MuduleInterceptorImpl {
    @JvmField
    protected val interceptorMap: MutableMap<String, Class<out RouterInterceptor>> = HashMap()

    abstract fun globalInterceptorList(): List<InterceptorBean>

    protected open fun initInterceptorMap() {}

    abstract fun getHost(): String

    internal fun interceptors(): Map<String, Class<out RouterInterceptor>> {
        if (interceptorMap.isEmpty()) initInterceptorMap()
        return interceptorMap
    }
}
