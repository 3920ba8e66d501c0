/*
 * Base reward with gold and dollar amounts, shared by the reward beans that extend it.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class RewardBean {

    @SerializedName("gold")
    public long gold;
    @SerializedName("dollar")
    public float dollar;
}
