/*
 * Holds the advertising settings that Gson parses from JSON, and passes them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the seven
 * fields in the same order, so a new field needs the same position in both. DEFAULT_CONFIG gives a
 * ready instance to use before any settings arrive.
 */
package com.rich.winner.money.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdConfigBean implements Parcelable {
    /**
     * A single instance shared by every reader, so changing one of its fields changes it for all
     * of them. It starts with ads on, the failure toast off, an empty placement string, and 8, 8,
     * 20 and 8 for the four counters in constructor order.
     */
    public static AdConfigBean DEFAULT_CONFIG = new AdConfigBean(true, false, "", 8, 8, 20, 8);

    @SerializedName("adDisplay")//是否开启所有广告
    public boolean adDisplay;
    @SerializedName("rewardedAdToastSwitch")//激励视频失败toast弹出
    public boolean rewardedAdToastSwitch;
    @SerializedName("adDisablePlacements")//关闭广告的模块
    public String adDisablePlacements;
    @SerializedName("quizInterstitialInterval")//答题插屏间隔
    public int quizInterstitialInterval;
    @SerializedName("quizBoxInterval")//开箱子间隔
    public int quizBoxInterval;
    @SerializedName("quizBoxLeftCount")//弹框剩余几个
    public int quizBoxLeftCount;
    @SerializedName("scratchEndInterval")//刮刮乐结束间隔
    public int scratchEndInterval;

    public AdConfigBean(boolean adDisplay, boolean rewardedAdToastSwitch, String adDisablePlacements, int quizInterstitialInterval, int quizBoxInterval, int quizBoxLeftCount, int scratchEndInterval) {
        this.adDisplay = adDisplay;
        this.rewardedAdToastSwitch = rewardedAdToastSwitch;
        this.adDisablePlacements = adDisablePlacements;
        this.quizInterstitialInterval = quizInterstitialInterval;
        this.quizBoxInterval = quizBoxInterval;
        this.quizBoxLeftCount = quizBoxLeftCount;
        this.scratchEndInterval = scratchEndInterval;
    }

    protected AdConfigBean(Parcel in) {
        // Each boolean travels as one byte, and any nonzero byte reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        adDisplay = in.readByte() != 0;
        rewardedAdToastSwitch = in.readByte() != 0;
        adDisablePlacements = in.readString();
        quizInterstitialInterval = in.readInt();
        quizBoxInterval = in.readInt();
        quizBoxLeftCount = in.readInt();
        scratchEndInterval = in.readInt();
    }

    public static final Creator<AdConfigBean> CREATOR = new Creator<AdConfigBean>() {
        @Override
        public AdConfigBean createFromParcel(Parcel in) {
            return new AdConfigBean(in);
        }

        @Override
        public AdConfigBean[] newArray(int size) {
            return new AdConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here is byte, byte, string, then four ints. It must mirror the Parcel
        // constructor exactly, or later values are read into the wrong fields.
        out.writeByte((byte) (adDisplay ? 1 : 0));
        out.writeByte((byte) (rewardedAdToastSwitch ? 1 : 0));
        out.writeString(adDisablePlacements);
        out.writeInt(quizInterstitialInterval);
        out.writeInt(quizBoxInterval);
        out.writeInt(quizBoxLeftCount);
        out.writeInt(scratchEndInterval);
    }
}
