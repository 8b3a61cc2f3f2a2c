// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter
import kotlin.random.Random

/** Opens `host/path` with its extras, after the route's named interceptors. */
class Navigator(private val context: Context) {
    private var host = ""
    private var path = ""
    private val bundle = Bundle()
    private var requestCode: Int? = null

    fun host(host: String) = apply { this.host = host }
    fun path(path: String) = apply { this.path = path }
    fun putString(key: String, value: String?) = apply { bundle.putString(key, value) }
    fun putInt(key: String, value: Int) = apply { bundle.putInt(key, value) }
    fun putBoolean(key: String, value: Boolean) = apply { bundle.putBoolean(key, value) }
    fun putStringArrayList(key: String, value: ArrayList<String>?) = apply { bundle.putStringArrayList(key, value) }
    fun putParcelable(key: String, value: Parcelable?) = apply { bundle.putParcelable(key, value) }
    fun requestCodeRandom() = apply { requestCode = Random.nextInt(1, 0xffff) }

    fun navigate() = navigate(null)

    /** Opens the route for a result and hands the target's result code to the callback. */
    fun navigateForResultCode(callback: BiCallback<Int>) = navigate(callback)

    private fun navigate(callback: BiCallback<Int>?) {
        val request = RouterRequest(context, host, path, bundle, requestCode)
        fun fail(error: String) {
            Log.w("Router", error)
            callback?.onError(RouterErrorResult(IllegalStateException(error), request))
        }
        val bean = RouterCenter.getInstance().routerBean("$host/$path")
        val target = bean?.targetClass ?: return fail("no route $host/$path")
        if (isRepeat()) return fail("$host/$path opened again within ${Component.config.routeRepeatCheckDuration} ms")
        val interceptors = bean.interceptorNames.orEmpty().map {
            InterceptorCenter.getInstance().interceptor(it) ?: return fail("no interceptor $it")
        }
        Chain(interceptors, 0, request) { start(it, target, callback) }.proceed(request)
    }

    private fun isRepeat(): Boolean {
        val config = Component.config
        if (!config.useRouteRepeatCheck) return false
        val key = "$host/$path?" + bundle.keySet().sorted().joinToString("&") { "$it=${bundle.get(it)}" }
        val now = SystemClock.uptimeMillis()
        val last = Component.lastNavigation.put(key, now)
        return last != null && now - last < config.routeRepeatCheckDuration
    }

    private class Chain(
        private val interceptors: List<RouterInterceptor>,
        private val index: Int,
        private val request: RouterRequest,
        private val open: (RouterRequest) -> Unit
    ) : RouterInterceptor.Chain {
        override fun request() = request

        override fun proceed(request: RouterRequest) {
            if (index == interceptors.size) open(request)
            else interceptors[index].intercept(Chain(interceptors, index + 1, request, open))
        }
    }

    private fun start(request: RouterRequest, target: Class<*>, callback: BiCallback<Int>?) {
        val context = request.context ?: return
        val intent = Intent(context, target).putExtras(request.bundle)
        if (callback == null) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        val activity = context as? ComponentActivity
            ?: return callback.onError(RouterErrorResult(IllegalStateException("a result needs an activity"), request))
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "router_${request.requestCode}", ActivityResultContracts.StartActivityForResult()
        ) {
            launcher.unregister()
            callback.onSuccess(RouterResult(request), it.resultCode)
        }
        launcher.launch(intent)
    }
}
