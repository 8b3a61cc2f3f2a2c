// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.application

import android.app.Application

/** A module's entry point; the generated subclasses register their host's tables in onCreate. */
abstract class ModuleApplicationImpl {
    open fun initList() {}

    open fun onCreate(application: Application) {
        initList()
    }

    open fun onDestroy() {}

    abstract fun getHost(): String
}
