/*
 * First retrieval step: takes the account (phone) input, records it on the ViewModel shared with
 * the host activity, and asks the activity to move to the password step. The commit button is tied
 * to a check that the field is not blank.
 */
package com.welbelio.youxuan.user.pwd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.kotlin.android.lib.ui.BaseFragment
import com.kotlin.android.lib.utils.ext.enable
import com.kotlin.android.lib.utils.ext.setOnClickDrawableListener
import com.kotlin.android.lib.widget.filter.TrimInputFilter
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.welbelio.youxuan.user.R

class UserRetrievePwdInputAccountFragment : BaseFragment() {

    companion object {
        fun newInstance() = UserRetrievePwdInputAccountFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_retrieve_pwd_input_account_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigning filters replaces any filters declared in the layout with TrimInputFilter
        // alone.
        requireView().findViewById<EditText>(R.id.accountView).filters = arrayOf(TrimInputFilter())
        requireView().findViewById<EditText>(R.id.accountView).setOnClickDrawableListener {
            requireView().findViewById<EditText>(R.id.accountView).text.clear()
        }
        // enable receives accountView and a predicate; the predicate is true only while
        // accountView holds non-blank text.
        requireView().findViewById<TextView>(R.id.commitView).enable(requireView().findViewById<EditText>(R.id.accountView)) {
            return@enable loginEnable()
        }

        requireView().findViewById<TextView>(R.id.commitView).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // phone must be stored before the fragment switch is posted, because the password
                // step reads viewModel.phone to request the code and to log in.
                viewModel.phone = requireView().findViewById<EditText>(R.id.accountView).text.toString()
                viewModel.showFragmentLiveData.postValue(UserRetrievePwdViewModel.SHOW_FRAGMENT_INPUT_PWD)
            }
        })
    }
    
    /**
     * Looked up through mActivity on every access instead of being cached, so all reads and writes
     * go to the activity-scoped instance that the next step also uses.
     */
    private val viewModel get() = ViewModelProvider(mActivity).get(UserRetrievePwdViewModel::class.java)

    /**
     * Whitespace-only input counts as empty, e.g. "   " gives false.
     */
    private fun loginEnable(): Boolean {
        return requireView().findViewById<EditText>(R.id.accountView).text.toString().isNotBlank()
    }
}
