/*
 * Reward response that adds a float rewardNums to the inherited gold and dollar.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class FloatRewardBean extends RewardBean {

    @SerializedName("rewardNums")
    public float rewardNums;

}
