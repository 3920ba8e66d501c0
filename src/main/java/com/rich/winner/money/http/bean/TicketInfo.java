/*
 * Gson-mapped ticket description with integer type, money and cost fields.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class TicketInfo {

  @SerializedName("ticketType")
  public int ticketType;

  @SerializedName("money")
  public int money;

  @SerializedName("cost")
  public int cost;
}
