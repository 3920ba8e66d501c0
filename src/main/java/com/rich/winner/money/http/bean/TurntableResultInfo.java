/*
 * Turntable result that adds its type and amount to gold and dollar; Java serialization skips the
 * inherited fields, because RewardBean is not Serializable.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TurntableResultInfo extends RewardBean implements Serializable {

    @SerializedName("turntableType")
    public int turntableType;

    @SerializedName("turntableAmount")
    public float turntableAmount;

}
