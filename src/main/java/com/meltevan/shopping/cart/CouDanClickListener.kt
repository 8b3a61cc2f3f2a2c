/*
 * Gathers the ids of the activity list's items and passes them to the routed couDanActivity call
 * along with the fragment's mActivity.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.router.RouterCouDan
import com.xiaojinzi.component.impl.Router

class CouDanClickListener(private val observer: CartListObserver<*>) : OnSingleClickListener() {
    @Override
    override fun onSingleClick(v: View?) {
        val list = ArrayList<String>()
        observer.fragment.mActivityAdapter.data.run {
            // Items with a null id are skipped, so the list can be shorter than the adapter data,
            // or empty.
            forEach { couponGood ->
                couponGood.id?.let {
                    list.add(it)
                }
            }
        }
        Router.withApi(RouterCouDan::class.java).couDanActivity(observer.fragment.mActivity, list)
    }
}
