/*
 * Renders each new cart model into the fragment. It stops the pull-to-refresh indicator and
 * chooses between the empty page and the content page. It loads the regular goods into mAdapter
 * and the coupon goods into mActivityAdapter, and wires the listeners that need this observer. A
 * null model is handled like an empty one, because every access goes through a safe call. The
 * fragment's setAllSelected is called only after both adapters hold their new data.
 */
package com.meltevan.shopping.cart

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.bradenia.common.model.cart.ShoppingCartModel

class CartListObserver<T>( val fragment: ShoppingCartListFragment) : Observer<ShoppingCartModel> {
    override fun onChanged(model: ShoppingCartModel?) {
        // This runs first so the refresh indicator stops whatever the model contains, including
        // null.
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.v_smart_refresh).finishRefresh()
        // The empty page appears only when both lists are null or empty; for example, zero goods
        // with two coupon goods still shows the content page, and mAdapter is cleared below.
        if (model?.goods.isNullOrEmpty() && model?.couponGoods.isNullOrEmpty()) {
            fragment.requireView().findViewById<LinearLayout>(R.id.v_content).visibility = View.GONE
            fragment.requireView().findViewById<View>(R.id.v_empty).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.editView).visibility = View.GONE
            fragment.requireView().findViewById<RelativeLayout>(R.id.v_bottom_oper_row).visibility =
                View.GONE
            // The safe call skips wiring when the empty view has no refresh button.
            fragment.requireView().findViewById<View>(R.id.v_empty).findViewById<View>(R.id.v_refresh)
                ?.setOnClickListener (RefreshClickListener(this))
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.v_content).visibility = View.VISIBLE
            fragment.requireView().findViewById<View>(R.id.v_empty).visibility = View.GONE
            fragment.requireView().findViewById<TextView>(R.id.editView).visibility = View.VISIBLE
            fragment.requireView().findViewById<RelativeLayout>(R.id.v_bottom_oper_row).visibility =
                View.VISIBLE
        }
        // setList(null) empties the adapter, so goods from an earlier model don't stay on screen.
        if (model?.goods.isNullOrEmpty()) {
            fragment.mAdapter.setList(null)
        } else {
            fragment.mAdapter.setList(model?.goods)
        }
        // The activity section shows only when couponInfoView is present and couponGoods is
        // non-empty. Otherwise it is hidden and mActivityAdapter is cleared.
        if (model?.couponInfoView != null) {
            if (!model.couponGoods.isNullOrEmpty()) {
                fragment.requireView().findViewById<LinearLayout>(R.id.v_activity_ll).visibility =
                    View.VISIBLE
                // These listeners are recreated for each model and replace the previous ones, each
                // holding this observer.
                fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox)
                    .setOnClickListener (ActivityCheckToggleListener(this))
                fragment.requireView().findViewById<TextView>(R.id.v_activity_desc).text =
                    model.couponInfoView?.name
                fragment.requireView().findViewById<TextView>(R.id.v_activity_coudan)
                    .setOnClickListener (CouDanClickListener(this))
                if (model.couponGoods.isNullOrEmpty()) {
                    fragment.mActivityAdapter.setList(null)
                } else {
                    fragment.mActivityAdapter.setList(model.couponGoods)
                }
            } else {
                fragment.requireView().findViewById<LinearLayout>(R.id.v_activity_ll).visibility = View.GONE
                fragment.mActivityAdapter.setList(null)
            }
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.v_activity_ll).visibility = View.GONE
            fragment.mActivityAdapter.setList(null)
        }
        fragment.setAllSelected()
    }
}
