/*
 * Quiz card whose progress is held as a start index and an answered index, with a lock type, a
 * reward, and a category string that getTypeIcon maps to a drawable.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;
import com.mw.borntobe.rich.R;

import java.io.Serializable;

/**
 * 答题卡解析
 */
public class QuizPackageDetailBean implements Serializable {

    @SerializedName("cardIndex")
    public int cardIndex;
    /**
     * These defaults apply when a key is absent: one question in total and both indexes at 0, so
     * getAnsweredCount starts at 0.
     */
    @SerializedName("total")
    public int total = 1;
    @SerializedName("answeredIndex")
    public int answeredIndex = 0;
    @SerializedName("startIndex")
    public int startIndex = 0;
    @SerializedName("lockType")
    public int lockType;
    @SerializedName("type")
    public String type;
    @SerializedName("rewardType")
    public int rewardType;
    @SerializedName("rewardNum")
    public float rewardNum;

    public int extraCount;

    /**
     * Counts progress from startIndex: startIndex 10 and answeredIndex 13 give 3 answered.
     */
    public int getAnsweredCount() {
        return answeredIndex - startIndex;
    }

    public int getTypeIcon() {
        // Matching ignores case, so "Sports" and "SPORTS" pick the same icon. Any unlisted
        // category falls to the default, and a null type throws NullPointerException.
        switch (type.toLowerCase()) {
            case "animals":
                return R.drawable.m1;
            case "entertainment":
                return R.drawable.m2;
            case "food":
                return R.drawable.m3;
            case "general":
                return R.drawable.m4;
            case "geography":
                return R.drawable.m5;
            case "health":
                return R.drawable.m6;
            case "history":
                return R.drawable.m7;
            case "logo":
                return R.drawable.m8;
            case "money":
                return R.drawable.m9;
            case "people":
                return R.drawable.m_;
            case "places":
                return R.drawable.ma;
            case "science":
                return R.drawable.mb;
            case "sports":
                return R.drawable.mc;
            default:
                return R.drawable.md;
        }
    }

}
