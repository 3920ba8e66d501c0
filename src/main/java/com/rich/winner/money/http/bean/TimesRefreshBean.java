/*
 * Count of times with a refresh time, which is held here as an int.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class TimesRefreshBean {

    @SerializedName("times")
    public int times;
    @SerializedName("refreshTime")
    public int refreshTime;

}
