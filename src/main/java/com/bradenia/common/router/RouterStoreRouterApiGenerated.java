/*
 * Implements RouterStore by opening the "store/dynamic_detail_activity" route with a post's id,
 * name, content, avatar, creation time, image list, like count and like flag as extras.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

public final class RouterStoreRouterApiGenerated implements RouterStore{

  @Override
  public void dynamicDetailActivity(Context interceptorContextParam, String dynamicId, String name,
      String content, String userIcon, String createTime, ArrayList<String> imgs, int likeCount,
      boolean isLike) {
    // Several keys differ from the parameter names: userIcon goes under "icon", imgs under
    // "imageArr", likeCount under "likeNum" and isLike under "hasLike".
    Router.with(interceptorContextParam)
      .host("store")
      .path("dynamic_detail_activity")
      .putString("dynamicId", dynamicId)
      .putString("name", name)
      .putString("content", content)
      .putString("icon", userIcon)
      .putString("createTime", createTime)
      .putStringArrayList("imageArr", imgs)
      .putInt("likeNum", likeCount)
      .putBoolean("hasLike", isLike)
      .navigate();
  }
}
