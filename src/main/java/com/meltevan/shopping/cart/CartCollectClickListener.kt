/*
 * Swipe menu action that asks the goods view model to collect this row's goods, then closes the
 * row.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.model.cart.ShoppingCartModel

class CartCollectClickListener(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val item: ShoppingCartModel.CouponGood,
    private val helper: ShoppingCartListFragment.ViewHolder
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        adapter.fragment.mGoodsViewModel
            .goodsCollect(item.goods?.id, true)
        helper.swipeLayout.close()
    }
}
