package com.meltevan.shopping.cart

import android.view.View
import com.bradenia.common.router.RouterApp
import com.xiaojinzi.component.impl.Router

class RefreshClickListener(private val observer: CartListObserver<*>) : View.OnClickListener {
    @Override
    override fun onClick(v: View?) {
        // Passes the fragment's activity with 0 and an empty string to RouterApp.main.
        Router.withApi(RouterApp::class.java).main(observer.fragment.mActivity, 0, "")
    }

}
