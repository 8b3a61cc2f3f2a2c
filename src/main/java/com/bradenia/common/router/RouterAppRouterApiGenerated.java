/*
 * Implements the RouterApp call by building a Router request to host "app", path "main", carrying
 * the tab index and the two category ids as extras.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterAppRouterApiGenerated implements RouterApp{

  @Override
  public void main(Context interceptorContextParam, int index, String classifyCategoryId,
      String classifySubCategoryId) {
    Router.with(interceptorContextParam)
      .host("app")
      .path("main")
      .putInt("key_main_index", index)
      .putString("key_classify_category_id", classifyCategoryId)
      .putString("key_classify_sub_category_id", classifySubCategoryId)
      .navigate();
  }
}
