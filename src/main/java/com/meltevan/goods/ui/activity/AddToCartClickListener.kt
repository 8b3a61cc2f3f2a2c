/*
 * Handles a tap by opening CommonGoodsSpecDialog for the current product and linking its callbacks
 * back to GoodsDetailActivity. The dialog is seeded from the activity's mSelectedNumber,
 * mSelectedGoodsType and mSelectedUnit, and its change callback writes the user's picks back into
 * those same fields. As a result, the next opening starts from the last choice. Its two action
 * callbacks either pass the pick to mShoppingCartViewModel or post a sticky OrderConfirmReq and
 * route to order confirmation, dismissing the dialog afterwards.
 */
package com.meltevan.goods.ui.activity

import android.view.View
import android.widget.TextView

import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.api.order.OrderConfirmReq
import com.bradenia.common.dialog.CommonGoodsSpecDialog
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.UnitsVo
import com.bradenia.common.router.RouterOrder
import com.bradenia.common.utils.requestUserLogin
import com.meltevan.goods.R
import com.xiaojinzi.component.impl.Router

import org.greenrobot.eventbus.EventBus

/**
 * goodsType is the whole list of specs the dialog offers and imageStr the image it shows;
 * everything else comes from the activity.
 */
class AddToCartClickListener(private val activity: GoodsDetailActivity, private val goodsType: List<GoodsType>, private val imageStr: String) :
        OnSingleClickListener() {

    override fun onSingleClick(v: View) {

        activity.mActivity.requestUserLogin {
            // The whole dialog setup sits inside the requestUserLogin block, so nothing opens
            // unless that helper runs the block.
            val dialog = CommonGoodsSpecDialog(activity.mActivity, activity.mGlideRequestManager, 0)
            dialog.data = goodsType
            dialog.imageUrl = imageStr
            dialog.unitPrice = activity.getPrice()
            dialog.setSelectedNumber(activity.mSelectedNumber)
            dialog.setGoodsType(activity.mSelectedGoodsType)
            dialog.setSelectedUnit(activity.mSelectedUnit)
            dialog.selectedChangeListener = object :CommonGoodsSpecDialog.SelectedChangeListener {
                override fun change(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mSelectedGoodsType = goodsType
                    activity.mSelectedUnit = unit
                    activity.mSelectedNumber = quantity

                    // With spec "Red", quantity 2 and unit "box" the text becomes 选择 Red 2box,
                    // since quantity and unit name are joined with no space; a null spec prints as
                    // null.
                    activity.findViewById<TextView>(R.id.v_selected_spec).text = "选择 ${goodsType?.name} $quantity${unit.name}"
                }

            }
            dialog.listener = object : CommonGoodsSpecDialog.Listener {
                override fun addShopping(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    // Login is requested again when the action fires, and the dialog is dismissed
                    // only inside that block, so it stays open if the block does not run.
                    activity.mActivity.requestUserLogin {
                        activity.mShoppingCartViewModel.add(
                           goodsType?.goodsId.optToString(), goodsType?.id.optToString(), quantity.toString(),
                            unit.id.toString()
                        )
                        dialog.dismiss()
                    }
                }

                override fun buy(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mActivity.requestUserLogin {
                        // The request is posted sticky before routing, so a subscriber that
                        // registers on the opened screen still receives this latest event; it
                        // carries one detail line for the chosen spec, unit and quantity.
                        EventBus.getDefault()
                                .postSticky(
                                        OrderConfirmReq(
                                                detail = arrayListOf(
                                                        OrderConfirmReq.Detail(
                                                                goodsTypeId = goodsType?.id.optToInt(),
                                                                goodsTypeUnit = unit.id, num = quantity
                                                        )
                                                )
                                        )
                                )
                        Router.withApi(RouterOrder::class.java).orderConfirm(activity.mActivity)
                        dialog.dismiss()
                    }

                }
            }
            dialog.show(activity.supportFragmentManager,"")

        }


    }
}
