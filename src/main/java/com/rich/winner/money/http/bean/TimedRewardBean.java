/*
 * Reward that adds a refresh time and a remaining count to the rewardNums, gold and dollar it
 * inherits.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class TimedRewardBean extends FloatRewardBean {

    @SerializedName("refreshTime")
    public long refreshTime;
    @SerializedName("remainTimes")
    public int remainTimes;

}
