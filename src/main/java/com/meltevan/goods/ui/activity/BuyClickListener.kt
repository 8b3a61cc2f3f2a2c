/*
 * Once the user is logged in, opens a goods-spec dialog for the detail activity, filled from the
 * activity's current type, unit and quantity. Each selection change is written back to those
 * activity fields and to its spec label, so reopening the dialog restores the last choice. Both
 * dialog actions check login again. Adding to the cart goes through the activity's shopping cart
 * view model. Buying posts a sticky OrderConfirmReq on the default EventBus and then routes to
 * order confirmation.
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

class BuyClickListener(
    private val activity: GoodsDetailActivity,
    private val goodsTypes: List<GoodsType>,
    private val imageStr: String
) : OnSingleClickListener() {

    override fun onSingleClick(v: View?) {
        // Nothing below runs until requestUserLogin invokes this block, so an anonymous user never
        // sees the dialog.
        requestUserLogin(activity.mActivity) {
            val dialog =
                CommonGoodsSpecDialog(activity.mActivity, activity.mGlideRequestManager, 1)
            dialog.data = goodsTypes
            dialog.imageUrl = imageStr
            dialog.unitPrice = activity.getPrice()
            dialog.setSelectedNumber(activity.mSelectedNumber)
            dialog.setGoodsType(activity.mSelectedGoodsType)
            dialog.setSelectedUnit(activity.mSelectedUnit)
            dialog.selectedChangeListener = object : CommonGoodsSpecDialog.SelectedChangeListener {
                override fun change(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    activity.mSelectedGoodsType = goodsType
                    activity.mSelectedUnit = unit
                    activity.mSelectedNumber = quantity
                    // For a type named Red, quantity 2 and a unit named box, the label reads "选择
                    // Red 2box".
                    val text = "选择 ${goodsType?.name} $quantity${unit.name}"
                    activity.findViewById<TextView>(R.id.v_selected_spec).text = text
                }
            }
            dialog.listener = object : CommonGoodsSpecDialog.Listener {
                override fun addShopping(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    requestUserLogin(activity.mActivity) {
                        // All four arguments go to the view model as strings, with quantity and
                        // unit id converted here.
                        activity.mShoppingCartViewModel.add(goodsType?.goodsId.optToString(), goodsType?.id.optToString(), quantity.toString(), unit.id.toString())
                        dialog.dismiss()
                    }
                }

                override fun buy(goodsType: GoodsType?, unit: UnitsVo, quantity: Int) {
                    requestUserLogin(activity.mActivity) {
                        // The order holds one detail line, built only from the spec chosen in the
                        // dialog.
                        val list = arrayListOf<OrderConfirmReq.Detail>()
                        list.add(
                            OrderConfirmReq.Detail(
                                goodsType?.id.optToInt(),
                                unit.id,
                                quantity
                            )
                        )
                        // It is posted sticky before routing, so the event is still delivered to
                        // subscribers that register after the post.
                        EventBus.getDefault().postSticky(OrderConfirmReq(detail = list))
                        Router.withApi(RouterOrder::class.java).orderConfirm(activity.mActivity)
                        dialog.dismiss()
                    }
                }
            }
            // The fragment tag is left empty.
            dialog.show(activity.supportFragmentManager, "")
        }
    }

}
