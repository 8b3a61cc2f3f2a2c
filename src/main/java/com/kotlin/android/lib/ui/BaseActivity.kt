/*
 * Base activity that on creation locks portrait orientation, styles the status bar and prepares a
 * progress dialog and a Glide request manager for subclasses, dismissing the dialog on destroy.
 */
package com.kotlin.android.lib.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.gyf.immersionbar.ImmersionBar
import com.kotlin.android.lib.ui.dialog.BaseProgressDialog

open class BaseActivity : AppCompatActivity() {

    /**
     * 上下文
     */
    lateinit var mActivity: BaseActivity
        protected set

    /**
     * Glide请求管理器
     */
    lateinit var mGlideRequestManager: RequestManager
        protected set
    /**
     * 加载框
     */
    lateinit var mProgressDialog: BaseProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        ScreenUtils.setPortrait(this)
        // Overridable; it runs inside onCreate, before a subclass's own onCreate code that follows
        // its super call.
        setStatusBar()
        mProgressDialog = BaseProgressDialog(this)
        mGlideRequestManager = Glide.with(this)
    }

    open fun setStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#ffffff")
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * 标题栏 返回按钮点击
     */
    fun onBackImageClicked(view: View) {
        onBackPressed()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left on a destroyed
        // activity.
        mProgressDialog.dismiss()
        super.onDestroy()
    }
}
