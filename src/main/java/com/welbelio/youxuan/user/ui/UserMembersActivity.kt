/*
 * Shows a membership page with the user's name and avatar, a membership status with one of two
 * action panels, and a two-column grid of recommended goods. onCreate binds the fixed views,
 * attaches an observer to the view model's recommendation LiveData and then asks for the list.
 * Each value that arrives goes through showList into the single shared adapter. onResume reads the
 * membership state from UserUtils again each time the page comes to the front, which sets the
 * status text, the expiry or hint text and which panel shows. The activity is on the default
 * EventBus between onCreate and onDestroy, and a UserMemberEvent only redraws the rows it already
 * has.
 */
package com.welbelio.youxuan.user.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.optToLong
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.CustomRecyclerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.syrerix.kotlin.android.decoration.GridLayoutDecoration
import com.welbelio.youxuan.user.R
import com.welbelio.youxuan.user.ui.dialog.UserMembersDialog
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.good.RecommendData
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.utils.ViewUtils
import com.bradenia.common.vm.GoodsViewModel
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Locale

class UserMembersActivity : BaseActivity() {
    private val mGoodsViewModel by viewModels<GoodsViewModel>()

    /**
     * Row adapter for the recommendation grid. Each row binds the image, name, sold count and
     * member price view, and opens the goods detail page when tapped.
     */
    private val mAdapter = object : BaseQuickAdapter<RecommendData, BaseViewHolder>(R.layout.user_recommend_item) {
        @SuppressLint("SetTextI18n", "WrongConstant")
        override fun convert(helper: BaseViewHolder, item: RecommendData) {
            item?.apply {
                // The same list_default_map drawable is used as both the loading placeholder and
                // the error image.
                GlideUtils.display(mGlideRequestManager, image, helper.getView(R.id.imageView), R.drawable.list_default_map, R.drawable.list_default_map)
                helper.setText(R.id.titleView, item.name)
                        .setText(R.id.v_sale_count, "已售" + item.saleCount.optToLong())

                //价格显示
                helper.getView<LinearLayout>(R.id.priceContainerView)?.apply {
                    // Rows are recycled, so the previous item's price view must be removed first;
                    // otherwise price views would pile up in the container.
                    removeAllViews()
                    addView(ViewUtils.createMemberPriceView(layoutInflater, item.tag, item.price, item.tagPrice))
                }
                // The listener is set again on every bind so a tap uses the id of the item now
                // shown, not the one the recycled view held before.
                helper.itemView.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        Router.withApi(RouterGoods::class.java).detail(mActivity, item.id.optToString())
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_members_activity)
        mGoodsViewModel.registerView(this)
        // Registered here and unregistered in onDestroy, so UserMemberEvent is only delivered
        // while the activity exists.
        EventBus.getDefault().register(this)

        val name = findViewById<TextView>(R.id.v_name)
        name.text = UserUtils.userName()

        // Both action panels get the same left-to-right gradient with an 8dp-resource corner
        // radius; which one is visible is decided in onResume.
        findViewById<LinearLayout>(R.id.v_open_members).let {
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.parseColor("#FAE7C3"), Color.parseColor("#F4CB90")))
            drawable.cornerRadius = resources.getDimension(R.dimen.res_dp_8)
            it.background = drawable
        }
        findViewById<LinearLayout>(R.id.v_xufei_members).let {
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.parseColor("#FAE7C3"), Color.parseColor("#F4CB90")))
            drawable.cornerRadius = resources.getDimension(R.dimen.res_dp_8)
            it.background = drawable
        }

        findViewById<TextView>(R.id.v_members_explain).setOnClickListener {
            UserMembersDialog(mActivity).show()
        }

        GlideUtils.displayAvatar(mGlideRequestManager, UserUtils.avatar(), findViewById(R.id.v_avatar))

        // The observer is attached first and the request is made after it; results come back only
        // through recommendListLiveData.
        initObserves()
        mGoodsViewModel.memberRecommendList()

        findViewById<ImageView>(R.id.v_to_top).setOnClickListener {
            // Scrolls the whole page, not just the grid, back to the top.
            findViewById<ScrollView>(R.id.v_scroll).smoothScrollTo(0, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so coming back from the payment screen as a new member switches
        // the page to the renewal panel at once.
        val isVip = UserUtils.isMember()
        findViewById<TextView>(R.id.v_members_status).text = if (isVip) "已开通" else "未开通"
        findViewById<LinearLayout>(R.id.v_xufei_members).visibility = if (isVip) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.v_open_members).visibility = if (isVip) View.GONE else View.VISIBLE

        if (isVip) {
            // The open panel is hidden for members and its click handler is cleared.
            findViewById<LinearLayout>(R.id.v_open_members).setOnClickListener(null)
            // The VIP end time in milliseconds is formatted as yyyy-MM-dd in the device locale and
            // placed between "会员" and "到期".
            findViewById<TextView>(R.id.v_member_youhui_info).text = "会员" + TimeUtils.millis2String(UserUtils.getVipEndTime(), SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "到期"
            findViewById<LinearLayout>(R.id.v_xufei_members).setOnClickListener {
                Router.withApi(RouterUser::class.java).membersPay(mActivity)
            }
        } else {
            findViewById<LinearLayout>(R.id.v_open_members).setOnClickListener {
                Router.withApi(RouterUser::class.java).membersPay(mActivity)
            }
            findViewById<TextView>(R.id.v_member_youhui_info).text = "开通超级会员每月预计可省¥156"
        }
    }

    private fun initObserves() {
        mGoodsViewModel.run {
            recommendListLiveData.observe(this@UserMembersActivity, Observer {
                // The LiveData value is turned back into JSON here and parsed again in showList as
                // a list of RecommendData.
                showList(Gson().toJson(it))
            })
        }
    }

    private fun showList(str: String) {
        val type = object : TypeToken<List<RecommendData>>() {}.type
        // Nullable because Gson returns null when the JSON text is null.
        val list: List<RecommendData>? = Gson().fromJson(str, type)
        // Two items per row.
        findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).layoutManager = GridLayoutManager(mActivity, 2)
        findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).addItemDecoration(GridLayoutDecoration(
                resources.getDimensionPixelOffset(R.dimen.res_dp_8),
                resources.getDimensionPixelOffset(R.dimen.res_dp_12),
                resources.getDimensionPixelOffset(R.dimen.res_dp_12),
                resources.getDimensionPixelOffset(R.dimen.res_dp_8)
        ))

        findViewById<CustomRecyclerView>(R.id.recommendRecyclerView).adapter = mAdapter
        // Replaces the adapter's whole data set with the parsed list.
        mAdapter.setList(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserMemberEvent(event: UserMemberEvent) {
        // Redraws the existing rows with their current data; no new request is made.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
