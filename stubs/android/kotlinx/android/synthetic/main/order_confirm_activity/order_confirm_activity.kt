// Stands in for the Kotlin Android Extensions synthetic properties of layout/order_confirm_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.order_confirm_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bradenia.order.R

/**
 * Every read calls findViewById anew, unlike the Kotlin Android Extensions plugin, which caches
 * each found view in the activity; only Activity receivers exist here, where the plugin also gave
 * Fragment ones.
 */
val Activity.v_pay_type_alipay_check: ImageView get() = findViewById(R.id.v_pay_type_alipay_check)
val Activity.v_pay_type_weixin_check: ImageView get() = findViewById(R.id.v_pay_type_weixin_check)
val Activity.v_content: View get() = findViewById(R.id.v_content)
val Activity.v_empty: View get() = findViewById(R.id.v_empty)
val Activity.v_remaining_pay_time: TextView get() = findViewById(R.id.v_remaining_pay_time)
val Activity.goodsContainerView: LinearLayout get() = findViewById(R.id.goodsContainerView)
val Activity.v_price_total: TextView get() = findViewById(R.id.v_price_total)
val Activity.v_price_postage: TextView get() = findViewById(R.id.v_price_postage)
val Activity.v_price_discounts: TextView get() = findViewById(R.id.v_price_discounts)
val Activity.v_price_all_goods: TextView get() = findViewById(R.id.v_price_all_goods)
val Activity.v_price_pay: TextView get() = findViewById(R.id.v_price_pay)
val Activity.v_pay_type_alipay_row: View get() = findViewById(R.id.v_pay_type_alipay_row)
val Activity.v_pay_type_weixin_row: View get() = findViewById(R.id.v_pay_type_weixin_row)
val Activity.v_pay: View get() = findViewById(R.id.v_pay)
val Activity.v_pay_progress: View get() = findViewById(R.id.v_pay_progress)
val Activity.v_new_address: View get() = findViewById(R.id.v_new_address)
val Activity.v_address_row: View get() = findViewById(R.id.v_address_row)
val Activity.v_address_default: View get() = findViewById(R.id.v_address_default)
val Activity.v_address_name: TextView get() = findViewById(R.id.v_address_name)
val Activity.v_address_phone: TextView get() = findViewById(R.id.v_address_phone)
val Activity.v_address_all: TextView get() = findViewById(R.id.v_address_all)
