/*
 * Swipe menu action that deletes one cart row through the shared cart view model and then slides
 * the row closed.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.model.cart.ShoppingCartModel

class CartDeleteClickListener(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val helper: ShoppingCartListFragment.ViewHolder,
    private val item: ShoppingCartModel.CouponGood
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        // The fragment holds two adapters, and a position alone does not say which list it
        // indexes. The tag is recorded first so the shared state names this adapter's list.
        adapter.fragment.mAdapterTag = adapter.adapterTag

        adapter.fragment.mShoppingCartViewModel
            .delete(helper.layoutPosition, item.id.optToString())
        helper.swipeLayout.close()
    }
}
