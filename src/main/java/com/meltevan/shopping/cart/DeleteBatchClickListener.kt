/*
 * Passes the fragment's selected ids to the shopping cart view model's deleteBatch call when the
 * batch delete button is clicked.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

class DeleteBatchClickListener(private val observer: CartEditObserver<*>) : OnSingleClickListener() {
    @Override
    override fun onSingleClick(v: View?) {
        observer.fragment.mShoppingCartViewModel.deleteBatch(observer.fragment.getSelectedIds())
    }
}
