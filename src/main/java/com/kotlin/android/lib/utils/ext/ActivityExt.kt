package com.kotlin.android.lib.utils.ext

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Makes the toolbar the activity's action bar, then runs action on it.
 */
fun AppCompatActivity.setupActionBar(toolbar: Toolbar, action: ActionBar.() -> Unit) {
    setSupportActionBar(toolbar)
    // Read after setSupportActionBar, so action runs on the toolbar's bar; a null bar skips
    // action.
    supportActionBar?.run(action)
}
