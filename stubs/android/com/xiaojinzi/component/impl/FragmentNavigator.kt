// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xiaojinzi.component.impl.fragment.FragmentManager

class FragmentNavigator(private val name: String) {
    private var bundle = Bundle()

    fun bundle(bundle: Bundle) = apply { this.bundle = bundle }

    /** The registered fragment, or null for an unknown name. */
    fun navigate(): Fragment? = FragmentManager.get(name, bundle)

    @JvmName("navigateAs")
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> navigate(): T? = FragmentManager.get(name, bundle) as T?
}
