/*
 * One redemption request, with its type, coins spent, time, dollar amount, status and account
 * details; getStatusColor and getStatusText turn applyStatus into color and string resources for
 * display.
 */
package com.rich.winner.money.http.bean;

import com.google.gson.annotations.SerializedName;
import com.mw.borntobe.rich.R;

import java.io.Serializable;

public class RedeemDetailBean implements Serializable {

    @SerializedName("applyType")
    public long applyType;
    @SerializedName("consumeGold")
    public long consumeGold;
    @SerializedName("applyTime")
    public long applyTime;
    @SerializedName("applyDollar")
    public float applyDollar;
    @SerializedName("applyStatus")
    public int applyStatus;
    @SerializedName("consumeId")
    public String consumeId;
    @SerializedName("messenger")
    public String messenger;
    @SerializedName("applyRegion")
    public int applyRegion;
    @SerializedName("applyRegionName")
    public String applyRegionName;
    @SerializedName("account")
    public String account;

    public int getStatusColor() {
        // Statuses 1 and 3 share one color, and 2, 5 and 6 share another. Status 4, 0 or any other
        // value keeps this starting color.
        int color = R.color.f4;
        switch (applyStatus) {
            case 1:
            case 3:
                color = R.color.f3;
                break;
            case 2:
            case 5:
            case 6:
                color = R.color.f5;
                break;
        }
        return color;
    }

    /**
     * Each status from 1 to 6 has its own string, including 4, which shares the default color
     * above. Any other value, such as 0, falls to the default string.
     */
    public int getStatusText() {
        int status;
        switch (applyStatus) {
            case 1:
                status = R.string.hu;
                break;
            case 2:
                status = R.string.hr;
                break;
            case 3:
                status = R.string.ho;
                break;
            case 5:
                status = R.string.hq;
                break;
            case 6:
                status = R.string.hp;
                break;
            case 4:
                status = R.string.ht;
                break;
            default:
                status = R.string.hn;
                break;
        }
        return status;
    }
}
