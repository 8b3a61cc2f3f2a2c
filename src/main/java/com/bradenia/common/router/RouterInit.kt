/*
 * Sets up the component routing library from an Application. init builds a Config with a default
 * scheme, route-repeat checking over a 1000 window and automatic module registration. It then
 * passes that Config to Component.init along with the app's debug flag.
 */
package com.bradenia.common.router

import android.app.Application

import com.blankj.utilcode.util.AppUtils
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.Config
import com.xiaojinzi.component.impl.application.ModuleManager

/**
 * @Description:路由初始化
 */
class RouterInit {
    /**
     * The companion object lets callers use RouterInit.init(application) without creating an
     * instance.
     */
    companion object{
        fun init(application: Application){
            Component.init(AppUtils.isAppDebug(),Config.with(application)
                .defaultScheme("whyx")
                .useRouteRepeatCheckInterceptor(true)
                .routeRepeatCheckDuration(1000)
                .tipWhenUseApplication(true)
                .optimizeInit(true)
                .autoRegisterModule(true)
                .build())
            // The module check runs only in debug builds, after Component.init has configured the
            // library.
            if(AppUtils.isAppDebug()){
                ModuleManager.getInstance().check()
            }
        }
    }
}
