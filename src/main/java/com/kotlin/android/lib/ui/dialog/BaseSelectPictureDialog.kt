/*
 * Shows a full-width bottom dialog offering album, camera and cancel, forwarding each tap to the
 * registered Listener. The dialog never dismisses itself, even on cancel, so the listener decides
 * when to close it; with no listener, every button does nothing.
 */
package com.kotlin.android.lib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.kotlin.android.lib.R
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

/**
 *       desc   : 选择图片来源弹框
 */
class BaseSelectPictureDialog(context: Context) :Dialog(context, R.style.AppTheme_Dialog){

    interface Listener{
        fun takePhoto()
        fun photoAlbum()
        fun cancel()
    }

    private var dialogListener:Listener?= null

    /**
     * Can be called at any time, since each click reads the field when it happens; passing null
     * silences all three buttons.
     */
    fun setDialogListener(listener: Listener?) {
        dialogListener = listener
    }

    init {
        setContentView(R.layout.base_select_picture_dialog)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.photo_album).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dialogListener?.photoAlbum()
            }
        })

        findViewById<TextView>(R.id.take_photo).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dialogListener?.takePhoto()
            }
        })

        findViewById<TextView>(R.id.cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dialogListener?.cancel()
            }
        })
    }

    }
