/*
 * Response that pairs a remaining count with a long refresh time.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class RemainTimesBean {

    @SerializedName("remainTimes")
    public int remainTimes;
    @SerializedName("refreshTime")
    public long refreshTime;

}
