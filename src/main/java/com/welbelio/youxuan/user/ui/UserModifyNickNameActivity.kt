/*
 * Screen that prefills an EditText with the injected nickname and sends the edited text to
 * UserViewModel.modifyNickname on save. When nicknameLiveData posts a value, it posts
 * UserModifyNicknameSucceed with that value and finishes.
 */
package com.welbelio.youxuan.user.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import com.bradenia.common.event.UserModifyNicknameSucceed
import com.bradenia.common.vm.UserViewModel
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.registerView
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R
import com.xiaojinzi.component.Component
import org.greenrobot.eventbus.EventBus

/**
 * Edits the nickname the router hands in; once the server takes the new one, the settings screen
 * hears of it through UserModifyNicknameSucceed and this screen closes.
 */
class UserModifyNickNameActivity : BaseActivity() {

    @JvmField
    var mNickname: String = ""

    private val mUserViewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_modify_nickname_activity)
        // Injection must come before setText below, or the field still holds its empty default.
        Component.inject(this)
        registerView(mUserViewModel, this)

        val nicknameView = findViewById<EditText>(R.id.v_nickname_edit)
        nicknameView.setText(mNickname)
        // Puts the cursor after the prefilled text.
        nicknameView.setSelection(nicknameView.length())
        // The 1000 ms default of OnSingleClickListener stops a quick double tap from sending two
        // requests.
        findViewById<View>(R.id.v_save).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mUserViewModel.modifyNickname(nicknameView.text.toString())
            }
        })

        // Every posted value counts as success, and the event carries the posted value, not the
        // text in the field.
        mUserViewModel.nicknameLiveData.observe(this) {
            EventBus.getDefault().post(UserModifyNicknameSucceed(it))
            finish()
        }
    }
}
