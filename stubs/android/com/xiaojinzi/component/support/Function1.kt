// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.support

interface Function1<T, R> {
    fun apply(t: T): R
}
