/*
 * Links a tap on the spec selector of GoodsDetailActivity to CommonGoodsSpecDialog, treating the
 * activity's mSelectedGoodsType, mSelectedUnit and mSelectedNumber as shared state. These fields
 * seed the dialog and are overwritten by each change callback. The flow runs click, login request,
 * dialog, then one of two actions. Each action requests login again before acting and dismisses
 * the dialog only after acting.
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
 * Opens the spec dialog, mirrors the chosen spec back into the activity, and either adds the
 * choice to the cart or starts checkout. Only the dialog's third constructor argument differs from
 * AddToCartClickListener.
 */
class SpecSelectClickListener(
    private val activity: GoodsDetailActivity, private val goodsType: List<GoodsType>, private val imageStr: String
) :
    OnSingleClickListener() {

    override fun onSingleClick(v: View) {

        activity.mActivity.requestUserLogin {
            val dialog = CommonGoodsSpecDialog(activity.mActivity, activity.mGlideRequestManager, 10)
            dialog.data = goodsType
            dialog.imageUrl = imageStr
            // The price is read from the activity once, when the dialog is built.
            dialog.unitPrice = activity.getPrice()
            // Seeding from the activity's fields before showing means a reopened dialog restores
            // the last quantity, spec and unit.
            dialog.setSelectedNumber(activity.mSelectedNumber)
            dialog.setGoodsType(activity.mSelectedGoodsType)
            dialog.setSelectedUnit(activity.mSelectedUnit)
            dialog.selectedChangeListener = object :CommonGoodsSpecDialog.SelectedChangeListener {
                override fun change(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mSelectedGoodsType = goodsType
                    activity.mSelectedUnit = unit
                    activity.mSelectedNumber = quantity

                    // The label is rebuilt from the new values, not the old fields, so quantity 3
                    // with unit "kg" shows as 3kg after the spec name.
                    activity.findViewById<TextView>(R.id.v_selected_spec).text = "选择 ${goodsType?.name} $quantity${unit.name}"
                }

            }
            dialog.listener = object : CommonGoodsSpecDialog.Listener {
                override fun addShopping(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mActivity.requestUserLogin {
                        // The cart call receives goods id, spec id, quantity and unit id, all as
                        // strings.
                        activity.mShoppingCartViewModel.add(
                           goodsType?.goodsId.optToString(), goodsType?.id.optToString(), quantity.toString(),
                            unit.id.toString()
                        )
                        dialog.dismiss()
                    }
                }

                override fun buy(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mActivity.requestUserLogin {
                        // Posting sticky before orderConfirm lets a subscriber on the opened
                        // screen, registering after this post, still receive the request; the list
                        // holds a single Detail for the chosen spec.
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
                        // dismiss runs only after navigation has been requested, still inside the
                        // login block.
                        dialog.dismiss()
                    }

                }
            }
            dialog.show(activity.supportFragmentManager,"")

        }


    }
}
