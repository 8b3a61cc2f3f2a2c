// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.fragment

import android.app.Application

abstract class MuduleFragmentImpl {
    open fun onCreate(application: Application) {}

    open fun onDestroy() {}

    abstract fun getFragmentNameSet(): HashSet<String>

    abstract fun getHost(): String
}
