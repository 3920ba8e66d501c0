/*
 * Gson-mapped reward payload that carries an exact decimal amount and an integer reward type.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CashReward {

  @SerializedName("rewardNum")
  public BigDecimal rewardNum;

  @SerializedName("rewardType")
  public int rewardType;
}
