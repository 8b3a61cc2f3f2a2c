/*
 * Implements RouterNet by opening the "net/netUrlConfig" route from the given Context, with no
 * extras attached.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterNetRouterApiGenerated implements RouterNet{

  @Override
  public void netUrlConfig(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("net")
      .path("netUrlConfig")
      .navigate();
  }
}
