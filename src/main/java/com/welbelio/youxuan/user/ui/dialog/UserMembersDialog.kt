/*
 * Shows the user_members_dialog layout in a dialog centered on screen, which closes when its
 * v_close view is tapped.
 */
package com.welbelio.youxuan.user.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.welbelio.youxuan.user.R

class UserMembersDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    init {
        setContentView(R.layout.user_members_dialog)
        window?.setGravity(Gravity.CENTER)
        // The width is the screen width in pixels minus 200, so a 1080-pixel-wide screen gives an
        // 880-pixel dialog, and the height fits the content.
        window?.setLayout(ScreenUtils.getScreenWidth() - 200, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.v_close).setOnClickListener { dismiss() }

    }
}
