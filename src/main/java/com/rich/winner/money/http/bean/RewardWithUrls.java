/*
 * Cash-style reward payload that also holds a list of URL strings; Gson fills urls from the JSON
 * url array and keeps its order.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class RewardWithUrls {

  @SerializedName("rewardNum")
  public BigDecimal rewardNum;

  @SerializedName("rewardType")
  public int rewardType;

  @SerializedName("url")
  public List<String> urls;
}
