/*
 * Keeps a cart row's typed quantity in its model. It also marks which adapter and position were
 * last edited on the fragment.
 */
package com.meltevan.shopping.cart

import android.text.Editable
import android.text.TextWatcher
import com.bradenia.common.model.cart.ShoppingCartModel

class CartNumberTextWatcher(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val position: Int,
    private val good: ShoppingCartModel.CouponGood
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * position is fixed when the watcher is created, unlike the layoutPosition read by the click
     * listeners.
     */
    override fun afterTextChanged(editable: Editable?) {
        adapter.fragment.let {
            it.mAdapterTag = adapter.adapterTag
            it.mSelectedPosition = position
        }

        // Only the model changes here, and no request is sent. The raw text is stored, and
        // checkout later parses it with optToInt.
        good.num = editable.toString()
    }
}
