/*
 * Binds each BaseCommonItem to a row of the common item layout. The left image, title, value,
 * right text and arrow are each hidden when their field is empty, non-positive or switched off,
 * and shown otherwise. A listener given to setListener receives single clicks with the row's
 * position and item.
 */
package com.kotlin.android.lib.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.R
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

class BaseCommonAdapter :
    BaseQuickAdapter<BaseCommonItem, BaseCommonAdapter.ViewHolder>(R.layout.res_common_item) {

    /**
     * Null leaves rows without a click listener; it is read while binding, so rows bound before
     * setListener get one only when rebound.
     */
    private var mListener: Listener? = null

    override fun convert(helper: ViewHolder, item: BaseCommonItem) {
        item?.apply {
            // Each part sets visibility in both branches because holders are recycled; a resource
            // id of zero or less counts as none.
            if (this.leftImageRes <= 0) {
                helper.leftImageView.visibility = View.GONE
            } else {
                helper.leftImageView.run {
                    visibility = View.VISIBLE
                    setImageResource(this@apply.leftImageRes)
                }
            }

            // Null, empty and whitespace-only text all hide the view.
            if (this.leftTitle.isNullOrBlank()) {
                helper.leftTitleView.visibility = View.GONE
            } else {
                helper.leftTitleView.run {
                    visibility = View.VISIBLE
                    text = this@apply.leftTitle
                }
            }

            if (this.leftValue.isNullOrBlank()) {
                helper.leftValueView.visibility = View.GONE
            } else {
                helper.leftValueView.run {
                    visibility = View.VISIBLE
                    text = this@apply.leftValue
                }
            }

            if (this.rightText.isNullOrBlank()) {
                helper.rightTextView.visibility = View.GONE
            } else {
                helper.rightTextView.run {
                    visibility = View.VISIBLE
                    text = this@apply.rightText
                }
            }

            if (this.rightArrowShow) {
                helper.rightArrowView.run {
                    visibility = View.VISIBLE
                    // Without a positive resource the arrow shows the layout's default image.
                    if (this@apply.rightArrowRes > 0) {
                        setImageResource(this@apply.rightArrowRes)
                    } else {
                        setImageResource(R.drawable.icon_arrow_right)
                    }
                }
            } else {
                helper.rightArrowView.visibility = View.GONE
            }

            if (mListener != null) {
                helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        // layoutPosition is read at click time, so it reflects the row's current
                        // place.
                        mListener?.onItemClick(helper.layoutPosition,this@apply)
                    }
                })
            }

            // Only the first row hides its top divider: position 0 gives GONE, position 1 gives
            // VISIBLE.
            helper.getView<View>(R.id.v_top_line).visibility=if (helper.layoutPosition == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Returns this adapter so the call can be chained.
     */
    fun setListener(l: Listener) =
        apply {
            mListener = l
        }

    /**
     * Each view is looked up once per holder; a missing id fails when the holder is created.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val leftImageView: ImageView = view.findViewById(R.id.leftImageView)
        val leftTitleView: TextView = view.findViewById(R.id.leftTitleView)
        val leftValueView: TextView = view.findViewById(R.id.leftValueView)
        val rightTextView: TextView = view.findViewById(R.id.rightTextView)
        val rightArrowView: ImageView = view.findViewById(R.id.rightArrowView)
    }

    /**
     * The default body does nothing, so an implementation need not override it.
     */
    interface Listener {
        fun onItemClick(position: Int, item: BaseCommonItem) {}
    }
}
