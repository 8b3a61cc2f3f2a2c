/*
 * Opens the spec dialog for a cart row. The dialog is filled with the row's types, image, price
 * and quantity, and its current type and unit are preselected. Confirming sends a spec switch
 * request to the cart view model and closes the dialog. The fragment is tagged with the adapter
 * and position first, so the result can be related to this row.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.api.cart.CartSwitchFormReq
import com.bradenia.common.dialog.CommonGoodsSpecDialog
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.UnitsVo

class CartSpecClickListener(
    private val adapter: ShoppingCartListFragment.CartAdapter,
    private val position: Int,
    private val item: ShoppingCartModel.CouponGood
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        adapter.fragment.let {
            it.mAdapterTag = adapter.adapterTag
            it.mSelectedPosition = position
        }

        val dialog = CommonGoodsSpecDialog(
            adapter.fragment.mActivity,
            adapter.fragment.mGlideRequestManager,
            2,
            false
        )
        dialog.data = item.allGoodsType
        // A missing image falls back to an empty string, and a missing price falls back to "0".
        dialog.imageUrl = item.goods?.image ?: ""
        dialog.unitPrice = item.goods?.price ?: "0"
        dialog.setSelectedNumber(item.num.optToInt())

        // Type ids are strings, so goodsTypeId is converted to a string before comparing. Only the
        // first match is preselected. If nothing matches, the dialog keeps its own default type
        // and unit.
        item.allGoodsType.filter {
            it.id == item.selectedType.goodsTypeId.toString()
        }.also { list ->
            if (list.isNotEmpty()) {
                dialog.setGoodsType(list[0])

                // Units are searched only within the matched type, so a unit id that belongs to
                // another type is not selected.
                list[0].unitsVo.filter {
                    it.id == item.selectedType.unit
                }.also {
                    if (it.isNotEmpty()) {
                        dialog.setSelectedUnit(it[0])
                    }
                }
            }
        }

        dialog.sureListener = object : CommonGoodsSpecDialog.SureListener {
            // The request carries the chosen type id, the cart item id and the unit id. A null
            // goodsType passes its id through optToInt.
            override fun sure(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                adapter.fragment.mShoppingCartViewModel
                    .selectSpec(
                        CartSwitchFormReq(
                            goodsType?.id.optToInt(),
                            item.id.optToInt(),
                            unit.id
                        )
                    )
                dialog.dismiss()
            }
        }
        // The dialog is hosted by the fragment's child fragment manager, which ties it to the cart
        // fragment's lifecycle.
        dialog.show(adapter.fragment.childFragmentManager, "")
    }
}
