/*
 * Binds recommended goods into BaseQuickAdapter rows: each row shows the product image, name and
 * tag price, and gets its own click listener built from this adapter and that item. The
 * constructor copies the incoming data into a new mutable list for the adapter.
 */
package com.meltevan.goods.ui.activity

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.setMoney
import com.bradenia.common.model.good.GoodsDetailModel
import com.meltevan.goods.R

class RecommendAdapter(val activity: GoodsDetailActivity, private val list: List<*>, layoutResId: Int, data: List<GoodsDetailModel.Goods>) :
        BaseQuickAdapter<GoodsDetailModel.Goods, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: GoodsDetailModel.Goods) {
        item?.let {
            // The same drawable is passed for both fallback images.
            GlideUtils.display(activity.mGlideRequestManager, it.image, helper.getView(R.id.imageView), R.drawable.detail_tj_default_map,
                R.drawable.detail_tj_default_map)
            helper.setText(R.id.titleView, it.name)
            helper.getView<TextView>(R.id.priceView).setMoney(it.tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
            // A new listener is attached on each bind, replacing the one from the row's previous
            // item.
            helper.itemView.setOnClickListener(RecommendItemClickListener(this, it))
        }
    }
}
