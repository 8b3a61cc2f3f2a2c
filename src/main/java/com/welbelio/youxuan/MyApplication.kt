/*
 * Sets up app-wide defaults when the process starts. The init block registers the default
 * pull-to-refresh header and footer builders. onCreate then starts, in this order, the utility
 * library, crash reporting, logging of each created activity, and the router.
 */
package com.welbelio.youxuan

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.tencent.bugly.crashreport.CrashReport
import com.bradenia.common.router.RouterInit

class MyApplication : Application() {

    init {
        // Runs when the Application is constructed, before any activity, so every refresh layout
        // without its own header or footer gets these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator {
                context: Context, layout: RefreshLayout ->
            layout.setPrimaryColors(Color.parseColor("#f6f6f6"), Color.parseColor("#999999"))
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }
    override fun onCreate() {
        super.onCreate()
        // Comes first because the LogUtils and CrashUtils calls below depend on it.
        Utils.init(this)
        //bugly初始化
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        //崩溃时打印错误日志
        CrashUtils.init { crashInfo ->
            crashInfo.throwable.printStackTrace()
        }
        // Only activity creation is logged; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                LogUtils.d("现在的位置：$activity")
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
        // Done before any activity starts, which MainActivity relies on because it builds its
        // pages through Router.
        RouterInit.init(this)
    }




}
