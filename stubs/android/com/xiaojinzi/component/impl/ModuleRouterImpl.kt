// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import com.xiaojinzi.component.bean.RouterBean

/** A host's route table, filled by the generated initMap. */
abstract class ModuleRouterImpl {
    @JvmField
    protected val routerBeanMap: MutableMap<String, RouterBean> = HashMap()

    open fun initMap() {}

    abstract fun getHost(): String

    internal fun routes(): Map<String, RouterBean> {
        if (routerBeanMap.isEmpty()) initMap()
        return routerBeanMap
    }
}
