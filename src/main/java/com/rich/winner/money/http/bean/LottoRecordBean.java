/*
 * One lottery record: the chosen numbers as a comma-separated string, the drawn result, the
 * period, the amount, the group and the unlock state. getSelectedNumbers and getSpecialNumber both
 * split numbersSelected on commas, and compareTo orders records by groupNo.
 */
package com.rich.winner.money.http.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LottoRecordBean implements Comparable, Serializable {

    @SerializedName("lotteryType")
    public int lotteryType;
    @SerializedName("period")
    public long period;
    @SerializedName("lotteryAmount")
    public int lotteryAmount;
    @SerializedName("numSelected")
    public String numbersSelected;
    @SerializedName("lottery")
    public String lottery;
    @SerializedName("group_no")
    public int groupNo;
    @SerializedName("isUnlock")
    public boolean unlocked;

    /**
     * Needs at least six parts: "3,11,20,34,45,7" gives {3,11,20,34,45}, while "1,2,3,4,5" gives
     * five zeros. A part that is not an integer, such as " 11", makes parseInt throw
     * NumberFormatException.
     */
    public int[] getSelectedNumbers() {
        if (!TextUtils.isEmpty(numbersSelected)) {
            String[] nums = numbersSelected.split(",");
            if (nums.length > 5) {
                return new int[]{Integer.parseInt(nums[0]), Integer.parseInt(nums[1]),
                        Integer.parseInt(nums[2]), Integer.parseInt(nums[3]), Integer.parseInt(nums[4])};
            }
        }
        return new int[]{0, 0, 0, 0, 0};
    }

    public int getSpecialNumber() {
        if (!TextUtils.isEmpty(numbersSelected)) {
            String[] nums = numbersSelected.split(",");
            // Only exactly six parts yield a value: "3,11,20,34,45,7" returns 7, while five or
            // seven parts return 0.
            if (nums.length == 6) {
                return Integer.parseInt(nums[5]);
            }
        }
        return 0;
    }

    public boolean hasNumbers() {
        return !TextUtils.isEmpty(numbersSelected);
    }

    /**
     * Orders records by ascending groupNo; equal groupNo values, and objects of any other type,
     * compare as 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof LottoRecordBean) {
            int another = ((LottoRecordBean) o).groupNo;
            if (another > groupNo) return -1;
            else if (another < groupNo) return 1;
        }
        return 0;
    }

    public boolean hasLottery() {
        return !TextUtils.isEmpty(lottery);
    }
}
