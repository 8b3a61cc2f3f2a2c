package com.bradenia.common

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradenia.common.utils.UserUtils
import com.kotlin.android.lib.utils.app.NetUtils
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

/** Starts the replacement shop server for a test and points the app's base-URL setting at it. */
class ShopServerRule : ExternalResource() {
    lateinit var server: ShopServer

    override fun before() {
        // Port 0 lets the system pick a free port; baseUrl then reports the one actually bound.
        server = ShopServer(0).start()
        NetUtils.saveBaseUrl(server.baseUrl())
        // Stored user data is cleared so one test's user does not carry into the next.
        UserUtils.clear()
    }

    override fun after() {
        com.welbelio.youxuan.AppDriver.closeAll()
        server.stop()
    }
}

/** Runs the main looper until the view model's background work posts a value. */
fun <T> LiveData<T>.await(timeoutMillis: Long = 10_000): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Runs the tasks posted to the main looper, which is where postValue delivers a value.
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { return it }
        // After the timeout this throws IllegalStateException instead of waiting forever.
        check(System.currentTimeMillis() < end) { "no value posted" }
        Thread.sleep(10)
    }
}

/** Clears the value, runs [action] and waits for the value it posts. */
fun <T> MutableLiveData<T>.awaitAfter(action: () -> Unit): T {
    // Clearing first makes await wait for a value posted by action, not an older one.
    value = null
    action()
    return await()
}
