package com.rich.winner.money.prefs;

import android.text.TextUtils;

import com.rich.winner.commonlibs.core.LogUtil;
import com.rich.winner.commonlibs.storage.StorageFactory;
import com.rich.winner.commonlibs.dimen.JsonUtils;
import com.rich.winner.money.ad.AdConstants;
import com.rich.winner.money.http.bean.AdConfigBean;
import com.rich.winner.money.util.CalendarUtils;
import com.rich.winner.money.http.bean.FloatWindowConfig;
import com.rich.winner.money.http.bean.SceneConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings kept in the default store, separate from the named store GamePrefs uses. Each getter
 * returns a fixed default while its key is unset.
 */
public class GameConfig {

    public static void setBonusPointLimit(int j) {
        StorageFactory.openDefault().putInt("mwk_lbp", j);
    }

    public static void setPointLimit(int j) {
        StorageFactory.openDefault().putInt("mwk_lp", j);
    }

    public static void setWrongPoints(int j) {
        StorageFactory.openDefault().putInt("mwk_wpt", j);
    }

    public static void setScorePoints(int j) {
        StorageFactory.openDefault().putInt("mwk_sp", j);
    }

    public static void setGameOpen(boolean open) {
        StorageFactory.openDefault().putBoolean("mwk_is_game_open", open);
    }

    public static void setWinStreak(int i) {
        StorageFactory.openDefault().putInt("mwk_ws", i);
    }
    public static FloatWindowConfig getFecInfo() {
        return StorageFactory.openDefault().getParcelable("mwk_fec", FloatWindowConfig.class, new FloatWindowConfig());
    }

    // While the game is open only the quiz type is allowed.
    public static boolean isTypeAllowed(String type) {
        if (isGameOpen()) {
            return "quiz".equals(type);
        }
        // Outside an open game, a type is allowed unless it is in the comma-separated "mwk_fd"
        // list.
        return isNotBlocked(type, true);
    }

    public static int getBonusPointLimit() {
        return StorageFactory.openDefault().getInt("mwk_lbp", 5000);
    }

    public static int getPointLimit() {
        return StorageFactory.openDefault().getInt("mwk_lp", 1000);
    }

    public static void resetAnswerCount(String str) {
        StorageFactory.openDefault().putInt("mwk_aic_" + str, 0);
    }

    public static void setEntryPage(String str) {
        StorageFactory.openDefault().putString("mwk_efp", str);
    }

    /**
     * Null is stored as an empty string, which isNotBlocked treats as nothing blocked.
     */
    public static void setBlockedList(String str) {
        if (str == null) {
            str = "";
        }
        StorageFactory.openDefault().putString("mwk_fd", str);
    }




    public static long getReportThreshold() {
        return StorageFactory.openDefault().getLong("mwk_rpt", 4000000);
    }

    public static int getWrongPoints() {
        return StorageFactory.openDefault().getInt("mwk_wpt", 20);
    }


    public static int getScorePoints() {
        return StorageFactory.openDefault().getInt("mwk_sp", 5000);
    }

    public static int getWinStreak() {
        return StorageFactory.openDefault().getInt("mwk_ws", 10);
    }
    public static boolean isAdFlagEnabled() {
        // An open game always suppresses the ad flag, whatever the stored ad config says.
        if (isGameOpen()) {
            return false;
        }
        return getUserState().adDisplay;
    }

    public static boolean isEggEnabled() {
        return isTypeAllowed("egg");

    }

    public static boolean isLgsEnabled() {
        return StorageFactory.openDefault().getBoolean("mwk_lgs", false);
    }

    public static boolean isRaffleEnabled() {
        if (isGameOpen()) {
            return false;
        }
        return isTypeAllowed("raffle");
    }

    // Reports only for two-day devices that reached the quiz count on day 1 or day 2.
    public static boolean shouldReportGaldelia() {
        // Master switch. When it is off, nothing else is checked and the two-day flag is left
        // untouched.
        if (!StorageFactory.openDefault().getBoolean("key_galdelia_switch")) {
            LogUtil.instance.debug("galdelia", "switch close");
            return false;
        }
        if (isTwoDayDevice()) {
            boolean isDay1 = CalendarUtils.isFirstDay();
            boolean isDay2 = CalendarUtils.isSecondDay();
            if (isDay1 || isDay2) {
                if (isDay1 && getQuizCount("d1") >= 5) {
                    LogUtil.instance.debug("galdelia", "report d1");
                    return true;
                }
                // On day 2 a d1 count of 5 or more still qualifies, so 5 quizzes on day 1 also
                // report on day 2.
                if (isDay2 && (getQuizCount("d1") >= 5 || getQuizCount("d2") >= 5)) {
                    LogUtil.instance.debug("galdelia", "report d2");
                    return true;
                }
            } else {
                // Outside day 1 and day 2 the flag is cleared. Later calls then return false
                // without any day checks.
                clearTwoDayDevice();
                LogUtil.instance.debug("galdelia", "excludeTwoDayDevice");
            }
            // Also reached right after clearing the flag, so "less quiz" is logged in that case
            // too.
            LogUtil.instance.debug("galdelia", "less quiz");
            return false;
        }
        return false;
    }

