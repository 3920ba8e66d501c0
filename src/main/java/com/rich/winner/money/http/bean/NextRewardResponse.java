/*
 * Extends FloatRewardBean with the following task reward and a message; Gson maps message by its
 * field name.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class NextRewardResponse extends FloatRewardBean {

  @SerializedName("nextReward")
  public TaskReward nextReward;

  public String message;
}
