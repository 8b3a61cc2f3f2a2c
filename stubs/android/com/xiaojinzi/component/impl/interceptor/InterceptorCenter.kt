// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.interceptor

import com.xiaojinzi.component.cache.ClassCache
import com.xiaojinzi.component.impl.RouterInterceptor

/** The named interceptors of every registered host. */
class InterceptorCenter private constructor() {
    private val hosts = HashMap<String, Map<String, Class<out RouterInterceptor>>>()

    @Synchronized
    fun register(host: String) {
        ClassCache.generated<MuduleInterceptorImpl>("com.xiaojinzi.component.impl.interceptor.", host, "InterceptorGenerated")
            ?.let { hosts[host] = it.interceptors() }
    }

    @Synchronized
    fun unregister(host: String) {
        hosts.remove(host)
    }

    /** A new instance of the named interceptor, or null where no host registers that name. */
    @Synchronized
    internal fun interceptor(name: String): RouterInterceptor? =
        hosts.values.firstNotNullOfOrNull { it[name] }?.getDeclaredConstructor()?.newInstance()

    @Synchronized
    internal fun interceptorNames(host: String): Set<String> = hosts[host]?.keys.orEmpty()

    companion object {
        private val instance = InterceptorCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
