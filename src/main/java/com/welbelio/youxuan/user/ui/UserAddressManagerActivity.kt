/*
 * Shows the user's saved addresses in a list where each row can be edited, swiped open to delete,
 * or tapped to edit or to pick. In onCreate, the view model's address list LiveData feeds the
 * adapter and switches between the content view and the empty view. Deletions arrive both from the
 * view model's delete LiveData and from an EventBus AddressDeletedEvent, and both paths remove the
 * matching row the same way. mOperType decides what a row tap does, and the EventBus registration
 * in onCreate is paired with unregistration in onDestroy.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.vm.UserAddressViewModel
import com.bradenia.common.RouterConfig
import com.bradenia.common.event.AddressDeletedEvent
import com.bradenia.common.event.SelectAddressEvent
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.router.RouterUser
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.RouterErrorResult
import com.xiaojinzi.component.impl.RouterRequest
import com.xiaojinzi.component.impl.RouterResult
import kotlinx.android.synthetic.main.user_address_manager.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserAddressManagerActivity : BaseActivity() {

    /**
     * Assigned in onCreate from ViewModelProvider, so it must not be read before onCreate runs.
     */
    lateinit var mUserAddressViewModel: UserAddressViewModel
    //0：点击条目进入编辑；其他值：选中地址并返回
    @JvmField
    var mOperType = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_address_manager)

        Component.inject(this)


        mUserAddressViewModel = ViewModelProvider(this).get(UserAddressViewModel::class.java)
        registerView(mUserAddressViewModel, this)
        // Registration lets onAddressDeletedEvent receive deletions, and onDestroy removes it
        // again.
        EventBus.getDefault().register(this)

        recycler_view.layoutManager = LinearLayoutManager(this)
        // mAdapter is a property initializer, so it already exists by the time onCreate attaches
        // it here.
        recycler_view.adapter = mAdapter

        // The list is delivered through addressListLiveData, and a LiveData hands its latest value
        // to an observer when it is attached, so observing afterwards still catches the result.
        mUserAddressViewModel.getAddressList()


        mUserAddressViewModel.addressListLiveData.observe(this, Observer {
            // A null list and an empty list both show the empty view, and the list is still passed
            // to setList.
            if (it == null || it.isEmpty()) {
                v_content.visibility = View.GONE
                v_empty.visibility = View.VISIBLE
            } else {
                v_content.visibility = View.VISIBLE
                v_empty.visibility = View.GONE
            }

            mAdapter.setList(it)
        })

        add_address.setOnClickListener {
            toEdit(null)
        }

        mUserAddressViewModel.addressDeleteSucceedLiveData.observe(this, Observer { id ->
            val index = mAdapter.data.indexOfFirst { it.id == id }
            if (index > -1) {
                mAdapter.remove(index)
                // Removing a row does not toggle the views, so emptying the list triggers a reload
                // that lets the observer show the empty view.
                if (mAdapter.data.size == 0) {
                    //地址全部删除了
                    mUserAddressViewModel.getAddressList()
                }
            }
        })
    }

    /**
     * Listeners are set again on every bind because holders are recycled and must not keep the
     * previous item.
     */
    private val mAdapter = object : BaseQuickAdapter<AddressModel, ViewHolder>(R.layout.user_address_manager_item) {
        override fun convert(helper: ViewHolder, item: AddressModel) {

            if (item == null) {
                return
            }

            // This flag is captured per bind, and the swipe listener clears it while the row is
            // open so a tap on an opened row neither edits nor selects.
            var isItemClickable = true

            if (item.defaultFlag != null && item.defaultFlag == 1) {
                helper.default_flag.visibility = View.VISIBLE
            } else {
                helper.default_flag.visibility = View.GONE
            }
            helper.name.text = item.name
            helper.phone.text = item.phone
            // The area and detail texts are joined with no separator between them.
            helper.address.text = "${item.addressArea}${item.addressDetail}"
            helper.edit.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    toEdit(item)
                }
            })
            helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    if (isItemClickable) {
                        if (mOperType == 0) {
                            // Clicking the edit view reuses its listener, so the editor opens with
                            // this same item.
                            helper.edit.performClick()
                        } else {
                            // The selected item goes out as an event and then the screen closes.
                            EventBus.getDefault().post(SelectAddressEvent(item))
                            finish()
                        }
                    }
                }
            })

            // Starting to open or finishing opening disables row taps, and closing re-enables
            // them; the other callbacks do nothing.
            helper.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartClose(layout: SwipeLayout?) {
                }

                override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
                }

                override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
                }

                override fun onOpen(layout: SwipeLayout?) {
                    isItemClickable = false
                }

                override fun onStartOpen(layout: SwipeLayout?) {
                    isItemClickable = false
                }

                override fun onClose(layout: SwipeLayout?) {
                    isItemClickable = true
                }
            })

            helper.deleteView.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    //删除地址
                    mUserAddressViewModel.delete(item.id.optToString())
                    helper.swipeLayout.close()
                }
            })

        }
    }

    /**
     * MAIN thread mode keeps changes to the adapter on the UI thread whatever thread posts the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onAddressDeletedEvent(event: AddressDeletedEvent) {
        val index = mAdapter.data.indexOfFirst { it.id == event.addressId }
        if (index > -1) {
            mAdapter.remove(index)
            if (mAdapter.data.size == 0) {
                //地址全部删除了
                mUserAddressViewModel.getAddressList()
            }
        }


    }

    /**
     * Each view is looked up once when the holder is created rather than on every bind.
     */
    class ViewHolder(val view: View) : BaseViewHolder(view) {
        val default_flag = view.findViewById<TextView>(R.id.default_flag)
        val name = view.findViewById<TextView>(R.id.name)
        val phone = view.findViewById<TextView>(R.id.phone)
        val address = view.findViewById<TextView>(R.id.address)
        val edit = view.findViewById<View>(R.id.edit)
        val swipeLayout = view.findViewById<SwipeLayout>(R.id.swipeLayout)
        val deleteView = view.findViewById<View>(R.id.deleteView)
    }


    /**
     * A null address opens the editor to add a new address, and a non-null one opens it to edit
     * that address.
     */
    private fun toEdit(address: AddressModel?) {
        Router.withApi(RouterUser::class.java).addressEdit(mActivity, address, object : BiCallback<Int> {
            override fun onSuccess(result: RouterResult, t: Int) {
                //编辑页返回这些结果时刷新列表
                when (t) {
                    RouterConfig.User.RESULT_CODE_ADDRESS_ADD_SUCCEED -> {
                        mUserAddressViewModel.getAddressList()
                    }
                    RouterConfig.User.RESULT_CODE_ADDRESS_EDIT_SUCCEED -> {
                        mUserAddressViewModel.getAddressList()
                    }
                    RouterConfig.User.RESULT_CODE_ADDRESS_DELETE_SUCCEED -> {
                        mUserAddressViewModel.getAddressList()
                    }
                }
            }

            override fun onError(errorResult: RouterErrorResult) {
            }

            override fun onCancel(originalRequest: RouterRequest?) {
            }

        })

    }

    override fun onDestroy() {
        // This unregisters before super.onDestroy so that no event reaches the finished activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
