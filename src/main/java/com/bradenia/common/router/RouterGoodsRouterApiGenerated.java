/*
 * Implements RouterGoods: detail opens host "goods", path "detail", with the product id stored as
 * a string extra under "goodId".
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterGoodsRouterApiGenerated implements RouterGoods{

  @Override
  public void detail(Context interceptorContextParam, String goodId) {
    Router.with(interceptorContextParam)
      .host("goods")
      .path("detail")
      .putString("goodId", goodId)
      .navigate();
  }
}
