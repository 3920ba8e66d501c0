/*
 * Extends RewardBean with the profile fields Gson reads from the user response: a name, an icon
 * string, a guide flag and a status code.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends RewardBean {

  @SerializedName("userName")
  public String userName;

  @SerializedName("icon")
  public String icon;

  @SerializedName("answerGuide")
  public boolean answerGuide; // answer 引导标志

  @SerializedName("userStatus")
  public int userStatus;
}
