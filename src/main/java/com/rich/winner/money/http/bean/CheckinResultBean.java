/*
 * Check-in reward that adds a streak count and an award to the inherited gold and dollar; Java
 * serialization skips those two inherited fields, because RewardBean is not Serializable.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckinResultBean extends RewardBean implements Serializable {

    @SerializedName("consecutiveTimes")
    public int consecutiveTimes;
    @SerializedName("award")
    public int award;

}
