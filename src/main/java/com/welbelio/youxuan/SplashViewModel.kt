/*
 * Holds the signal that tells SplashActivity to move on to the home screen.
 */
package com.welbelio.youxuan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.ui.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashViewModel(context: Application): BaseViewModel(context) {

    val goHomeLiveData = MutableLiveData<Boolean>()

    fun goHome() {
        viewModelScope.launch(Dispatchers.IO) {
            // Blocks an IO worker thread for one second; postValue then delivers on the main
            // thread.
            Thread.sleep(1000)
            goHomeLiveData.postValue(true)
        }
    }

}
