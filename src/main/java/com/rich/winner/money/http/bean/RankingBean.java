/*
 * Leaderboard entry with a rank, a score in coins and user info; getFormattedScore turns the score
 * into display text showing both coins and dollars.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;
import com.mw.borntobe.rich.R;
import com.rich.winner.money.MyApplication;
import com.rich.winner.money.prefs.GameConfig;

import java.math.BigDecimal;

public class RankingBean {
    @SerializedName("ranking")
    public int ranking;
    @SerializedName("score")
    public BigDecimal score;//单位:金币
    @SerializedName("UserInfo")
    public ThirdPartyUserBean userInfo;
    public long refreshTime;

    public String getFormattedScore() {
        if (score == null) return "";
        try {
            long coinsPerDollar = GameConfig.getCoinsPerDollar();
            // Divides by the coins-per-dollar rate to two decimals, rounding down, so 12345 coins
            // at 10000 per dollar gives "1.23". A rate of 0 throws, and the catch below then
            // returns "".
            String dollar = score.divide(new BigDecimal(coinsPerDollar), 2, BigDecimal.ROUND_FLOOR).toPlainString();
            return MyApplication.getInstance().getString(R.string.bl, String.valueOf(score.longValue()), "$" + dollar);
        } catch (Exception e) {
        }
        return "";
    }

    public static class ThirdPartyUserBean {
        @SerializedName("tp_user_name")
        public String userName;
        @SerializedName("icon")
        public String icon;
    }

}
