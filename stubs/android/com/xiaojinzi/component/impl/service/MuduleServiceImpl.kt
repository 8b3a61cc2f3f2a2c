// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.service

import android.app.Application

abstract class MuduleServiceImpl {
    open fun onCreate(application: Application) {}

    open fun onDestroy() {}

    abstract fun getHost(): String
}
