/*
 * Settings screen for the stored user: it shows the nickname and avatar read from UserUtils and
 * sends taps to the nickname, mobile, password and about screens or to logout. An avatar change
 * runs from the picker dialog to PictureSelector with CHOOSE_REQUEST, then onActivityResult picks
 * a file path, UserViewModel.uploadHeadPortrait uploads it, and the
 * uploadHeadPortraitSucceedLiveData observer stores and shows the result. Logout runs from
 * mUserViewModel.logout() to the logoutSucceedLiveData observer, which shows a toast and posts
 * LOGOUT_SUCCEED on EventBus. This activity's own onUserEvent receives that post and finishes the
 * screen. The EventBus registration lasts from onCreate until onDestroy.
 */
package com.bradenia.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.ui.dialog.BaseSelectPictureDialog
import com.kotlin.android.lib.utils.GlideUtils
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.makeramen.roundedimageview.RoundedImageView
import com.bradenia.common.event.UserEvent
import com.bradenia.common.event.UserEventType
import com.bradenia.common.event.UserModifyNicknameSucceed
import com.bradenia.common.router.RouterCommon
import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.UserUtils
import com.bradenia.common.vm.UserViewModel
import com.xiaojinzi.component.impl.Router
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingUserActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any listener or observer can read it.
     */
    private lateinit var mUserViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_user_activity)

        // Created before the click listeners and initObservers, which all call into it.
        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java).apply {
            registerView(this@SettingUserActivity)
        }

        // Registered here and released in onDestroy, so both subscriber methods only fire while
        // the screen exists.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.v_nickname).text = UserUtils.userName()

        findViewById<ConstraintLayout>(R.id.avatar_group).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The dialog is captured by each callback so every choice, cancel included, closes
                // it.
                val dialog = BaseSelectPictureDialog(mActivity)
                dialog.setDialogListener(object : BaseSelectPictureDialog.Listener {
                    override fun takePhoto() {
                        // Asks for one compressed image under CHOOSE_REQUEST; onActivityResult
                        // only handles a result with exactly one item.
                        PictureSelector.create(mActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(GlideUtils)
                            .maxSelectNum(1)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                        dialog.dismiss()
                    }

                    override fun photoAlbum() {
                        PictureSelector.create(mActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(GlideUtils)
                            .maxSelectNum(1)
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })

        findViewById<TextView>(R.id.v_logout).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // No result is handled here; success arrives through logoutSucceedLiveData in
                // initObservers.
                mUserViewModel.logout()
            }
        })

        findViewById<ConstraintLayout>(R.id.v_nickname_row).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The nickname label is not refreshed on return; it changes only when a
                // UserModifyNicknameSucceed event arrives.
                Router.withApi(RouterUser::class.java).modifyNickname(mActivity, UserUtils.userName())
            }
        })

        findViewById<ConstraintLayout>(R.id.v_about_row).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Router.withApi(RouterCommon::class.java).abountActivity(mActivity)
            }
        })

        // Uses a plain click lambda rather than OnSingleClickListener, unlike the rows above.
        findViewById<ConstraintLayout>(R.id.v_modify_mobile).setOnClickListener {
            Router.withApi(RouterUser::class.java).modifyMobile(this)
        }

        findViewById<ConstraintLayout>(R.id.v_modify_pwd).setOnClickListener {
            Router.withApi(RouterUser::class.java).modifyPwd(this)
        }

        initObservers()
        // When no avatar is stored, nothing is loaded and the layout's own image stays.
        if (!UserUtils.avatar().isNullOrBlank()) {
            GlideUtils.display(
                mGlideRequestManager,
                UserUtils.avatar(),
                findViewById<RoundedImageView>(R.id.avatar)
            )
        }
    }

    private fun initObservers() {
        mUserViewModel.logoutSucceedLiveData.observe(this, Observer {
            mUserViewModel.showToastLiveData.postValue("退出成功")
            // 发送登出成功事件
            EventBus.getDefault().post(UserEvent(UserEventType.LOGOUT_SUCCEED))
        })

        mUserViewModel.uploadHeadPortraitSucceedLiveData.observe(this, Observer {
            // The pair's second value is saved to UserUtils and its first value is passed to Glide
            // for display.
            UserUtils.avatar(it.second)
            GlideUtils.display(
                mGlideRequestManager,
                it.first,
                findViewById<RoundedImageView>(R.id.avatar)
            )
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, as are request codes other than CHOOSE_REQUEST.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // An empty list or a list of more than one item starts no upload.
                    if (selectList.size == 1) {
                        val media = selectList[0]
                        // Because compress(true) was requested, the compressed file is used when
                        // the media reports one, and the original path otherwise.
                        val path = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        mUserViewModel.uploadHeadPortrait(path)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserModifyNicknameSucceed(event: UserModifyNicknameSucceed) {
        // ThreadMode.MAIN delivers on the main thread, so the TextView can be set directly.
        findViewById<TextView>(R.id.v_nickname).text = event.nickname
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Only LOGOUT_SUCCEED closes the screen; every other event type is ignored.
        when (event.event) {
            UserEventType.LOGOUT_SUCCEED -> {
                finish()
            }
            else -> {}
        }
    }
}
