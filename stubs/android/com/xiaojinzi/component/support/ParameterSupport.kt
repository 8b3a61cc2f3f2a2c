// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.support

import android.os.Bundle
import android.os.Parcelable

/** Reads an injected value; a missing key (or no bundle) gives the default. */
object ParameterSupport {
    @JvmStatic
    fun getString(bundle: Bundle?, key: String, defaultValue: String?): String? =
        if (bundle?.containsKey(key) == true) bundle.getString(key) else defaultValue

    @JvmStatic
    fun getInt(bundle: Bundle?, key: String, defaultValue: Int): Int = bundle?.getInt(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun getBoolean(bundle: Bundle?, key: String, defaultValue: Boolean): Boolean =
        bundle?.getBoolean(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun getStringArrayList(bundle: Bundle?, key: String, defaultValue: ArrayList<String>?): ArrayList<String>? =
        if (bundle?.containsKey(key) == true) bundle.getStringArrayList(key) else defaultValue

    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T : Parcelable> getParcelable(bundle: Bundle?, key: String): T? = bundle?.getParcelable(key)
}
