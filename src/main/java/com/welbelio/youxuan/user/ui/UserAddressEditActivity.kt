/*
 * Lets the user create a delivery address, or edit and delete an existing one, through a form
 * screen. A non-null mAddress puts the screen into edit mode: it fills the fields, shows the
 * delete button and sends its id with the commit. The commit and delete buttons call the view
 * model, and observers on its success LiveData set a result code and finish the screen. Contact
 * picking and a province/city/county picker fill in the name, phone and area fields.
 */
package com.welbelio.youxuan.user.ui

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.ui.dialog.BaseConfirmDialog
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.vm.UserAddressViewModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.event.AddressDeletedEvent
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.utils.AddressInitTask
import com.bradenia.common.utils.PickerUtils
import com.xiaojinzi.component.Component
import org.greenrobot.eventbus.EventBus
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import android.app.Activity
import java.util.regex.Pattern

class UserAddressEditActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or observer is set up, so every callback below can
     * use it.
     */
    lateinit var mUserAddressViewModel: UserAddressViewModel

    /**
     * Null means a new address is being added. When set, its id goes to both addressAdd and
     * delete, and its fields fill the form.
     */
    @JvmField
    var mAddress: AddressModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.user_edit_address)
        // This runs before the mAddress?.apply block below, so whatever this call assigns is in
        // place when the form is filled.
        Component.inject(this)

        mUserAddressViewModel = ViewModelProvider(this).get(UserAddressViewModel::class.java)
        mUserAddressViewModel.registerView(this)

        val et_name = findViewById<EditText>(R.id.editText)
        et_name.filters = arrayOf<InputFilter>(TrimInputFilter())
        val et_address = findViewById<EditText>(R.id.address)
        et_address.filters = arrayOf<InputFilter>(TrimInputFilter())
        val tvSelectCity: TextView = findViewById(R.id.area)
        tvSelectCity.filters = arrayOf<InputFilter>(TrimInputFilter())

        val toolbarRight: TextView = findViewById(R.id.toolbar_right)
        // Deletion always asks for confirmation first. Cancel only closes the dialog.
        toolbarRight.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // 确定删除吗，确定，取消
                val dialog = BaseConfirmDialog(mActivity)
                dialog.setContent("删除之后不能恢复，确定删除吗？")
                dialog.setDialogListener(object : BaseConfirmDialog.Listener {
                    override fun onCancel(dialog: BaseConfirmDialog) {
                        dialog.dismiss()
                    }

                    override fun onConfirm(dialog: BaseConfirmDialog) {
                        // If mAddress or its id is null, no delete request is sent and the dialog
                        // simply closes.
                        val addressId = mAddress?.id
                        addressId?.apply {
                            mUserAddressViewModel.delete(this)
                        }
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })

        val mContact: ImageView = findViewById(R.id.contact)
        mContact.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The picked result is a phone data row, not a whole contact, so its URI can be
                // queried for NUMBER and DISPLAY_NAME. If no app can handle the intent, the tap
                // does nothing.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT)
                }
            }
        })
        val mDefaultFlag: ImageView = findViewById(R.id.default_flag)
        mDefaultFlag.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The selected state is the only storage for the default flag, and commit reads it
                // from here.
                v.isSelected = !v.isSelected
            }
        })

        val mCommit: TextView = findViewById(R.id.commit)
        // Adding and editing use the same call. The only difference is the id, which is null when
        // adding. Values are read raw from the views at click time, and no checks are made here.
        mCommit.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // 新增收货地址
                mUserAddressViewModel.addressAdd(
                    mAddress?.id,
                    findViewById<EditText>(R.id.editText).text.toString(),
                    findViewById<EditText>(R.id.phone).text.toString(),
                    findViewById<TextView>(R.id.area).text.toString(),
                    findViewById<EditText>(R.id.address).text.toString(),
                    findViewById<ImageView>(R.id.default_flag).isSelected
                )
            }
        })

        // Only runs in edit mode. The cursor is moved to the end of the name so typing appends to
        // it.
        mAddress?.apply {
            toolbarRight.visibility = View.VISIBLE
            findViewById<EditText>(R.id.editText).setText(name)
            findViewById<EditText>(R.id.editText).setSelection(
                findViewById<EditText>(R.id.editText).length()
            )
            findViewById<EditText>(R.id.phone).setText(phone)
            findViewById<TextView>(R.id.area).text = addressArea
            findViewById<EditText>(R.id.address).setText(addressDetail)
            // Only a value of exactly 1 marks the address as default. Null or any other value
            // leaves it unselected.
            findViewById<ImageView>(R.id.default_flag).isSelected = defaultFlag != null && defaultFlag == 1
        }

        addObservers()

        // 打开软键盘
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.editText))

        tvSelectCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtils.hideSoftInput(mActivity)
                // The province list loads through execute, and the picker is built only in the
                // success callback. A load failure goes to the view model's error toast LiveData.
                AddressInitTask(this@UserAddressEditActivity, object : AddressInitTask.InitCallback {
                    override fun onDataInitFailure() {
                        mUserAddressViewModel.showErrorToastLiveData.postValue("数据初始化失败")
                    }

                    override fun onDataInitSuccess(provinceList: ArrayList<Province>) {
                        // 初始化数据完毕
                        val picker = AddressPicker(mActivity, provinceList)
                        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
                            override fun onAddressPicked(province: Province, city: City?, county: County?) {
                                val provinceStr = province.name
                                var cityStr = city?.name ?: ""
                                // Some city entries are placeholders, so they are replaced by the
                                // province name. For example, province 北京市, city 市辖区 and county
                                // 东城区 give 北京市北京市东城区.
                                if (cityStr == "市辖区" || cityStr == "市" || cityStr == "县") {
                                    cityStr = provinceStr
                                }
                                val areaStr = county?.name ?: ""
                                // The parts are joined without separators. A null city or county
                                // adds an empty string.
                                tvSelectCity.text = provinceStr + cityStr + areaStr
                            }
                        })
                        PickerUtils.setPickerStyle(mActivity, picker)
                        picker.setTitleText("所在地区")
                        picker.show()
                    }
                }).execute()
            }
        })
    }

    /**
     * Both outcomes set a different result code and close the screen, so the caller can tell an
     * add or edit from a delete.
     */
    private fun addObservers() {
        mUserAddressViewModel.addressAddSucceedLiveData.observe(
            this,
            Observer {
                setResult(RouterConfig.User.RESULT_CODE_ADDRESS_ADD_SUCCEED)
                finish()
            }
        )

        mUserAddressViewModel.addressDeleteSucceedLiveData.observe(
            this,
            Observer {
                // 删除收货地址
                EventBus.getDefault().post(AddressDeletedEvent(mAddress?.id.optToString()))
                setResult(RouterConfig.User.RESULT_CODE_ADDRESS_DELETE_SUCCEED)
                finish()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled picks are ignored.
        if (requestCode == REQUEST_CODE_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // Both non-null assertions throw if an OK result arrives without a data URI.
            val contactUri = data!!.data
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val cursor = contentResolver.query(contactUri!!, projection,
                    null, null, null)
            // Only the first row is read. A null or empty cursor leaves the fields unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                var name = cursor.getString(nameIndex)
                name = name.replace(" ", "") // 去空格
                var number = cursor.getString(numberIndex)
                // Normalised to digits only, e.g. "+86 138-0013-8000" becomes "13800138000".
                number = formatPhoneNum(number)
                findViewById<EditText>(R.id.editText).setText(name)
                findViewById<EditText>(R.id.editText).setSelection(
                    findViewById<EditText>(R.id.editText).length()
                )
                findViewById<EditText>(R.id.phone).setText(number)
            }
            // Closed whether or not a row was read.
            cursor?.close()
        }
    }

    private fun formatPhoneNum(phoneNum: String): String {
        // The +86 alternative is tried first at each position, so the whole prefix is removed
        // wherever it appears. All other non-digits are removed one by one. A bare "86" with no
        // plus sign is kept.
        val pattern = Pattern.compile("(\\+86)|[^0-9]")
        val matcher = pattern.matcher(phoneNum)
        return matcher.replaceAll("")
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the contact picker's result.
         */
        const val REQUEST_CODE_PICK_CONTACT = 100
    }
}
