/*
 * Implements RouterUser, mapping each account-related call to a path under host "user". Most calls
 * navigate without waiting for a result and attach at most one extra. addressEdit is the
 * exception: it waits for the target screen and reports that screen's result code to a callback.
 * Both login calls target the same "login" path and differ only in the extras they attach, so the
 * login screen must handle both with and without account and password.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.bradenia.common.model.address.AddressModel;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;

public final class RouterUserRouterApiGenerated implements RouterUser{

  @Override
  public void loginActivity(Context interceptorContextParam, String key) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("login")
      .putString("key_login_controller", key)
      .navigate();
  }

  /**
   * Shares the "user/login" route with loginActivity; the account and password are added under
   * their own keys next to the controller key.
   */
  @Override
  public void loginByPwd(Context interceptorContextParam, String key, String userName, String pwd) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("login")
      .putString("key_login_controller", key)
      .putString("key_login_account", userName)
      .putString("key_login_pwd", pwd)
      .navigate();
  }

  @Override
  public void register(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("registerView")
      .navigate();
  }

  @Override
  public void retrievePwdAccount(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("retrieve_pwd")
      .navigate();
  }

  @Override
  public void collection(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("collection")
      .navigate();
  }

  @Override
  public void modifyNickname(Context interceptorContextParam, String nickname) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("modify_nickname")
      .putString("nickname", nickname)
      .navigate();
  }

  @Override
  public void modifyMobile(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("modify_mobile")
      .navigate();
  }

  @Override
  public void modifyPwd(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("modify_pwd")
      .navigate();
  }

  @Override
  public void addressEdit(Context interceptorContextParam, AddressModel addressModel,
      BiCallback<Integer> callback) {
    // requestCodeRandom assigns a random request code for this launch. navigateForResultCode then
    // matches the returned result by that code and hands its Integer result code to callback. The
    // address travels as a Parcelable under "addressModel".
    Router.with(interceptorContextParam)
      .host("user")
      .path("address_edit")
      .putParcelable("addressModel", addressModel)
      .requestCodeRandom()
      .navigateForResultCode(
          callback);
  }

  @Override
  public void addressManager(Context interceptorContextParam, int operType) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("address_manager")
      .putInt("operType", operType)
      .navigate();
  }

  @Override
  public void members(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("members")
      .navigate();
  }

  @Override
  public void membersPay(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("user")
      .path("members_pay")
      .navigate();
  }
}
