package com.meltevan.shopping.cart

import android.view.View

// Swallows clicks so they don't reach the views underneath.
object EmptyClickListener : View.OnClickListener {
    /**
     * Empty on purpose, so the click is consumed and not passed on.
     */
    override fun onClick(v: View?) {}
}
