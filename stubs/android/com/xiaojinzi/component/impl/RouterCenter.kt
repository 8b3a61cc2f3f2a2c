// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import com.xiaojinzi.component.bean.RouterBean
import com.xiaojinzi.component.cache.ClassCache

/** The routes of every registered host, keyed `host/path`. */
class RouterCenter private constructor() {
    private val hosts = HashMap<String, Map<String, RouterBean>>()

    @Synchronized
    fun register(host: String) {
        ClassCache.generated<ModuleRouterImpl>("com.xiaojinzi.component.impl.", host, "RouterGenerated")
            ?.let { hosts[host] = it.routes() }
    }

    @Synchronized
    fun unregister(host: String) {
        hosts.remove(host)
    }

    @Synchronized
    internal fun routerBean(key: String): RouterBean? = hosts.values.firstNotNullOfOrNull { it[key] }

    @Synchronized
    internal fun routeNames(host: String): Set<String> = hosts[host]?.keys.orEmpty()

    companion object {
        private val instance = RouterCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
