// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import android.content.Context

object Router {
    @JvmStatic
    fun with(context: Context) = Navigator(context)

    @JvmStatic
    fun with(fragmentName: String) = FragmentNavigator(fragmentName)

    /** The generated implementation of a router interface: `<Interface>RouterApiGenerated`. */
    @JvmStatic
    fun <T> withApi(api: Class<T>): T =
        api.cast(Class.forName(api.name + "RouterApiGenerated", true, api.classLoader).getDeclaredConstructor().newInstance())!!
}
