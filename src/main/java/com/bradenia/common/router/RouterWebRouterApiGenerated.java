/*
 * Implements RouterWeb: web opens the "web/web" route and passes the page address as a string
 * extra under "webUrl".
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterWebRouterApiGenerated implements RouterWeb{

  @Override
  public void web(Context interceptorContextParam, String webUrl) {
    Router.with(interceptorContextParam)
      .host("web")
      .path("web")
      .putString("webUrl", webUrl)
      .navigate();
  }
}
