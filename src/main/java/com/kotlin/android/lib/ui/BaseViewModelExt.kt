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

/**
 * The observer's data type is taken as its caller declares it, so a List response may be observed
 * as a MutableList.
 */
@JvmName("executeObservable")
@Suppress("UNCHECKED_CAST")
fun execute(observable: Observable<out BaseResponse<*>>, observer: Observer<out BaseResponse<*>?>) =
    (observable as Observable<BaseResponse<Any?>>).execute(observer as Observer<in BaseResponse<Any?>>)
