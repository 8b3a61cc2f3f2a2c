/*
 * Base fragment that stores its host BaseActivity and itself when attached, and keeps a Glide
 * request manager whose requests are paused on destroy.
 */
package com.kotlin.android.lib.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.kotlin.android.lib.GlideApp

open class BaseFragment : Fragment() {

    lateinit var mActivity: BaseActivity
    lateinit var mFragment: Fragment
    lateinit var mGlideRequestManager: RequestManager
        protected set

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = activity as BaseActivity
        mFragment = this
        mGlideRequestManager = Glide.with(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFragment = this
        if (context is Activity) {
            mActivity = context as BaseActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces any manager set in onAttach(Activity); onAttach(Context) sets none, so this is
        // where it is always assigned.
        mGlideRequestManager = GlideApp.with(this)
    }
    override fun onDestroy() {
        mGlideRequestManager.pauseAllRequests()
        super.onDestroy()
    }
}
