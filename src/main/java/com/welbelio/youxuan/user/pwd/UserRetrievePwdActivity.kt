/*
 * Hosts a two-step password retrieval flow in one container: it observes the shared ViewModel's
 * showFragmentLiveData and swaps frameLayout to the account-entry or password-entry fragment
 * according to the posted constant. The ViewModel is scoped to this activity, so the fragments can
 * reach the same instance and drive the switch themselves.
 */
package com.welbelio.youxuan.user.pwd

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.registerView
import com.welbelio.youxuan.user.R

class UserRetrievePwdActivity : BaseActivity() {

    private lateinit var mUserRetrievePwdViewModel: UserRetrievePwdViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_retrieve_pwd_activity)
        mUserRetrievePwdViewModel = ViewModelProvider(this).get(UserRetrievePwdViewModel::class.java)
        registerView(mUserRetrievePwdViewModel, this)
        // The observer is bound to the activity lifecycle; values other than the two constants are
        // ignored and leave the current fragment in place.
        mUserRetrievePwdViewModel.showFragmentLiveData.observe(this) {
            when (it) {
                // replace builds a fresh fragment each time, so returning to a step discards that
                // step's earlier view state.
                UserRetrievePwdViewModel.SHOW_FRAGMENT_INPUT_PWD ->
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.frameLayout,
                            UserRetrievePwdInputPwdFragment.newInstance()
                        ).commit()
                UserRetrievePwdViewModel.SHOW_FRAGMENT_INPUT_ACCOUNT ->
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.frameLayout,
                            UserRetrievePwdInputAccountFragment.newInstance()
                        ).commit()
            }
        }
    }
}
