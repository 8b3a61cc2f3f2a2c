// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.support

/** Creates its value on the first get() and hands out that one instance afterwards. */
abstract class SingletonCallable<T> {
    private var instance: T? = null

    protected abstract fun getRaw(): T

    @Synchronized
    fun get(): T = instance ?: getRaw().also { instance = it }
}
