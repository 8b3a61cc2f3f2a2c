/*
 * Implements RouterSearch with two routes under host "search": the search screen and its result
 * screen. search forwards the key, a hint and an int next-step value under "key_next_step".
 * searchResult passes only the key, using the same "searchKey" name in both calls.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterSearchRouterApiGenerated implements RouterSearch{

  @Override
  public void search(Context interceptorContextParam, String searchKey, String searchHint,
      int nextStep) {
    Router.with(interceptorContextParam)
      .host("search")
      .path("search")
      .putString("searchKey", searchKey)
      .putString("searchHint", searchHint)
      .putInt("key_next_step", nextStep)
      .navigate();
  }

  @Override
  public void searchResult(Context interceptorContextParam, String searchKey) {
    Router.with(interceptorContextParam)
      .host("search")
      .path("search_result")
      .putString("searchKey", searchKey)
      .navigate();
  }
}
