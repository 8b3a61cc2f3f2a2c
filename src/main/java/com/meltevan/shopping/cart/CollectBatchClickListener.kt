/*
 * Sends the fragment's selected ids, as a new mutable list, to the goods view model's
 * goodsCollectBatch call.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

class CollectBatchClickListener(private val observer: CartEditObserver<*>) : OnSingleClickListener() {
    @Override
    override fun onSingleClick(v: View?) {
        observer.fragment.mGoodsViewModel.goodsCollectBatch(observer.fragment.getSelectedIds().toMutableList())
    }
}
