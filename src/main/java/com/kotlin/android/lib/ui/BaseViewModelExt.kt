@file:JvmName("BaseViewModelKt")

package com.kotlin.android.lib.ui

import com.kotlin.android.lib.net.http.client.BaseFunc
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import io.reactivex.Observable
import io.reactivex.Observer

/**
 * BaseFunc maps each response before the observer sees it, so error handling lives in BaseFunc and
 * the observer.
 */
fun <T> Observable<BaseResponse<T>>.execute(observer: Observer<in BaseResponse<T>>) {
    map(BaseFunc())
        .subscribe(observer)
}

@JvmName("executeObservable")
fun <T> execute(observable: Observable<BaseResponse<T>>, observer: Observer<in BaseResponse<T>>) =
    observable.execute(observer)
