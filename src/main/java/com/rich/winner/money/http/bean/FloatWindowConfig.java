/*
 * Floating window and dialog settings that Gson fills into private fields and that are then passed
 * on as a Parcelable. The field initializers supply the values used when the object is built
 * through the no-argument constructor and the JSON leaves a key out. Only the three dialog
 * settings have getters; the spin, scratch and interval values are only written to and read back
 * from a Parcel.
 */
package com.rich.winner.money.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloatWindowConfig implements Parcelable {

    @SerializedName("floatSpinEnable")
    private boolean floatSpinEnable = false;
    @SerializedName("floatScratchEnable")
    private boolean floatScratchEnable = false;
    @SerializedName("floatInterval")
    private long floatInterval = 20000;
    @SerializedName("dialogEnable")
    private boolean dialogEnable = false;
    @SerializedName("dialogAnsweredCount")
    private int dialogAnsweredCount = 10;
    @SerializedName("dialogShowLimit")
    private int dialogShowLimit = 0;

    public FloatWindowConfig() {
    }

    public int getDialogAnsweredCount() {
        return dialogAnsweredCount;
    }

    public int getDialogShowLimit() {
        return dialogShowLimit;
    }

    public boolean isDialogEnable() {
        return dialogEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as byte, byte, long, byte, int, int, and the Parcel constructor must read them
        // back in exactly this order.
        dest.writeByte((byte) (this.floatSpinEnable ? 1 : 0));
        dest.writeByte((byte) (this.floatScratchEnable ? 1 : 0));
        dest.writeLong(this.floatInterval);
        dest.writeByte((byte) (this.dialogEnable ? 1 : 0));
        dest.writeInt(this.dialogAnsweredCount);
        dest.writeInt(this.dialogShowLimit);
    }

    protected FloatWindowConfig(Parcel in) {
        this.floatSpinEnable = in.readByte() != 0;
        this.floatScratchEnable = in.readByte() != 0;
        this.floatInterval = in.readLong();
        this.dialogEnable = in.readByte() != 0;
        this.dialogAnsweredCount = in.readInt();
        this.dialogShowLimit = in.readInt();
    }

    /**
     * Plain arithmetic negation that does not touch the fields. Integer.MIN_VALUE overflows and
     * comes back unchanged, so negate(Integer.MIN_VALUE) returns Integer.MIN_VALUE.
     */
    public static int negate(int val) {
        return -val;
    }

    public static final Parcelable.Creator<FloatWindowConfig> CREATOR = new Parcelable.Creator<FloatWindowConfig>() {
        @Override
        public FloatWindowConfig createFromParcel(Parcel source) {
            return new FloatWindowConfig(source);
        }

        @Override
        public FloatWindowConfig[] newArray(int size) {
            return new FloatWindowConfig[size];
        }
    };
}
