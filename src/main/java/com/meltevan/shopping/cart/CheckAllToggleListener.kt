/*
 * Selects or clears every item in both the regular and the activity lists from the settlement
 * row's check-all box. It then syncs the activity checkbox and refreshes both adapters.
 */
package com.meltevan.shopping.cart

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox

class CheckAllToggleListener(private val observer: CartEditObserver<*>) :
    View.OnClickListener {
    @Override
    override fun onClick(v: View?) {
        // CompoundButton toggles its checked state before dispatching the click, so this reads the
        // new state; checking the box yields true for every item.
        val isChecked =
            observer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.v_settlement_checkAllView).isChecked
        for (ag in observer.fragment.mAdapter.data) {
            ag.selected = isChecked
        }
        for (ag in observer.fragment.mActivityAdapter.data) {
            ag.selected = isChecked
        }
        observer.fragment.mAdapter.notifyDataSetChanged()
        observer.fragment.mActivityAdapter.notifyDataSetChanged()
        observer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.v_settlement_checkAllView).isChecked =
            isChecked
        observer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox).isSelected =
            isChecked
        observer.fragment.setAllSelected()
    }
}
