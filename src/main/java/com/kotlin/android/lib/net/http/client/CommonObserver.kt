/*
 * A base RxJava observer that sends a request's lifecycle into a BaseViewModel's LiveData.
 * onSubscribe cancels the request when no network is available and posts a toast. onError turns
 * any failure into a BaseException for onApiError. Both paths, and onComplete, post
 * finishLoadingLiveData, so loading ends however the request stops. onNext does nothing here, so
 * results need a subclass.
 */
package com.kotlin.android.lib.net.http.client

import android.os.NetworkOnMainThreadException
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonParseException
import com.kotlin.android.lib.exception.BaseException
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.utils.NetWorkUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Retrofit 固定写法
 *
 */
open class CommonObserver<T>(val commonViewModel: BaseViewModel) : Observer<T> {
    override fun onComplete() {
        // postValue is used because these callbacks may run on a background thread.
        commonViewModel.finishLoadingLiveData.postValue(true)
    }

    /**
     * Disposing here drops the request before it starts, so neither onError nor onComplete follows;
     * the loading state is finished here instead.
     */
    override fun onSubscribe(d: Disposable) {
        if (!NetWorkUtils.isNetWorkAvailable(Utils.getApp())) {
            d.dispose()
            commonViewModel.showToastLiveData.postValue("没有连接网络")
            commonViewModel.finishLoadingLiveData.postValue(true)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // A server failure, such as one thrown by BaseFunc for a non-success code, keeps its own
        // status and message.
        if (e is BaseException) {
            commonViewModel.onApiError(e)
        } else {
            var errorMsg = "网络异常"
            // Release builds always show 网络异常; only debug builds name the cause, so in debug an
            // HTTP 404 gives 请求链接有误, while a 403 keeps 网络异常.
            if (AppUtils.isAppDebug()) {
                errorMsg = when (e) {
                    is HttpException -> {
                        when (e.code()) {
                            404 -> "请求链接有误"
                            500 -> "服务器无响应"
                            else -> errorMsg
                        }
                    }
                    is ConnectException -> "连接失败"
                    is SocketTimeoutException -> "请求超时"
                    is NetworkOnMainThreadException -> "在主线程中请求接口"
                    is JsonParseException -> "JSON 解析异常"
                    else -> "未知错误"
                }
            }
            // Failures that did not come from the server reach onApiError with status 0.
            commonViewModel.onApiError(BaseException(0, errorMsg))
        }
        commonViewModel.finishLoadingLiveData.postValue(true)
    }

    /**
     * T & Any is a definitely non-null type, which matches RxJava never passing null to onNext.
     */
    override fun onNext(t: T & Any) {
    }

}
