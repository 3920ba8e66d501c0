/*
 * Name and icon url of one user, read from the "username" and "icon" keys.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketResultInfo implements Serializable {

    @SerializedName("username")
    public String username;
    @SerializedName("icon")
    public String iconUrl;
}
