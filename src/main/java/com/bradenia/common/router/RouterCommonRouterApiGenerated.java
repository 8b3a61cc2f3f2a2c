/*
 * Implements RouterCommon by turning its single call into a Router navigation built from the
 * caller's Context.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterCommonRouterApiGenerated implements RouterCommon{

  @Override
  public void abountActivity(Context interceptorContextParam) {
    // Opens the "common/about" route with no extras.
    Router.with(interceptorContextParam)
      .host("common")
      .path("about")
      .navigate();
  }
}
