// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.service

import com.xiaojinzi.component.Component
import com.xiaojinzi.component.cache.ClassCache

/** Runs each host's generated service class, which registers its services with ServiceManager. */
class ServiceCenter private constructor() {
    private val hosts = HashMap<String, MuduleServiceImpl>()

    @Synchronized
    fun register(host: String) {
        ClassCache.generated<MuduleServiceImpl>("com.xiaojinzi.component.impl.service.", host, "ServiceGenerated")?.let {
            hosts.remove(host)?.onDestroy()
            hosts[host] = it
            it.onCreate(Component.config.application)
        }
    }

    @Synchronized
    fun unregister(host: String) {
        hosts.remove(host)?.onDestroy()
    }

    companion object {
        private val instance = ServiceCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
