/*
 * Implements RouterSettings by opening the "settings/settings_user" route from the caller's
 * Context, with no extras.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterSettingsRouterApiGenerated implements RouterSettings{

  @Override
  public void settingUserActivity(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("settings")
      .path("settings_user")
      .navigate();
  }
}
