/*
 * Response that carries only a count of free times, read from the "freeTimes" key.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class FreeTimesBean {

    @SerializedName("freeTimes")
    public int freeTimes;

}
