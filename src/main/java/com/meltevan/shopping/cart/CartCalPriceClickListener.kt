/*
 * Guards checkout from the cart: it checks that something is selected and that no selected row in
 * either of the fragment's two adapters wants more units than its chosen type holds. If the checks
 * pass, it hands the list to the order confirm screen as a sticky EventBus event. The handoff and
 * navigation run inside requestUserLogin.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.router.RouterOrder
import com.bradenia.common.utils.requestUserLogin
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus

class CartCalPriceClickListener(
    private val fragment: ShoppingCartListFragment,
    private val list: List<String>?
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        //选择商品
        if (!list.isNullOrEmpty()) {
            // The same stock rule is applied to mActivityAdapter and mAdapter, because a selected
            // row may sit in either list. For example, num "5" against selectedType.num 3 blocks
            // checkout, while "3" against 3 passes.
            val shortOfStock1 = fragment.mActivityAdapter.data.filter {
                it.selected && it.num.optToInt() > it.selectedType.num
            }
            val shortOfStock2 = fragment.mAdapter.data.filter {
                it.selected && it.num.optToInt() > it.selectedType.num
            }
            if (shortOfStock1.isNotEmpty() || shortOfStock2.isNotEmpty()) {
                "选中的商品库存不足".showToast()
                return
            }

            fragment.mActivity.requestUserLogin {
                // A sticky post stays stored after delivery, so the order confirm screen opened on
                // the next line can still receive it when it subscribes.
                EventBus.getDefault().postSticky(OrderConfirmReq(list.toMutableList()))

                Router.withApi(RouterOrder::class.java).orderConfirm(fragment.mActivity)
            }
        } else {
            // The empty-list message goes through the order view model's LiveData instead of a
            // direct toast.
            fragment.mOrderViewModel.showToastLiveData.postValue("请选择商品")
        }
    }
}