    public static boolean isSboEnabled() {
        return StorageFactory.openDefault().getBoolean("mwk_sbo", true);
    }

    public static boolean isGameOpen() {
        return StorageFactory.openDefault().getBoolean("mwk_is_game_open", false);
    }

    private static boolean isTwoDayDevice() {
        // Defaults to true, so a device counts as two-day until clearTwoDayDevice runs.
        return StorageFactory.openDefault().getBoolean("key_is_two_day_device", true);
    }

    public static void setFecInfo(FloatWindowConfig info) {
        // Null is ignored and the previously stored config stays.
        if (info != null) {
            StorageFactory.openDefault().putParcelable("mwk_fec", info);
        }
    }

    public static void setLgsEnabled(boolean z) {
        StorageFactory.openDefault().putBoolean("mwk_lgs", z);
    }

    public static void setReportThreshold(long j) {
        StorageFactory.openDefault().putLong("mwk_rpt", j);
    }

    public static Set<String> getBlockedSet() {
        Set<String> hashSet = new HashSet<>();
        // Built from the ad config's adDisablePlacements, not from the "mwk_fd" list that
        // isNotBlocked reads. Entries are not trimmed: "a, b" gives "a" and " b".
        String data = GameConfig.getUserState().adDisablePlacements;
        if (!TextUtils.isEmpty(data)) {
            hashSet.addAll(Arrays.asList(data.split(",")));
        }
        return hashSet;
    }

    public static void setScoreCount(int i) {
        StorageFactory.openDefault().putInt("mwk_sc", i);
    }

    public static int getStateCount(String mid) {
        return StorageFactory.openDefault().getInt("mwk_s_s_c_" + mid, 0);
    }

    public static long getStateTime(String mid) {
        return StorageFactory.openDefault().getLong("mwk_s_s_t_" + mid, 0);
    }

    public static boolean isLevelEnabled(String str) {
        return StorageFactory.openDefault().getBoolean("mwk_le_" + str, false);
    }

    public static boolean isAnswerCountReached(String mid) {
        int requiredCount = getRequiredCount(mid);
        // A required count of 0 (an unlisted slot, or a config value of 0) means never reached,
        // not reached at once.
        if (requiredCount == 0) {
            return false;
        }
        return StorageFactory.openDefault().getInt("mwk_aic_" + mid, 0) >= requiredCount;
    }

    public static byte[] getRmfcBytes() {
        return StorageFactory.openDefault().getBytes("mwk_rmfc", new byte[]{2, 3, 4, 5, 6, 10});
    }
    public static float getSrpCatRate() {
        float f = 1.0f;
        return StorageFactory.openDefault().getFloat("mwk_srpcat", f);
    }

    public static long getSrpCotLimit() {
        return StorageFactory.openDefault().getLong("mwk_srpcot", 500000);
    }

    public static void setAdConfig(AdConfigBean config) {
        AdConfigBean currentConfig;
        // Null stores DEFAULT_CONFIG instead of keeping the previous config.
        if (config != null) {
            currentConfig = config;
        } else {
            currentConfig = AdConfigBean.DEFAULT_CONFIG;
        }
        StorageFactory.openDefault().putParcelable("mwk_ac", currentConfig);
    }

    public static void setLevelEnabled(String str, boolean z) {
        StorageFactory.openDefault().putBoolean("mwk_le_" + str, z);
    }

    public static AdConfigBean getUserState() {
        return StorageFactory.openDefault().getParcelable("mwk_ac", AdConfigBean.class, AdConfigBean.DEFAULT_CONFIG);
    }

    public static SceneConfigBean getSceneConfig(String id) {
        return StorageFactory.openDefault().getParcelable("mwk_s_c_" + id, SceneConfigBean.class, new SceneConfigBean());
    }

    public static String getEntryPage() {
        return StorageFactory.openDefault().getString("mwk_efp", "");
    }

    public static void setSrpCatRate(float rate) {
        StorageFactory.openDefault().putFloat("mwk_srpcat", rate);
    }

