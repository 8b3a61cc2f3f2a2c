/*
 * Shows a bottom dialog where the user picks one goods type from `data`, one of that type's units
 * and a quantity, then passes the choice to the callbacks. onCreateDialog builds one chip per
 * goods type and auto-clicks the preselected or first chip. That click stores the type, updates
 * the stock display and calls initSpecGroup, which rebuilds the unit chips and auto-clicks one of
 * them. Each selection or quantity change calls change(), which reports the current triple once a
 * unit exists. imageUrl, data, unitPrice and the preselection setters take effect only if set
 * before the dialog is created.
 */
package com.bradenia.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.RequestManager
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToInt
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.FlowLayout
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.R
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.UnitsVo
import com.bradenia.common.ui.view.CommonNumberChangeView

/**
 * mType decides which action row is shown among v_oper0, v_oper1, v_oper2 and v_oper10.
 * mNumberChangeShow only toggles the quantity row's visibility.
 */
class CommonGoodsSpecDialog(
    context: Context? = null,
    private val mRequestManager: RequestManager? = null,
    private val mType: Int = 0,
    private val mNumberChangeShow: Boolean = true
) : DialogFragment() {

    // The system recreates a shown dialog through the no-argument constructor; the host then
    // stands in for the context.
    private val mContext: Context by lazy { context ?: requireContext() }

    /**
     * Before creation this holds the preselection, matched by id against the chips; after that it
     * holds the goods type whose chip was last clicked.
     */
    private var selectedData: GoodsType? = null

    /**
     * A preselected unit survives only if the chosen goods type has a unit with the same id;
     * otherwise initSpecGroup clears it and picks the first unit.
     */
    private var mSelectedUnit: UnitsVo? = null

    /**
     * Seeds the quantity edit text once at creation; later actions read the edit text, not this
     * field.
     */
    private var mSelectedNumber: Int = 1

    /**
     * Kept so the next click can un-highlight the previous chip. The spec chip is reset whenever
     * the spec group is rebuilt.
     */
    private var mSelectedSpecChip: TextView? = null
    private var mSelectedTasteChip: TextView? = null

    var imageUrl = ""

    var data: List<GoodsType>? = null

    var unitPrice = ""

    /**
     * Called only after checkSelected passes and the quantity does not exceed the chosen type's
     * stock.
     */
    var listener: Listener? = null

    /**
     * Fired from the v_oper2 row, which skips the stock check.
     */
    var sureListener: SureListener? = null

    var selectedChangeListener: SelectedChangeListener? = null

    /**
     * Only affects which chip is auto-clicked when called before onCreateDialog runs.
     */
    fun setGoodsType(data: GoodsType?) {
        this.selectedData = data
    }

    fun setSelectedUnit(data: UnitsVo?) {
        this.mSelectedUnit = data
    }

    fun setSelectedNumber(number: Int) {
        this.mSelectedNumber = number
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(mContext, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.common_goods_spec_dialog)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full screen width, content height, anchored to the bottom by the gravity above.
            setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        isCancelable = true
        dialog.setCanceledOnTouchOutside(true)
        // Hiding the row does not reset the quantity; the actions still read the edit text seeded
        // below.
        dialog.findViewById<View>(R.id.v_number_row).visibility = if (mNumberChangeShow) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.close_view).setOnClickListener {
            dismiss()
        }
        // The same drawable serves as both placeholder and error image.
        GlideUtils.display(
            mRequestManager,
            imageUrl,
            dialog.findViewById<ImageView>(R.id.image_view) as ImageView,
            R.drawable.default_map,
            R.drawable.default_map
        )
        dialog.findViewById<TextView>(R.id.price_view).setMoney(unitPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
        val numberChangeView = dialog.findViewById<CommonNumberChangeView>(R.id.v_number)
        val tasteGroup = dialog.findViewById<FlowLayout>(R.id.taste_view)
        tasteGroup.apply {
            removeAllViews()
            data?.forEach {
                // Null entries in data get no chip.
                it?.run {
                    val chip = LayoutInflater.from(mContext)
                        .inflate(R.layout.common_chip, null, false)
                        .findViewById<TextView>(R.id.chip)
                    chip.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        this@CommonGoodsSpecDialog.resources.getDimensionPixelOffset(
                            R.dimen.res_dp_32
                        )
                    )
                    chip.text = name
                    addView(chip)
                    // Order matters: the old chip is un-highlighted before selectedData and the
                    // highlight move. Stock is shown before the spec group is rebuilt, and
                    // change() runs last so listeners see the new type.
                    chip.setOnClickListener(object : OnSingleClickListener() {
                        override fun onSingleClick(v: View) {
                            changeGroup(mSelectedTasteChip, checked = false)
                            selectedData = this@run
                            mSelectedTasteChip = chip
                            changeGroup(mSelectedTasteChip, checked = true)
                            dialog.findViewById<TextView>(R.id.stock_view).text = "库存${num}件"
                            // A type with null num gets an inventory of 0.
                            numberChangeView.inventory = num ?: 0
                            initSpecGroup(this@run)
                            dialog.findViewById<TextView>(R.id.select_kouwei_view).text = "${selectedData?.name}"
                            change()
                        }
                    })
                    // If several types share the preselected id, the last one built stays
                    // selected.
                    if (id == selectedData?.id) {
                        mSelectedTasteChip = chip
                    }
                }
            }
        }
        // If nothing matched, the first chip is used. With empty data nothing is clicked, and
        // checkSelected will ask for a type.
        run {
            // Fall back to the first taste when nothing matched the preselected goods type
            if (mSelectedTasteChip == null) {
                mSelectedTasteChip = tasteGroup.getChildAt(0) as TextView?
            }
            // Posting defers the click until after dialog creation, so it runs the same handler as
            // a user tap with all views in place.
            mSelectedTasteChip?.post {
                mSelectedTasteChip?.performClick()
            }
        }
        dialog.findViewById<View>(R.id.add_shopping).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Quantity is parsed from the edit text. A null num counts as stock 0, so any
                // positive quantity is refused. Example: stock 5, quantity 6 shows a toast and
                // returns, while quantity 5 reaches listener.addShopping.
                if (checkSelected()) {
                    val quantity =
                        dialog.findViewById<TextView>(R.id.quantity_edit_text).text.toString().optToInt()
                    val stock = selectedData?.num?: 0
                    if(quantity>stock){
                        showToast("库存不足")
                        return
                    }
                    mSelectedUnit?.run {
                        listener?.addShopping(selectedData, this, quantity)
                    }
                }
            }
        })
        // Delegates to the add_shopping button so the v_oper10 row shares its selection and stock
        // checks.
        dialog.findViewById<View>(R.id.add_shopping_10).setOnClickListener {
            dialog.findViewById<View>(R.id.add_shopping).performClick()
        }
        dialog.findViewById<View>(R.id.buy).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Same checks as add_shopping, but reports through listener.buy.
                if (checkSelected()) {
                    val quantity =
                        dialog.findViewById<TextView>(R.id.quantity_edit_text).text.toString().optToInt()
                    val stock = selectedData?.num?: 0
                    if(quantity>stock){
                        showToast("库存不足")
                        return
                    }
                    mSelectedUnit?.run {
                        listener?.buy(selectedData, this, quantity)
                    }
                }
            }
        })
        dialog.findViewById<View>(R.id.buy_10).setOnClickListener {
            dialog.findViewById<View>(R.id.buy).performClick()
        }
        // Exactly one row shows for mType 0, 1, 2 or 10; any other value hides all four.
        dialog.findViewById<View>(R.id.v_oper0).visibility = if (0 == mType) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.v_oper1).visibility = if (1 == mType) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.v_oper2).visibility = if (2 == mType) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.v_oper10).visibility = if (10 == mType) View.VISIBLE else View.GONE
        // The whole v_oper2 row is the click target. It checks selection only and passes the typed
        // quantity to sureListener.
        dialog.findViewById<View>(R.id.v_oper2).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (checkSelected()) {
                    val quantity =
                        dialog.findViewById<TextView>(R.id.quantity_edit_text).text.toString().optToInt()
                    mSelectedUnit?.run {
                        sureListener?.sure(selectedData, this, quantity)
                    }
                }
            }
        })

        // The number view supplies nextCount. The callback writes it into the edit text and the
        // summary before change(), so change() reads the new value.
        numberChangeView.setCallbackListener(object : CommonNumberChangeView.Callback {
            override fun onPlusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) {
                view.setEditTextNumber(nextCount)
                dialog.findViewById<TextView>(R.id.select_shuliang_view).text = nextCount.toString()
                change()
            }

            override fun onMinusClick(view: CommonNumberChangeView, prevCount: Int, nextCount: Int) {
                view.setEditTextNumber(nextCount)
                dialog.findViewById<TextView>(R.id.select_shuliang_view).text = nextCount.toString()
                change()
            }
        })
        // Written through the number view so the same edit text the actions read starts at
        // mSelectedNumber.
        numberChangeView.findViewById<TextView>(R.id.quantity_edit_text).text = mSelectedNumber.toString()
        dialog.findViewById<TextView>(R.id.select_shuliang_view).text = mSelectedNumber.toString()
        // A dialog the system restored has lost its data and listeners, so it closes at once.
        if (savedInstanceState != null) dismiss()
        return dialog
    }

    /**
     * Quantity comes from the edit text. Nothing is reported while the dialog is absent or no unit
     * is selected.
     */
    private fun change() {
        dialog?.run {
            val quantity =
                findViewById<TextView>(R.id.quantity_edit_text).text.toString().optToInt()
            mSelectedUnit?.run {
                selectedChangeListener?.change(selectedData, this, quantity)
            }
        }
    }

    /**
     * The type is checked before the unit, so only one toast shows per attempt.
     */
    private fun checkSelected(): Boolean {
        if (selectedData == null) {
            showToast("请选择口味")
            return false
        }
        if (mSelectedUnit == null) {
            showToast("请选择规格")
            return false
        }
        return true
    }

    /**
     * Toggles both text colour and the selected state. A null chip is a no-op, as on the first
     * selection when nothing was highlighted.
     */
    private fun changeGroup(chip: TextView?, checked: Boolean) {
        if (checked) {
            chip?.setTextColor(Color.parseColor("#F97628"))
            chip?.isSelected = true
        } else {
            chip?.setTextColor(Color.parseColor("#333333"))
            chip?.isSelected = false
        }
    }

    /**
     * Rebuilds the unit chips for one goods type, keeps the current unit only if this type has one
     * with the same id, then auto-clicks the kept unit or the first one.
     */
    private fun initSpecGroup(specData: GoodsType) {
        dialog?.run {
            val specGroup = findViewById<FlowLayout>(R.id.spec_group)
            specGroup.apply {
                removeAllViews()
                // Cleared so a chip from the previous type is never un-highlighted or reused.
                mSelectedSpecChip = null
                specData.unitsVo?.forEach { unitsVo ->
                    val chip = LayoutInflater.from(mContext)
                        .inflate(R.layout.common_chip, null, false)
                        .findViewById<TextView>(R.id.chip)
                    chip.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        this@CommonGoodsSpecDialog.resources.getDimensionPixelOffset(R.dimen.res_dp_32)
                    )
                    chip.text = unitsVo.name
                    // New chips start un-highlighted; only the auto-click or a tap highlights one.
                    changeGroup(chip, checked = false)
                    addView(chip)
                    chip.setOnClickListener(object : OnSingleClickListener() {
                        override fun onSingleClick(v: View) {
                            // The unit is stored before the summary text is set and change()
                            // reports it.
                            mSelectedUnit = unitsVo
                            changeGroup(mSelectedSpecChip, checked = false)
                            mSelectedSpecChip = chip
                            changeGroup(mSelectedSpecChip, checked = true)
                            this@run.findViewById<TextView>(R.id.select_guige_view).text = "${mSelectedUnit?.name}"
                            change()
                        }
                    })
                    // Copied to a local so the id check works on a stable value of the mutable
                    // property.
                    val selectedUnit = mSelectedUnit
                    if (selectedUnit != null && selectedUnit.id == unitsVo.id) {
                        mSelectedSpecChip = chip
                    }
                }
            }
            // Example: unit id 3 is selected and the new type has units 5 and 6. Nothing matches,
            // so the unit is cleared and the chip for 5 is auto-clicked, setting unit 5. If the
            // type has no units, the unit stays null and checkSelected asks for a spec.
            run {
                // Fall back to the first spec when no chip of this taste matches the selected unit
                if (mSelectedSpecChip == null) {
                    mSelectedUnit = null
                    mSelectedSpecChip = specGroup.getChildAt(0) as TextView?
                }
                mSelectedSpecChip?.post {
                    mSelectedSpecChip?.performClick()
                }
            }
        }
    }

    /**
     * goodsType is nullable in the signature, but both calls happen only after checkSelected has
     * confirmed it is set.
     */
    interface Listener {

        fun addShopping(goodsType: GoodsType?, unit: UnitsVo, quantity: Int)
        fun buy(goodsType: GoodsType?, unit: UnitsVo, quantity: Int)
    }

    /**
     * Receives the typed quantity with no stock check.
     */
    interface SureListener {
        fun sure(goodsType: GoodsType?, unit: UnitsVo, quantity: Int)
    }

    /**
     * Called on every type, unit or quantity change once a unit is selected.
     */
    interface SelectedChangeListener {
        fun change(goodsType: GoodsType?, unit: UnitsVo, quantity: Int)
    }
}
