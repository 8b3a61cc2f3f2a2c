/*
 * Stateless shared focus listener whose callback ignores every focus change.
 */
package com.meltevan.shopping.cart

import android.view.View

object CartFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }
}
