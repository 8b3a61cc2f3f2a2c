/*
 * Provides a quantity stepper made of a minus button, a plus button and an edit field inflated
 * from a layout. Taps do not change the number; they read the current text and report the old and
 * new counts to a Callback. The field changes only through setEditTextNumber or typing. A text
 * watcher then works out, from the new text and inventory, which buttons are enabled and which
 * icons they show. Each access looks the views up again by id instead of keeping references.
 */
package com.bradenia.common.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.bradenia.common.R

class CommonNumberChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //回调
    private var callbackListener: Callback? = null

    //最大库存
    var inventory = MAX_QUANTITY
        set(value) {
            // Caps the stored value at MAX_QUANTITY: setting 1500 stores 999, and setting 20
            // stores 20. Values below 1 are kept as given.
            field = if (value < MAX_QUANTITY) value else MAX_QUANTITY
        }
    val num: Int
        get() {
            val editText = findViewById<EditText>(R.id.quantity_edit_text)
            // Parses the raw field text with optToInt. The result for empty or non-numeric text
            // depends on that extension.
            return editText.text.toString().optToInt()
        }

    val editText: EditText
        get() = findViewById(R.id.quantity_edit_text)

    companion object {
        private const val MAX_QUANTITY = 999
    }

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.common_number_change_view, null, false)
        this.addView(view)

        // Minus starts disabled because the watcher refreshes button states only after the text
        // first changes.
        findViewById<ImageView>(R.id.quantity_minus).isEnabled = false

        findViewById<ImageView>(R.id.quantity_minus).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val et = findViewById<EditText>(R.id.quantity_edit_text)
                val quantity = et.text.toString().optToInt()
                // Reports quantity - 1 with no lower-bound check. The disabled state set by the
                // watcher is what stops taps at 1 or below.
                callbackListener?.onMinusClick(this@CommonNumberChangeView, quantity, quantity - 1)
            }
        })

        findViewById<ImageView>(R.id.quantity_plus).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val et = findViewById<EditText>(R.id.quantity_edit_text)
                val quantity = et.text.toString().optToInt()
                // Checks inventory even while plus is enabled. With inventory 5 and text "5", a
                // tap shows the toast and sends no callback.
                if (quantity >= inventory) {
                    "库存不足".showToast()
                    return
                }
                callbackListener?.onPlusClick(this@CommonNumberChangeView, quantity, quantity + 1)
            }
        })

        //内容变化
        val etQuantity = findViewById<EditText>(R.id.quantity_edit_text)
        // Assigning the array replaces any filters the layout set, leaving only TrimInputFilter.
        etQuantity.filters = arrayOf<InputFilter>(TrimInputFilter())
        etQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, whether typed or set through setEditTextNumber. It also moves
            // the cursor to the end of the text.
            override fun afterTextChanged(s: Editable?) {
                s?.let { editable ->
                    val inputTxt = editable.toString()
                    when {
                        // This branch is checked first, so with inventory 1 the text "1" disables
                        // minus but leaves plus enabled; the plus handler's inventory check still
                        // blocks the increase.
                        inputTxt.optToInt() <= 1 -> {
                            //不可减
                            findViewById<ImageView>(R.id.quantity_minus).setImageResource(R.drawable.icon_cart_reduceinvalid)
                            findViewById<ImageView>(R.id.quantity_plus).setImageResource(R.drawable.icon_cart_canadd)
                            findViewById<ImageView>(R.id.quantity_minus).isEnabled = false
                            findViewById<ImageView>(R.id.quantity_plus).isEnabled = true
                        }
                        // Compares strings, so only an exact match disables plus. With inventory
                        // 10, "10" matches, but "11" falls to the else branch and leaves both
                        // buttons enabled.
                        inputTxt == inventory.toString() -> {
                            //不可加
                            findViewById<ImageView>(R.id.quantity_minus).setImageResource(R.drawable.icon_cart_canreduce)
                            findViewById<ImageView>(R.id.quantity_plus).setImageResource(R.drawable.icon_cart_add)
                            findViewById<ImageView>(R.id.quantity_minus).isEnabled = true
                            findViewById<ImageView>(R.id.quantity_plus).isEnabled = false
                        }
                        else -> {
                            //都可以
                            findViewById<ImageView>(R.id.quantity_minus).setImageResource(R.drawable.icon_cart_canreduce)
                            findViewById<ImageView>(R.id.quantity_plus).setImageResource(R.drawable.icon_cart_canadd)
                            findViewById<ImageView>(R.id.quantity_minus).isEnabled = true
                            findViewById<ImageView>(R.id.quantity_plus).isEnabled = true
                        }
                    }
                    //保持焦点在最右侧
                    findViewById<EditText>(R.id.quantity_edit_text).setSelection(
                        findViewById<EditText>(
                            R.id.quantity_edit_text
                        ).length()
                    )
                }
            }
        })

    }

    fun setEditTextNumber(count: Int) {
        val et = findViewById<EditText>(R.id.quantity_edit_text)
        // The text change fires the watcher, so button states follow the new count. The count is
        // not capped by inventory here.
        et.setText(count.toString())
    }

    fun setCallbackListener(l: Callback?) {
        callbackListener = l
    }

    /**
     * Affects only the typing field; the minus and plus buttons keep whatever state the watcher
     * gave them.
     */
    fun setEditInputEnable(flag: Boolean) {
        val et = findViewById<EditText>(R.id.quantity_edit_text)
        et.isEnabled = flag
    }

    /**
     * prevCount is the parsed current text and nextCount is one less or one more. Applying
     * nextCount is left to the implementer.
     */
    interface Callback {
        fun onMinusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int)
        fun onPlusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int)
    }
}
