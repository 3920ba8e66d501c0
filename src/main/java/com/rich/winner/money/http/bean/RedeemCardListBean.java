/*
 * Wraps the card list returned under the "cardList" key.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemCardListBean {
    @SerializedName("cardList")
    public List<RedeemCardInfo> cardList;
}
