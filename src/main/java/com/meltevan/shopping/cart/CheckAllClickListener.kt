/*
 * Applies the select-all checkbox to every row of both adapters, rebinds both lists, mirrors the
 * state onto the activity checkbox image and refreshes the fragment's totals.
 */
package com.meltevan.shopping.cart

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox

class CheckAllClickListener(
    private val observer: CartEditObserver<*>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the new state.
        val checked = observer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView)
            .isChecked

        observer.fragment.mAdapter.data.forEach {
            it.selected = checked
        }

        observer.fragment.mActivityAdapter.data.forEach {
            it.selected = checked
        }

        observer.fragment.mAdapter.notifyDataSetChanged()
        observer.fragment.mActivityAdapter.notifyDataSetChanged()

        // The checkbox is set again after both lists rebind, and the activity header image gets
        // the same value.
        observer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView)
            .isChecked = checked

        observer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox)
            .isSelected = checked

        // setAllSelected runs after the rows are updated, so it sees the final selection.
        observer.fragment.setAllSelected()
    }
}
