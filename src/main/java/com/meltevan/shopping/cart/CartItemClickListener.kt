/*
 * Opens the goods detail screen for a tapped cart row, unless the row's swipe menu has made it
 * unclickable.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.router.RouterGoods
import com.xiaojinzi.component.impl.Router
import kotlin.jvm.internal.Ref

class CartItemClickListener(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val isItemClickable: Ref.BooleanRef,
    private val item: ShoppingCartModel.CouponGood
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        // This flag is the same Ref.BooleanRef that CartSwipeListener writes to. It is false while
        // the row is opening or open, so a tap on a swiped row does not navigate.
        if (isItemClickable.element) {
            Router.withApi(RouterGoods::class.java).detail(adapter.fragment.mActivity, item.goods?.id.toString())
        }
    }
}
