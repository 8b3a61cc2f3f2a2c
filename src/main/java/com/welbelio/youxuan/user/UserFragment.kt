/*
 * Shows the account page: the user's name, avatar and membership state, order-count badges,
 * shortcut tiles that open the order list, and a short list of account actions. onViewCreated
 * wires every click handler and registers observers on two fragment-scoped view models. onResume
 * checks the login state each time the page comes back. When logged in it requests fresh order
 * counts and membership info. When logged out it pushes nulls into the same LiveData so those
 * observers reset the UI.
 */
package com.welbelio.youxuan.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.ui.adapter.BaseCommonAdapter
import com.kotlin.android.lib.ui.adapter.BaseCommonItem
import com.kotlin.android.lib.ui.dialog.BaseCustomerServiceDialog
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.bradenia.common.enumeration.OrderStatus
import com.bradenia.common.model.order.OrderNumModel
import com.bradenia.common.router.RouterOrder
import com.bradenia.common.router.RouterSettings
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.OrderViewModel
import com.bradenia.common.vm.UserViewModel
import com.xiaojinzi.component.impl.Router

class UserFragment : BaseFragment() {
    private lateinit var mUserViewModel: UserViewModel
    /**
     * Lazily created in this fragment's own viewModelStore, so it is first built when
     * onViewCreated touches it and lives as long as the fragment, not the activity.
     */
    private val mOrderViewModel by createViewModelLazy(OrderViewModel::class, { viewModelStore })
    /**
     * The titles double as keys for the click dispatch in the adapter listener below, so renaming
     * a title here without changing the matching branch there sends the click to the toast
     * fallback instead.
     */
    private val commonItemList = arrayListOf(
            BaseCommonItem(R.drawable.icon_account_like, "我的收藏"),
            BaseCommonItem(R.drawable.icon_account_adress, "收货地址"),
            BaseCommonItem(R.drawable.icon_account_ticket, "客服与帮助")
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.user_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through ViewModelProvider(this), the same store the lazy order
        // view model uses.
        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        mUserViewModel.registerView(this)
        mOrderViewModel.registerView(this)

        // The nickname has no action of its own. It replays a click on the avatar, whose listener
        // onResume replaces on every resume. The nickname therefore opens settings when logged in
        // and the login screen when logged out.
        requireView().findViewById<TextView>(R.id.nicknameView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<RoundedImageView>(R.id.avatarView).performClick()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.openMemberVew).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterUser::class.java).members(mActivity)
            }
        })
        requireView().findViewById<ImageView>(R.id.settingsView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterSettings::class.java).settingUserActivity(mActivity)
            }
        })
        // This and the four order tiles below all open the same order list route and differ only
        // in the OrderStatus filter they pass.
        requireView().findViewById<TextView>(R.id.showAllOrderView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterOrder::class.java).orderList(mActivity, OrderStatus.ALL.status)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.orderWaitPayView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterOrder::class.java).orderList(mActivity, OrderStatus.WAIT_PAY.status)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.orderWaitDeliveryView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterOrder::class.java).orderList(mActivity, OrderStatus.WAIT_DISTRIBUTION.status)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.orderWaitReceiveView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterOrder::class.java).orderList(mActivity, OrderStatus.RECEIVED.status)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.orderAfterSaleView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                Router.withApi(RouterOrder::class.java).orderList(mActivity, OrderStatus.CANCELED.status)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        val commonAdapter = BaseCommonAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = commonAdapter
        commonAdapter.setNewData(commonItemList)
        // Clicks are told apart by title text, not by position. An item whose title matches none
        // of the branches only shows its title as a toast.
        commonAdapter.setListener(object: BaseCommonAdapter.Listener{
            override fun onItemClick(position: Int, item: BaseCommonItem) {
                when(item.leftTitle) {
                    "我的收藏" -> {
                        Router.withApi(RouterUser::class.java).collection(mActivity)
                    }
                    "收货地址" -> {
                        // Opens the address manager with 0 as its second argument.
                        Router.withApi(RouterUser::class.java).addressManager(mActivity, 0)
                    }
                    "客服与帮助" -> {
                        BaseCustomerServiceDialog(mActivity).show()
                    }
                    else -> {
                        item.leftTitle.showToast()
                    }
                }
            }

        })
        // A null value means no membership, whether it comes from the server or from onResume
        // clearing it after logout. Any non-null value counts as a member, whatever its fields.
        mUserViewModel.vipInfoLiveData.observe(
                viewLifecycleOwner,
                Observer {
                    requireView().findViewById<TextView>(R.id.memberStatusView).text = if (it != null) "已开通" else "未开通"
                    if (it != null) {
                        requireView().findViewById<TextView>(R.id.v_open_members_text).text = "立即查看"
                        requireView().findViewById<ImageView>(R.id.v_member_flag).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.v_member_text).text = "尊享会员权益"
                    } else {
                        requireView().findViewById<TextView>(R.id.v_open_members_text).text = "立即开通"
                        requireView().findViewById<ImageView>(R.id.v_member_flag).visibility = View.GONE
                        // Builds one spanned string in three parts. The middle digit is set at the
                        // 16sp dimension and the text around it at 12sp, so the number stands out.
                        SpanUtils.with(requireView().findViewById<TextView>(R.id.v_member_text))
                            .append("开通即享")
                            .setFontSize(resources.getDimensionPixelSize(R.dimen.res_sp_12))
                            .append("3")
                            .setFontSize(resources.getDimensionPixelSize(R.dimen.res_sp_16))
                            .append("大权益")
                            .setFontSize(resources.getDimensionPixelSize(R.dimen.res_sp_12))
                            .create()
                    }
                }
        )
        mOrderViewModel.orderNumLiveData.observe(
                viewLifecycleOwner,
                Observer<List<OrderNumModel>?> {
                    // A null list from logout and an empty list from the server both hide all four
                    // badges. Badges for status codes missing from a non-empty list keep whatever
                    // they showed before.
                    if (it.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.orderWaitPayViewNumber).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.orderWaitDeliveryViewNumber).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.orderAfterSaleViewNumber).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.orderWaitReceiveViewNumber).visibility = View.GONE
                    } else {
                        it?.forEach { orderNumModel ->
                            val number: String = if (orderNumModel.num > 99) "99+" else orderNumModel.num.toString()
                            // Each code maps to exactly one badge: 0, 2, 3 and 4. Any other status
                            // in the list is ignored.
                            when (orderNumModel.status) {
                                0 -> {
                                    requireView().findViewById<TextView>(R.id.orderWaitPayViewNumber).text = number
                                    requireView().findViewById<TextView>(R.id.orderWaitPayViewNumber).visibility = if (orderNumModel.num > 0) View.VISIBLE else View.GONE
                                }
                                2 -> {
                                    requireView().findViewById<TextView>(R.id.orderWaitDeliveryViewNumber).text = number
                                    requireView().findViewById<TextView>(R.id.orderWaitDeliveryViewNumber).visibility = if (orderNumModel.num > 0) View.VISIBLE else View.GONE
                                }
                                3 -> {
                                    requireView().findViewById<TextView>(R.id.orderAfterSaleViewNumber).text = number
                                    requireView().findViewById<TextView>(R.id.orderAfterSaleViewNumber).visibility = if (orderNumModel.num > 0) View.VISIBLE else View.GONE
                                }
                                4 -> {
                                    requireView().findViewById<TextView>(R.id.orderWaitReceiveViewNumber).text = number
                                    requireView().findViewById<TextView>(R.id.orderWaitReceiveViewNumber).visibility = if (orderNumModel.num > 0) View.VISIBLE else View.GONE
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * This runs on every return to the page, for example after the login screen or settings close.
     * The header and badges therefore follow the current login state without a restart. The
     * observers it relies on were registered earlier in onViewCreated.
     */
    override fun onResume() {
        super.onResume()

        if (UserUtils.isLogin()) {
            // The result arrives through orderNumLiveData and is drawn by the observer registered
            // in onViewCreated, not here.
            mOrderViewModel.orderNum()
            requireView().findViewById<TextView>(R.id.nicknameView).text = UserUtils.userName()
            requireView().findViewById<TextView>(R.id.memberStatusView).visibility = View.VISIBLE
            mUserViewModel.vipInfo()
            // The listener is replaced on each resume, so the avatar and the nickname both pick up
            // the current login state.
            requireView().findViewById<RoundedImageView>(R.id.avatarView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ImageView>(R.id.settingsView).performClick()
                }
            })

        } else {
            // postValue delivers null to the order-count observer on the main thread, where the
            // null-or-empty branch hides every badge. This stops counts from a previous session
            // from staying on screen.
            mOrderViewModel.orderNumLiveData.postValue(null)
            requireView().findViewById<TextView>(R.id.nicknameView).text = "登录/注册"
            requireView().findViewById<TextView>(R.id.memberStatusView).visibility = View.GONE
            requireView().findViewById<RoundedImageView>(R.id.avatarView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Router.withApi(RouterUser::class.java).loginActivity(requireContext(), "")
                }
            })
            // The stored VIP state is cleared with null first. Then the LiveData is nulled, so the
            // membership observer switches the texts to the not-a-member layout.
            UserUtils.saveVip(null)
            mUserViewModel.vipInfoLiveData.postValue(null)
        }

        // This runs for both login states, so the avatar view always shows whatever
        // UserUtils.avatar() returns at resume time.
        val userAvatar = UserUtils.avatar()
        GlideUtils.displayAvatar(mGlideRequestManager, userAvatar, requireView().findViewById<RoundedImageView>(R.id.avatarView))
    }
}
