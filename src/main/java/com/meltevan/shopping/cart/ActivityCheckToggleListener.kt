/*
 * Toggles the selection of every item in the fragment's activity list as a group, using the
 * activity checkbox's selected flag as the current state and flipping both the items and that
 * flag.
 */
package com.meltevan.shopping.cart

import android.view.View
import android.widget.ImageView

class ActivityCheckToggleListener(private val observer: CartListObserver<*>) : View.OnClickListener {
    @Override
    override fun onClick(v: View?) {
        // The checkbox is an ImageView, so its isSelected flag holds the group state; for example,
        // a selected box sets every item to false and then clears itself.
        if (observer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox).isSelected) {
            for (ag in observer.fragment.mActivityAdapter.data) {
                ag.selected = false
            }
            observer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox).isSelected = false
        } else {
            for (ag in observer.fragment.mActivityAdapter.data) {
                ag.selected = true
            }
            observer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox).isSelected = true
        }
        // The rows are redrawn only after the flags change, and setAllSelected runs last so it
        // sees the updated items.
        observer.fragment.mActivityAdapter.notifyDataSetChanged()
        observer.fragment.setAllSelected()
    }
}
