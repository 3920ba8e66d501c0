/*
 * Settings for one scene: an on switch, a protect time, an interval and a display limit, filled by
 * Gson and passed on as a Parcelable. The no-argument constructor keeps the defaults true, 3, 8
 * and 2 for any key the JSON leaves out. The Parcel constructor instead takes every value from the
 * Parcel.
 */
package com.rich.winner.money.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SceneConfigBean implements Parcelable {
    @SerializedName("enable")
    public boolean enable = true;//总控制开关
    @SerializedName("protectTime")
    public int protectTime = 3; //保护时间
    @SerializedName("interval")
    public int interval = 8;//弹出任务时间间隔
    @SerializedName("limit")
    public int limit = 2;//弹框次数限制

    @Override
    public int describeContents() {
        return 0;
    }

    public SceneConfigBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte followed by three ints, and the Parcel constructor reads them in the
        // same order.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeInt(this.protectTime);
        dest.writeInt(this.interval);
        dest.writeInt(this.limit);
    }

    protected SceneConfigBean(Parcel in) {
        this.enable = in.readByte() != 0;
        this.protectTime = in.readInt();
        this.interval = in.readInt();
        this.limit = in.readInt();
    }

    public static final Creator<SceneConfigBean> CREATOR = new Creator<SceneConfigBean>() {
        @Override
        public SceneConfigBean createFromParcel(Parcel source) {
            return new SceneConfigBean(source);
        }

        @Override
        public SceneConfigBean[] newArray(int size) {
            return new SceneConfigBean[size];
        }
    };
}
