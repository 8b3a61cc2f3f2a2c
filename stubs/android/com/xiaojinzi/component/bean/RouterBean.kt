// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.bean

class RouterBean {
    var desc: String? = null
    var targetClass: Class<*>? = null
    var interceptorNames: List<String>? = null
}
