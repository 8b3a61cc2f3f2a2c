/*
 * Forwards the quantity stepper's plus and minus clicks to the cart view model. Before each
 * request it tags the fragment with the adapter that owns the row.
 */
package com.meltevan.shopping.cart

import com.kotlin.android.lib.utils.ext.optToString
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.ui.view.CommonNumberChangeView

class CartNumberChangeCallback(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val helper: ShoppingCartListFragment.ViewHolder,
    private val item: ShoppingCartModel.CouponGood
) : CommonNumberChangeView.Callback {

    /**
     * For example, a step from 2 to 3 sends prevCount 2 and nextCount 3, together with the row's
     * current layoutPosition and the cart id as a string.
     */
    override fun onPlusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) {
        adapter.fragment.let {
            it.mAdapterTag = adapter.adapterTag

            it.mShoppingCartViewModel
                .addFromCart(helper.layoutPosition, item.id.optToString(), prevCount, nextCount)
        }
    }

    /**
     * The minus request carries the same tag, position and count pair as onPlusClick, but goes to
     * minus instead of addFromCart.
     */
    override fun onMinusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) {
        adapter.fragment.let {
            it.mAdapterTag = adapter.adapterTag

            it.mShoppingCartViewModel
                .minus(helper.layoutPosition, item.id.optToString(), prevCount, nextCount)
        }
    }
}
