// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

/** Degrade (fallback) routes: no host of this app declares any, so there is nothing to load. */
class RouterDegradeCenter private constructor() {
    /**
     * Empty bodies: this stub loads no degrade routes, while the library loads each host's
     * generated degrade table here.
     */
    fun register(host: String) {}

    fun unregister(host: String) {}

    companion object {
        private val instance = RouterDegradeCenter()

        @JvmStatic
        fun getInstance() = instance
    }
}
