/*
 * Global switches and settings parsed from one JSON object, with nested beans for login, scratch,
 * consume, leaderboard and raffle settings. scratchConfig, consumeConfig and raffleConfig start
 * with a default instance and the two booleans start false, so they keep these values when the
 * response omits those keys. loginConfig, leaderBoardConfig and gameConfig start null. The nested
 * beans are inner classes, not static ones.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

public class GlobalConfigBean {

    @SerializedName("galdeliaReport")
    public boolean galdeliaReport = false;

    @SerializedName("extraSwitch")
    public boolean extraSwitch = false;

    @SerializedName("gameConfig")
    public String gameConfig;//游戏基础配置

    @SerializedName("loginConfig")
    public LoginConfigBean loginConfig;
    @SerializedName("scratchConfig")
    public ScratchConfigBean scratchConfig = new ScratchConfigBean();
    @SerializedName("consumeConfig")
    public ConsumeConfigBean consumeConfig = new ConsumeConfigBean();
    @SerializedName("leaderBoardConfig")
    public LeaderBoardConfigBean leaderBoardConfig;
    @SerializedName("raffleConfig")
    public RaffleConfigBean raffleConfig = new RaffleConfigBean();

    public class RaffleConfigBean {
        /**
         * Six factors are held as bytes, so each value the server sends must fit in the range -128
         * to 127.
         */
        @SerializedName("multiplyFactor")
        public byte[] multiplyFactor = {2, 3, 4, 5, 6, 10};
    }

    public class LeaderBoardConfigBean {
        /**
         * A boxed Float, so an absent value stays null rather than 0.
         */
        @SerializedName("boardReward")
        public Float boardReward;
    }

    public class ConsumeConfigBean {
        @SerializedName("consumeLimit")
        public int consumeLimit = 20;
        @SerializedName("cashThreshold")
        public int cashThreshold = 20;
        @SerializedName("coinThreshold")
        public long coinThreshold = 4000000;
    }

    public class ScratchConfigBean {
        @SerializedName("cashThreshold")
        public float cashThreshold = 1;
        @SerializedName("coinThreshold")
        public long coinThreshold = 50000;
    }

    public class LoginConfigBean {

        @SerializedName("fbSwitch")
        public boolean fbSwitch;
        @SerializedName("gpSwitch")
        public boolean gpSwitch;
    }
}
