// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.fragment

import com.xiaojinzi.component.Component
import com.xiaojinzi.component.cache.ClassCache

/** Runs each host's generated fragment class, which registers its factories with FragmentManager. */
class FragmentCenter private constructor() {
    private val hosts = HashMap<String, MuduleFragmentImpl>()

    @Synchronized
    fun register(host: String) {
        ClassCache.generated<MuduleFragmentImpl>("com.xiaojinzi.component.impl.fragment.", host, "FragmentGenerated")?.let {
            hosts.remove(host)?.onDestroy()
            hosts[host] = it
            it.onCreate(Component.config.application)
        }
    }

    @Synchronized
    fun unregister(host: String) {
        hosts.remove(host)?.onDestroy()
    }

    @Synchronized
    internal fun fragmentNames(host: String): Set<String> = hosts[host]?.getFragmentNameSet().orEmpty()

    companion object {
        private val instance = FragmentCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
