// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xiaojinzi.component.support.Function1

/** Fragment factories by name. */
object FragmentManager {
    private val factories = HashMap<String, Function1<Bundle, out Fragment>>()

    @JvmStatic
    @Synchronized
    fun register(name: String, factory: Function1<Bundle, out Fragment>) {
        factories[name] = factory
    }

    @JvmStatic
    @Synchronized
    fun unregister(name: String) {
        factories.remove(name)
    }

    /** A new fragment from the named factory, or null for an unknown name. */
    internal fun get(name: String, bundle: Bundle): Fragment? = synchronized(this) { factories[name] }?.apply(bundle)
}
