/*
 * One redeemable card, with its id, type, coin value, cash value and name.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemCardInfo implements Serializable {
    @SerializedName("cardId")
    public long cardId;
    @SerializedName("cardType")
    public int cardType;
    @SerializedName("goldValue")
    public long goldValue;
    @SerializedName("cashValue")
    public float cashValue;
    @SerializedName("cardName")
    public String cardName;
    /**
     * The JSON key "isLock" is read as an int, not as a boolean.
     */
    @SerializedName("isLock")
    public int lockState;
}
