/*
 * Declares no members, so all it offers comes from BaseViewModel.
 */
package com.welbelio.youxuan

import android.app.Application
import com.kotlin.android.lib.ui.BaseViewModel

class MainViewModel(context: Application) : BaseViewModel(context)
