// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.support

import android.os.Bundle

interface Inject<T> {
    fun injectAttrValue(target: T)
    fun injectAttrValue(target: T, parameters: Bundle?)
    fun injectService(target: T)
}
