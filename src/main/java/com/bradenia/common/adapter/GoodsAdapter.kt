/*
 * Binds goods records to recycled list rows. convert copies each Data into a ViewHolder's cached
 * views, loads the image through the shared Glide RequestManager and rebuilds the price row
 * through ViewUtils. A tap on the cart icon goes out through the optional Callback, and a tap on
 * the row opens the goods detail route with the item id.
 */
package com.bradenia.common.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.optToString
import com.bradenia.common.R
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.utils.ViewUtils
import com.xiaojinzi.component.impl.Router

/**
 * topLineShow turns on the divider above each row except the first. callback may be null, in which
 * case cart taps do nothing.
 */
class GoodsAdapter constructor(
    val mGlideRequestManager: RequestManager,
    val callback: Callback? = null,
    val topLineShow: Boolean = false
) : BaseQuickAdapter<GoodsAdapter.Data, GoodsAdapter.ViewHolder>(R.layout.common_goods_item) {

    interface Callback {
        fun addShoppingCartClick(position: Int, item: Data)
    }

    /**
     * Looks up each child view once when the holder is created, so convert only has to set their
     * contents.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val titleView: TextView = view.findViewById(R.id.titleView)
        val collectionCountView: TextView = view.findViewById(R.id.collectionCountView)
        val priceContainerView: LinearLayout = view.findViewById(R.id.priceContainerView)
        val addShoppingCartView: ImageView = view.findViewById(R.id.addShoppingCartView)
        val topLineView: View = view.findViewById(R.id.topLineView)
    }

    data class Data constructor(
        var id: String?,
        var image: String?,
        var name: String?,
        var price: String?,
        var tag: String?,
        var tagPrice: String?,
        var collectionCount: String?
    )

    override fun convert(helper: ViewHolder, item: Data) {
        item?.run {
            val position = helper.layoutPosition

            GlideUtils.display(
                mGlideRequestManager,
                image,
                helper.imageView,
                R.drawable.order_default_map,
                R.drawable.order_default_map
            )
            helper.titleView.text = name
            helper.collectionCountView.text = "${collectionCount.optToLong()}人收藏"
            // The container is cleared first because a recycled row still holds the price view
            // from an earlier item. Without this, price views would stack up.
            helper.priceContainerView.removeAllViews()
            helper.priceContainerView.addView(
                ViewUtils.createPriceView(
                    android.view.LayoutInflater.from(context),
                    tag,
                    price,
                    tagPrice
                )
            )
            helper.addShoppingCartView.setOnClickListener {
                // layoutPosition is read at tap time, not the value captured at bind time, so the
                // position stays right after rows move.
                callback?.addShoppingCartClick(helper.layoutPosition, this)
            }
            // For example, with topLineShow set, row 0 hides the line and row 1 shows it.
            if (topLineShow && position != 0) {
                helper.topLineView.visibility = View.VISIBLE
            } else {
                helper.topLineView.visibility = View.GONE
            }
            helper.itemView.setOnClickListener {
                Router.withApi(RouterGoods::class.java).detail(context, id.optToString())
            }
        }
    }
}