    private static int getRequiredCount(String mid) {
        AdConfigBean adConfigBean = getUserState();
        // Only these three slot ids have a required count; any other id yields 0.
        if (TextUtils.equals(mid, String.valueOf(AdConstants.SLOT_ID_BANNER))) {
            return adConfigBean.scratchEndInterval;
        } else if (TextUtils.equals(mid, String.valueOf(AdConstants.SLOT_ID_10))) {
            return adConfigBean.quizBoxInterval;
        } else if (TextUtils.equals(mid, String.valueOf(AdConstants.SLOT_ID_21))) {
            return adConfigBean.quizInterstitialInterval;
        } else {
            return 0;
        }
    }


    public static long getCcerLimit() {
        return StorageFactory.openDefault().getLong("mwk_ccer", 1000000);
    }
    public static void setGaldeliaSwitch(boolean enabled) {
        StorageFactory.openDefault().putBoolean("key_galdelia_switch", enabled);
    }

    public static float getLbraRate() {
        return StorageFactory.openDefault().getFloat("mwk_lbra", 10f);
    }

    public static void incrementAnswerCount(String str) {
        int count = StorageFactory.openDefault().getInt("mwk_aic_" + str, 0);
        StorageFactory.openDefault().putInt("mwk_aic_" + str, count + 1);
    }

    public static void setSrpCotLimit(long limit) {
        StorageFactory.openDefault().putLong("mwk_srpcot", limit);
    }

    private static void clearTwoDayDevice() {
        StorageFactory.openDefault().putBoolean("key_is_two_day_device", false);
    }

    public static void setSceneConfig(String id, SceneConfigBean config) {
        // Null is ignored, leaving the stored scene config for this id unchanged.
        if (config != null) {
            StorageFactory.openDefault().putParcelable("mwk_s_c_" + id, config);
        }
    }

    private static void recordQuizCount(String day) {
        LogUtil.instance.debug("galdelia", "add quiz count:" + day);
        int count = getQuizCount(day) + 1;
        StorageFactory.openDefault().putInt("key_quiz_count_" + day, count);
    }

    public static void setSboEnabled(boolean enabled) {
        StorageFactory.openDefault().putBoolean("mwk_sbo", enabled);
    }

    public static void setStateTime(String mid, long value) {
        StorageFactory.openDefault().putLong("mwk_s_s_t_" + mid, value);
    }

    private static int getQuizCount(String day) {
        return StorageFactory.openDefault().getInt("key_quiz_count_" + day, 0);
    }

    public static void setStateCount(String str, int i) {
        StorageFactory.openDefault().putInt("mwk_s_s_c_" + str, i);
    }

    public static void setQuestionList(List<Object> list) {
        // Null is saved as an empty list rather than skipped.
        if (list == null) {
            list = new ArrayList<>();
        }
        StorageFactory.openDefault().putString("mwk_qprc", JsonUtils.toJson(list));
    }

    public static void setOrEnabled(boolean z) {
        StorageFactory.openDefault().putBoolean("mwk_or", z);
    }

    public static void setOeEnabled(boolean z) {
        StorageFactory.openDefault().putBoolean("mwk_oe", z);
    }

    /**
     * Matches whole entries exactly and case-sensitively: with "egg,quiz" stored, "egg" is blocked
     * but "eg" is not. defaultVal applies only when the list is empty.
     */
    public static boolean isNotBlocked(String str, boolean defaultVal) {
        String data = StorageFactory.openDefault().getString("mwk_fd", "");
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(",");
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(split));
            return !hashSet.contains(str);
        }
        return defaultVal;
    }
    public static void setCcerLimit(long ccerLimit) {
         StorageFactory.openDefault().putLong("mwk_ccer", ccerLimit);

    }

    public static void setRmfcBytes(byte[] bArr) {
        // Null is ignored and the stored bytes stay.
        if (bArr != null) {
            StorageFactory.openDefault().putBytes("mwk_rmfc", bArr);
        }
    }

    public static void setLbraRate(float floatValue) {
        StorageFactory.openDefault().putFloat("mwk_lbra", floatValue);
    }


    /**
     * Counts one quiz toward the current day. Outside day 1 and day 2 it clears the two-day flag
     * instead and stores no count.
     */
    public static void recordTwoDayQuiz() {
        if (!isTwoDayDevice()) {
            return;
        }
        boolean isDay1 = CalendarUtils.isFirstDay();
        boolean isDay2 = CalendarUtils.isSecondDay();
        // Day 1 is checked first, so if both day checks are true the quiz counts for d1.
        if (isDay1) {
            recordQuizCount("d1");
        } else if (isDay2) {
            recordQuizCount("d2");
        } else {
            clearTwoDayDevice();
        }
    }
}
