/*
 * SigninManager fills this with a user id, a token and a login-type code before it fires the
 * listener's onSuccess. SigninActivity then reads it to call the server login. Until set, the
 * fields stay null or 0.
 */
package com.rich.winner.money.signin;

/** Holds the login info for a successful User sign-in. */
public class LoginInfo {

  private String userId;
  private String token;
  private int loginType;

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  public String getToken() {
    return token;
  }

  public int getLoginType() {
    return loginType;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setLoginType(int loginType) {
    this.loginType = loginType;
  }
}
