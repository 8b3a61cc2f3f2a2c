/*
 * Reacts to the edit-mode flag by swapping the cart's bottom bars: in edit mode the batch
 * operation row is shown and the settlement row hidden, otherwise the reverse. Each change
 * reattaches the click listeners for the visible row, passing this observer so they reach the
 * fragment through it. Both adapters are refreshed at the end so rows redraw for the new mode.
 * requireView throws if the fragment has no view, so this must only be notified while the view
 * exists.
 */
package com.meltevan.shopping.cart

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

class CartEditObserver<T>( val fragment: ShoppingCartListFragment) : Observer<Boolean> {
    override fun onChanged(isEdit: Boolean) {
        if (isEdit) {
            fragment.requireView().findViewById<TextView>(R.id.editView).text =
                "完成"
            fragment.requireView().findViewById<ConstraintLayout>(R.id.operContainer).visibility =
                View.VISIBLE
            // setOnClickListener replaces the earlier listener, so repeated toggles create fresh
            // listener objects without stacking them.
            fragment.requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView)
                .setOnClickListener (CheckAllClickListener(this) )

            fragment.requireView().findViewById<TextView>(R.id.moveToFavoritesView)
                .setOnClickListener (CollectBatchClickListener(this))

            fragment.requireView().findViewById<TextView>(R.id.operDeleteView).setOnClickListener (
                DeleteBatchClickListener(this)
            )

            fragment.requireView().findViewById<ConstraintLayout>(R.id.v_settlement_row).visibility =
                View.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.editView).text =
                "编辑"
            fragment.requireView().findViewById<ConstraintLayout>(R.id.operContainer).visibility =
                View.GONE
            fragment.requireView().findViewById<ConstraintLayout>(R.id.v_settlement_row).visibility =
                View.VISIBLE

            fragment.requireView().findViewById<ConstraintLayout>(R.id.v_settlement_row)
                .setOnClickListener (EmptyClickListener)

            fragment.requireView().findViewById<AppCompatCheckBox>(R.id.v_settlement_checkAllView).setOnClickListener(
                CheckAllToggleListener(this))
        }

        fragment.mActivityAdapter.notifyDataSetChanged()
        fragment.mAdapter.notifyDataSetChanged()

    }
}
