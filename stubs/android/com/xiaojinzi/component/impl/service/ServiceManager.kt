// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.service

import com.xiaojinzi.component.support.SingletonCallable

/** Services by their interface; each SingletonCallable hands out one instance. */
object ServiceManager {
    private val services = HashMap<Class<*>, SingletonCallable<*>>()

    @JvmStatic
    @Synchronized
    fun <T> register(type: Class<T>, callable: SingletonCallable<out T>) {
        services[type] = callable
    }

    @JvmStatic
    @Synchronized
    fun unregister(type: Class<*>) {
        services.remove(type)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T? = synchronized(this) { services[type] }?.get() as T?
}
