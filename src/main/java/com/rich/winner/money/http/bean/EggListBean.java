/*
 * Response for a list of egg rewards, with unlock and free counts, a refresh time, a prefix and an
 * isLast flag; EggRewardBean describes each entry.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EggListBean {
    @SerializedName("eggs")
    public List<EggRewardBean> eggs;
    @SerializedName("unlockTimes")
    public int unlockTimes;
    @SerializedName("freeTimes")
    public int freeTimes;
    @SerializedName("refreshTime")
    public long refreshTime;
    @SerializedName("prefix")
    public String prefix;
    @SerializedName("isLast")
    public boolean isLast;

    public int currentIndex;

    public static class EggRewardBean {
        @SerializedName("icon")
        public String icon;
        @SerializedName("value")
        public String value;
        @SerializedName("rewardType")
        public int rewardType;

        /**
         * The no-argument constructor lets Gson create entries, while the three-argument one
         * builds them directly in code.
         */
        public EggRewardBean() {
        }

        public EggRewardBean(String icon, String value, int rewardType) {
            this.icon = icon;
            this.value = value;
            this.rewardType = rewardType;
        }
    }
}
