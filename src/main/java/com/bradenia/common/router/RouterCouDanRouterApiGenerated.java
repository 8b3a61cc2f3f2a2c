/*
 * Implements RouterCouDan by navigating to host "coudan", path "list_activity", with the cart id
 * list passed as a string array list extra under "cartIds".
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

public final class RouterCouDanRouterApiGenerated implements RouterCouDan{

  @Override
  public void couDanActivity(Context interceptorContextParam, ArrayList<String> cartIds) {
    Router.with(interceptorContextParam)
      .host("coudan")
      .path("list_activity")
      .putStringArrayList("cartIds", cartIds)
      .navigate();
  }
}
