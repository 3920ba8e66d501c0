/*
 * List of scratch cards with a refresh time; each ScratcherDetailBean holds the card id, the
 * symbol and image urls, the state, the reward and the lock type.
 */
package com.rich.winner.money.http.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScratcherCardsInfo {

    @SerializedName("cardList")
    public ArrayList<ScratcherDetailBean> cardList;
    @SerializedName("refreshTime")
    public double refreshTime;

    public static class ScratcherDetailBean implements Serializable {

        @SerializedName("cardId")
        public int cardId;
        @SerializedName("symbolUrl")
        public String symbolUrl;
        @SerializedName("state")
        public int state;
        @SerializedName("url")
        public List<String> urls;
        @SerializedName("rewardType")
        public int rewardType;
        @SerializedName("rewardNum")
        public float rewardNum;

        public int revealed;
        @SerializedName("lockType")
        public int lockType;

        /**
         * Returns false as soon as any entry consists only of digits, so ["a.png", "12"] gives
         * false, while an empty list gives true. urls must not be null.
         */
        public boolean isValidUrlList() {
            for (int i = 0; i < urls.size(); i++) {
                if (TextUtils.isDigitsOnly(urls.get(i))) {
                    return false;
                }
            }
            return true;
        }

    }

}
