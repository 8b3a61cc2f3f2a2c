// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.interceptor

/** A global interceptor entry; no module of this app declares one. */
class InterceptorBean
