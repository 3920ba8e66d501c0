/*
 * Egg reward that adds a reward type, a reward number held as a string, and egg info text to the
 * inherited gold and dollar.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class RewardEggBean extends RewardBean {
    @SerializedName("rewardType")
    public int rewardType;
    @SerializedName("rewardNum")
    public String rewardNum;
    @SerializedName("eggs_info")
    public String eggsInfo;

}
