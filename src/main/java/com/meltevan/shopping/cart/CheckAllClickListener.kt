package com.meltevan.shopping.cart

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox

class CheckAllClickListener(
    private val outer: CartEditObserver<*>
) : View.OnClickListener {

    /**
     * The checkbox has already toggled when this runs, so its new state is applied to both lists.
     */
    override fun onClick(view: View?) {
        val checked = outer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView)
            .isChecked

        outer.fragment.mAdapter.data.forEach {
            it.selected = checked
        }

        outer.fragment.mActivityAdapter.data.forEach {
            it.selected = checked
        }

        outer.fragment.mAdapter.notifyDataSetChanged()
        outer.fragment.mActivityAdapter.notifyDataSetChanged()

        // Rewrites the same value after the refresh so both checkbox views agree.
        outer.fragment.requireView().findViewById<AppCompatCheckBox>(R.id.checkAllView)
            .isChecked = checked

        outer.fragment.requireView().findViewById<ImageView>(R.id.v_activity_checkbox)
            .isSelected = checked

        outer.fragment.setAllSelected()
    }
}
