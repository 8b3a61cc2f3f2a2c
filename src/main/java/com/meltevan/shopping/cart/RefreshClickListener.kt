/*
 * Handles the empty-cart button by routing through RouterApp's main API to the home index, passing
 * the fragment's mActivity and an empty final argument.
 */
package com.meltevan.shopping.cart

import android.view.View
import com.bradenia.common.RouterConfig
import com.bradenia.common.router.RouterApp
import com.xiaojinzi.component.impl.Router

class RefreshClickListener(private val observer: CartListObserver<*>) : View.OnClickListener {
    @Override
    override fun onClick(v: View?) {
        // The empty cart's button opens the home tab.
        Router.withApi(RouterApp::class.java).main(observer.fragment.mActivity, RouterConfig.App.VALUE_MAIN_INDEX_HOME, "")
    }

}
