/*
 * One page of lotto records, together with the long value from the "next" key.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LottoRecordListBean {
    @SerializedName("record")
    public List<LottoRecordBean> records;
    @SerializedName("next")
    public long next;
}
