/*
 * Gson-mapped container of two TaskReward maps keyed by string, read from the dailyReward and
 * seniorReward JSON objects.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RewardGroup {

  @SerializedName("dailyReward")
  public Map<String, TaskReward> dailyRewards;

  @SerializedName("seniorReward")
  public Map<String, TaskReward> seniorRewards;
}
