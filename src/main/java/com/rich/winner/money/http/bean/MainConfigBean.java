/*
 * Top-level startup response that combines app settings, user info, quiz cards and lotto records,
 * each under its own JSON key. AppSettingsBean gathers the nested configs: AdConfigBean,
 * FloatWindowConfig, three separate SceneConfigBean instances for quiz, scratch and lotto, and the
 * consume and award beans declared here. QuestionsBean carries the quiz cards as
 * QuizPackageDetailBean entries.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainConfigBean {
    @SerializedName("conf")
    public AppSettingsBean config;
    @SerializedName("userInfo")
    public UserInfo userInfo;
    @SerializedName("questions")
    public QuestionsBean questions;
    @SerializedName("lotto")
    public LottoRecordListBean lotto;

    public static class AppSettingsBean {
        @SerializedName("turntableConsume")
        public TurntableConsumeBean turntableConsume;
        @SerializedName("spinCount")
        public int spinCount;
        @SerializedName("startPage")
        public int startPage;
        /**
         * Separate from adConfig.adDisplay; nothing in this class links the two values.
         */
        @SerializedName("adDisplay")
        public boolean adDisplay;
        @SerializedName("adConfig")
        public AdConfigBean adConfig;
        /**
         * Filled from the JSON key "suspension_window", not from "floatWindowConfig".
         */
        @SerializedName("suspension_window")
        public FloatWindowConfig floatWindowConfig;
        @SerializedName("lottoConsume")
        public LottoConsumeBean lottoConsume;
        /**
         * Each entry pairs a number of matches with the award amount for that number.
         */
        @SerializedName("lottoAward")
        public ArrayList<LottoAwardBean> lottoAward;
        @SerializedName("sceneQuizConfig")
        public SceneConfigBean sceneQuiz;
        @SerializedName("sceneScratchConfig")
        public SceneConfigBean sceneScratch;
        @SerializedName("sceneLottoConfig")
        public SceneConfigBean sceneLotto;
        @SerializedName("sceneRaffleEnable")
        public boolean sceneRaffleEnabled;
        @SerializedName("raffleSwitch")
        public boolean raffleSwitch;//转盘开关
        @SerializedName("eggSwitch")
        public boolean eggSwitch;//扭蛋

    }

    /**
     * Unlike AppSettingsBean, this bean and the ones below it are inner classes, not static ones.
     */
    public class LottoAwardBean {
        @SerializedName("matchNum")
        public int matchNum;
        @SerializedName("awardAmount")
        public int awardAmount;
    }

    public class LottoConsumeBean {
        @SerializedName("amount")
        public int amount;
    }

    public class TurntableConsumeBean {
        @SerializedName("amount")
        public int amount;
    }

    public class QuestionsBean {
        @SerializedName("refreshTime")
        public double refreshTime;
        @SerializedName("cardList")
        public ArrayList<QuizPackageDetailBean> cardList;
    }
}
