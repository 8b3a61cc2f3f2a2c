/*
 * Toggles one row's selection and refreshes the fragment's select-all state.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.bradenia.common.model.cart.ShoppingCartModel

class CartSelectClickListener(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val item: ShoppingCartModel.CouponGood,
    private val helper: ShoppingCartListFragment.ViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The new value is the inverse of the checkbox view's state, not of item.selected.
        item.selected = !helper.checkbox.isSelected

        adapter.notifyDataSetChanged()
        // setAllSelected runs after the rebind, once every row reflects its new selection.
        adapter.fragment.setAllSelected()
    }
}
