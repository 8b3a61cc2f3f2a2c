/*
 * Checks how a Retrofit call run through execute with a CommonObserver maps its outcome onto a
 * BaseViewModel. A code 200 body hands its data to onNext, and any other code shows the server's
 * msg as an error toast. An HTTP error shows a general network message, and with no active network
 * nothing is sent. Before each test a MockWebServer is saved as the base URL to answer the one
 * endpoint. call idles the main looper so results posted there have arrived before the asserts. A
 * last case feeds handleResponse an error body that isn't JSON.
 */
package com.kotlin.android.lib

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.net.http.client.handleResponse
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.kotlin.android.lib.utils.app.NetUtils
import io.reactivex.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class ResponseMappingTest {

    /**
     * A single endpoint returning a BaseResponse with string data, enough to take one request
     * through the shared client.
     */
    interface Api {
        @GET("/api/value")
        fun value(): Observable<BaseResponse<String>>
    }

    private val server = MockWebServer()
    private val viewModel = BaseViewModel(RuntimeEnvironment.getApplication())
    private var received: String? = null

    @Before
    fun start() {
        server.start()
        // Saved before any API is built, so NetworkRepository points at this server.
        NetUtils.saveBaseUrl(server.url("/").toString())
    }

    @After
    fun stop() = server.shutdown()

    private fun call() = execute(NetworkRepository.get(Api::class.java).value(),
        object : CommonObserver<BaseResponse<String>>(viewModel) {
            override fun onNext(t: BaseResponse<String>) {
                received = t.data
            }
        }).also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun code200HandsOnTheData() {
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"ok","data":"hello"}"""))
        call()
        assertEquals("hello", received)
        assertNull(viewModel.showErrorToastLiveData.value)
        assertEquals(true, viewModel.finishLoadingLiveData.value)
    }

    @Test
    fun anotherCodeShowsTheServersMessage() {
        server.enqueue(MockResponse().setBody("""{"code":500,"msg":"库存不足","data":null}"""))
        call()
        assertNull(received)
        assertEquals("库存不足", viewModel.showErrorToastLiveData.value)
    }

    @Test
    fun anHttpErrorShowsTheNetworkMessage() {
        server.enqueue(MockResponse().setResponseCode(404))
        call()
        assertNull(received)
        // a release build (as here) gives the general text; the detailed ones are for debug builds
        assertEquals("网络异常", viewModel.showErrorToastLiveData.value)
    }

    @Test
    fun withoutANetworkNothingIsSent() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app treat itself as offline. The request is skipped, so
        // the server counts 0 requests, and loading still finishes.
        shadowOf(manager).setActiveNetworkInfo(null)
        call()
        assertNull(received)
        assertEquals("没有连接网络", viewModel.showToastLiveData.value)
        assertEquals(true, viewModel.finishLoadingLiveData.value)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun anErrorBodyThatIsNotJsonStillReportsTheFailure() {
        var failed = false
        // The HTML body can't be read as a BaseResponse, yet the second callback, the failure one,
        // must still run.
        Response.error<BaseResponse<String>?>(500, "<html>busy</html>".toResponseBody())
            .handleResponse<String>({ _, _ -> }, { failed = true })
        assertEquals(true, failed)
    }
}
