/*
 * Gson-mapped pair of integers, read from the goldNum and num JSON fields.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class GoldReward {

  @SerializedName("goldNum")
  public int goldNum;

  @SerializedName("num")
  public int num;
}
