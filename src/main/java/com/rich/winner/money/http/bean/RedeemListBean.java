/*
 * One page of redemption records, together with the hasMore flag from the response.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemListBean {

    @SerializedName("hasMore")
    public boolean hasMore;
    @SerializedName("consumeList")
    public List<RedeemDetailBean> consumeList;
}
