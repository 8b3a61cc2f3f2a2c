/*
 * Second retrieval step: collects a verification code and the new password twice, requests a code
 * for the phone stored by the account step, and submits all three to the shared ViewModel.
 * Observers on that ViewModel drive the UI back. The two visibility flags switch icon and masking,
 * the error text shows or hides the tip, and success logs in with the stored phone and the typed
 * password before closing the host activity. The view is built first, then observers are bound,
 * then listeners.
 */
package com.welbelio.youxuan.user.pwd

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AppUtils
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.utils.ext.setOnClickDrawableListener
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.RouterConfig
import com.bradenia.common.router.RouterUser
import com.welbelio.youxuan.user.R
import com.xiaojinzi.component.impl.Router

class UserRetrievePwdInputPwdFragment : BaseFragment() {

    companion object {
        fun newInstance() = UserRetrievePwdInputPwdFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.user_retrieve_pwd_input_pwd_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.verificationCodeView).filters = arrayOf(TrimInputFilter())
        requireView().findViewById<EditText>(R.id.pwdView).filters = arrayOf(TrimInputFilter())
        requireView().findViewById<EditText>(R.id.pwdAgainView).filters = arrayOf(TrimInputFilter())

        // Observers use viewLifecycleOwner, so they are dropped with the view; LiveData hands each
        // new observer its current value, so a recreated view picks up the current flags and error
        // text at once.
        bindObserves()
        requireView().findViewById<EditText>(R.id.pwdView).setOnClickDrawableListener {
            // Flips the current flag. The LiveData must already hold a value, since it is read
            // with !!. The observer below then applies the icon and input type.
            viewModel.showPwdLiveData.postValue(!viewModel.showPwdLiveData.value!!)
        }

        requireView().findViewById<EditText>(R.id.pwdAgainView).setOnClickDrawableListener {
            viewModel.showPwdAgainLiveData.postValue(!viewModel.showPwdAgainLiveData.value!!)
        }

        // The three calls pair loginView with one field each but share one predicate, so the
        // button's state always depends on all three fields together.
        requireView().findViewById<TextView>(R.id.loginView).enable(requireView().findViewById<EditText>(R.id.verificationCodeView)) {
            return@enable loginEnable()
        }

        requireView().findViewById<TextView>(R.id.loginView).enable(requireView().findViewById<EditText>(R.id.pwdView)) {
            return@enable loginEnable()
        }

        requireView().findViewById<TextView>(R.id.loginView).enable(requireView().findViewById<EditText>(R.id.pwdAgainView)) {
            return@enable loginEnable()
        }

        requireView().findViewById<TextView>(R.id.obtainVerificationCodeView).setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Uses the phone saved by the account step; nothing is checked here.
                    viewModel.getVerifyCode(viewModel.phone)
                }
            })

        requireView().findViewById<TextView>(R.id.loginView).setOnClickListener(object: OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val pwd = requireView().findViewById<EditText>(R.id.pwdView).text.toString()
                val pwdAgain = requireView().findViewById<EditText>(R.id.pwdAgainView).text.toString()
                val verifyCode = requireView().findViewById<EditText>(R.id.verificationCodeView).text.toString()
                // Both password entries go to the ViewModel unchanged; this fragment does not
                // compare them.
                viewModel.retrievePassword(pwd, pwdAgain, verifyCode)
            }
        })
    }

    private fun bindObserves() {
        /**
         * 监听 是否显示密码
         */
        viewModel.showPwdLiveData.observe(viewLifecycleOwner) { show ->
            if (show){
                // Only the right compound drawable is set; the zeros clear the left, top and
                // bottom slots.
                requireView().findViewById<EditText>(R.id.pwdView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_open, 0)
                requireView().findViewById<EditText>(R.id.pwdView).inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }else{
                requireView().findViewById<EditText>(R.id.pwdView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_close, 0)
                // Text class with password variation masks the characters again.
                requireView().findViewById<EditText>(R.id.pwdView).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        viewModel.showPwdAgainLiveData.observe(viewLifecycleOwner) { show ->
            if (show){
                requireView().findViewById<EditText>(R.id.pwdAgainView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_open, 0)
                requireView().findViewById<EditText>(R.id.pwdAgainView).inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }else{
                requireView().findViewById<EditText>(R.id.pwdAgainView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_close, 0)
                requireView().findViewById<EditText>(R.id.pwdAgainView).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        viewModel.showInputErrorLiveData.observe(viewLifecycleOwner) {
            // An empty or whitespace-only message hides the tip, e.g. "" gives GONE; any other
            // text is shown as is.
            if (it.isBlank()) {
                requireView().findViewById<TextView>(R.id.errorTipView).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.errorTipView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.errorTipView).text = it
            }
        }

        viewModel.retrievePwdSuccedLiveData.observe(viewLifecycleOwner){
            // The emitted value is ignored: login uses viewModel.phone and the current pwdView
            // text, then finish closes the activity and both steps with it.
            Router.withApi(RouterUser::class.java)
                .loginByPwd(mActivity,RouterConfig.User.VALUE_LOGIN_PWD, viewModel.phone, requireView().findViewById<EditText>(R.id.pwdView).text.toString())
            mActivity.finish()
        }
        viewModel.verifyCodeLiveData.observe(viewLifecycleOwner) {
            // The received code is written into the field only in debug builds; in release builds
            // the value is left unused.
            if (AppUtils.isAppDebug()) {
                requireView().findViewById<EditText>(R.id.verificationCodeView).setText(it)
            }
        }

    }

    /**
     * Resolved through mActivity each time, so it shares the instance whose phone the account step
     * filled in.
     */
    private val viewModel get() = ViewModelProvider(mActivity).get(UserRetrievePwdViewModel::class.java)

    /**
     * All three fields must hold non-blank text; a single whitespace-only field makes the result
     * false.
     */
    private fun loginEnable(): Boolean {
        return requireView().findViewById<EditText>(R.id.verificationCodeView).text.toString().isNotBlank() &&
                requireView().findViewById<EditText>(R.id.pwdView).text.toString().isNotBlank() &&
                requireView().findViewById<EditText>(R.id.pwdAgainView).text.toString().isNotBlank()
    }
}
