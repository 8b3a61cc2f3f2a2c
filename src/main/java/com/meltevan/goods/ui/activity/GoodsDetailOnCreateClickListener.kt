/*
 * A shared, stateless click listener whose onClick ignores every click.
 */
package com.meltevan.goods.ui.activity

import android.view.View

object GoodsDetailOnCreateClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }

}
