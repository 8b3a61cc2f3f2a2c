// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component

import android.app.Application

class Config private constructor(builder: Builder) {
    val application: Application = builder.application
    val defaultScheme = builder.defaultScheme
    val useRouteRepeatCheck = builder.useRouteRepeatCheck
    val routeRepeatCheckDuration = builder.routeRepeatCheckDuration
    val tipWhenUseApplication = builder.tipWhenUseApplication
    val optimizeInit = builder.optimizeInit
    val autoRegisterModule = builder.autoRegisterModule

    class Builder(internal val application: Application) {
        internal var defaultScheme = "router"
        internal var useRouteRepeatCheck = true
        internal var routeRepeatCheckDuration = 1000L
        internal var tipWhenUseApplication = true
        internal var optimizeInit = false
        internal var autoRegisterModule = false

        fun defaultScheme(scheme: String) = apply { defaultScheme = scheme }
        fun useRouteRepeatCheckInterceptor(use: Boolean) = apply { useRouteRepeatCheck = use }
        fun routeRepeatCheckDuration(millis: Long) = apply { routeRepeatCheckDuration = millis }
        fun tipWhenUseApplication(tip: Boolean) = apply { tipWhenUseApplication = tip }
        fun optimizeInit(optimize: Boolean) = apply { optimizeInit = optimize }
        fun autoRegisterModule(auto: Boolean) = apply { autoRegisterModule = auto }
        fun build() = Config(this)
    }

    companion object {
        @JvmStatic
        fun with(application: Application) = Builder(application)
    }
}
