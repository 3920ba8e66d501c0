/*
 * Static accessors over the default key-value store that keep server-driven game and ad settings:
 * costs, thresholds, switches, blocked types, parcelable configs and per-slot counters. Each
 * getter reopens the default store and passes its own fallback, so an unset key yields that
 * fallback rather than failing. Feature checks layer these values: the game-open flag turns the ad
 * flag off and narrows allowed types to quiz, while the stored blocked list decides the rest. A
 * two-day device flag and per-day quiz counts, written by recordTwoDayQuiz and read by
 * shouldReportGaldelia, decide one report, and the flag is cleared once the device is past its
 * first two days.
 */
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

public class GameConfig {

    public static void setLottoJackpot(int jackpot) {
        StorageFactory.openDefault().putInt("mwk_lbp", jackpot);
    }

    public static void setLottoCost(int cost) {
        StorageFactory.openDefault().putInt("mwk_lp", cost);
    }

    public static void setConsumeLimit(int limit) {
        StorageFactory.openDefault().putInt("mwk_wpt", limit);
    }

    public static void setTurntableCost(int cost) {
        StorageFactory.openDefault().putInt("mwk_sp", cost);
    }

    public static void setGameOpen(boolean open) {
        StorageFactory.openDefault().putBoolean("mwk_is_game_open", open);
    }

    public static void setConsumeCashThreshold(int threshold) {
        StorageFactory.openDefault().putInt("mwk_ws", threshold);
    }
    public static FloatWindowConfig getFloatWindowConfig() {
        // An unset key yields a new default FloatWindowConfig, so callers never get null here.
        return StorageFactory.openDefault().getParcelable("mwk_fec", FloatWindowConfig.class, new FloatWindowConfig());
    }

    // While the game is open only the quiz type is allowed.
    public static boolean isTypeAllowed(String type) {
        if (isGameOpen()) {
            return "quiz".equals(type);
        }
        // Passing true means that when no blocked list is stored, every type counts as allowed.
        return isNotBlocked(type, true);
    }

    public static int getLottoJackpot() {
        return StorageFactory.openDefault().getInt("mwk_lbp", 5000);
    }

    public static int getLottoCost() {
        return StorageFactory.openDefault().getInt("mwk_lp", 1000);
    }

    public static void resetAnswerCount(String mid) {
        StorageFactory.openDefault().putInt("mwk_aic_" + mid, 0);
    }

    public static void setEggImagePrefix(String prefix) {
        StorageFactory.openDefault().putString("mwk_efp", prefix);
    }

    public static void setBlockedList(String types) {
        // Null is saved as an empty string, which isNotBlocked treats as having no list, so
        // clearing the list lets every type through again.
        if (types == null) {
            types = "";
        }
        StorageFactory.openDefault().putString("mwk_fd", types);
    }




    public static long getConsumeCoinThreshold() {
        return StorageFactory.openDefault().getLong("mwk_rpt", 4000000);
    }

    public static int getConsumeLimit() {
        return StorageFactory.openDefault().getInt("mwk_wpt", 20);
    }


    public static int getTurntableCost() {
        return StorageFactory.openDefault().getInt("mwk_sp", 5000);
    }

    public static int getConsumeCashThreshold() {
        return StorageFactory.openDefault().getInt("mwk_ws", 10);
    }
    public static boolean isAdFlagEnabled() {
        // An open game overrides whatever adDisplay the stored ad config holds.
        if (isGameOpen()) {
            return false;
        }
        return getAdConfig().adDisplay;
    }

    public static boolean isEggEnabled() {
        // The result follows isTypeAllowed, so while the game is open this is false, because "egg"
        // is not "quiz".
        return isTypeAllowed("egg");

    }

    public static boolean isLottoNoticeSkipped() {
        return StorageFactory.openDefault().getBoolean("mwk_lgs", false);
    }

    public static boolean isRaffleEnabled() {
        if (isGameOpen()) {
            return false;
        }
        // Returns false while the game is open even before reaching isTypeAllowed; otherwise only
        // the blocked list decides.
        return isTypeAllowed("raffle");
    }

    // Reports only for two-day devices that reached the quiz count on day 1 or day 2.
    public static boolean shouldReportGaldelia() {
        if (!StorageFactory.openDefault().getBoolean("key_galdelia_switch")) {
            LogUtil.instance.debug("galdelia", "switch close");
            return false;
        }
        // isTwoDayDevice defaults to true, so a device is treated as two-day until
        // clearTwoDayDevice runs.
        if (isTwoDayDevice()) {
            boolean isDay1 = CalendarUtils.isFirstDay();
            boolean isDay2 = CalendarUtils.isSecondDay();
            if (isDay1 || isDay2) {
                if (isDay1 && getQuizCount("d1") >= 5) {
                    LogUtil.instance.debug("galdelia", "report d1");
                    return true;
                }
                // Counts are checked one at a time, not summed: 3 quizzes on day 1 and 5 on day 2
                // report, but 4 and 4 do not.
                if (isDay2 && (getQuizCount("d1") >= 5 || getQuizCount("d2") >= 5)) {
                    LogUtil.instance.debug("galdelia", "report d2");
                    return true;
                }
            } else {
                // Past the first two days the flag is cleared, so later calls stop at
                // isTwoDayDevice and return false.
                clearTwoDayDevice();
                LogUtil.instance.debug("galdelia", "excludeTwoDayDevice");
            }
            LogUtil.instance.debug("galdelia", "less quiz");
            return false;
        }
        return false;
    }

    public static boolean isSoundEnabled() {
        return StorageFactory.openDefault().getBoolean("mwk_sbo", true);
    }

    public static boolean isGameOpen() {
        return StorageFactory.openDefault().getBoolean("mwk_is_game_open", false);
    }

    private static boolean isTwoDayDevice() {
        return StorageFactory.openDefault().getBoolean("key_is_two_day_device", true);
    }

    public static void setFloatWindowConfig(FloatWindowConfig info) {
        if (info != null) {
            StorageFactory.openDefault().putParcelable("mwk_fec", info);
        }
    }

    public static void setLottoNoticeSkipped(boolean skipped) {
        StorageFactory.openDefault().putBoolean("mwk_lgs", skipped);
    }

    public static void setConsumeCoinThreshold(long threshold) {
        StorageFactory.openDefault().putLong("mwk_rpt", threshold);
    }

    /**
     * Built from the ad config's adDisablePlacements, not from the list read by isNotBlocked. An
     * empty value gives an empty set, and entries are not trimmed, so "a, b" yields "a" and " b".
     */
    public static Set<String> getBlockedSet() {
        Set<String> hashSet = new HashSet<>();
        String data = GameConfig.getAdConfig().adDisablePlacements;
        if (!TextUtils.isEmpty(data)) {
            hashSet.addAll(Arrays.asList(data.split(",")));
        }
        return hashSet;
    }

    public static void setSpinCount(int count) {
        StorageFactory.openDefault().putInt("mwk_sc", count);
    }

    public static int getSceneShowCount(String mid) {
        return StorageFactory.openDefault().getInt("mwk_s_s_c_" + mid, 0);
    }

    public static long getSceneShowTime(String mid) {
        return StorageFactory.openDefault().getLong("mwk_s_s_t_" + mid, 0);
    }

    public static boolean isLoginEnabled(String loginType) {
        return StorageFactory.openDefault().getBoolean("mwk_le_" + loginType, false);
    }

    public static boolean isAnswerCountReached(String mid) {
        int requiredCount = getRequiredCount(mid);
        // A slot with no mapped interval, or an interval configured as 0, never counts as reached,
        // however high its counter goes.
        if (requiredCount == 0) {
            return false;
        }
        // With an interval of 3, the third incrementAnswerCount call makes this true until
        // resetAnswerCount sets the counter back to 0.
        return StorageFactory.openDefault().getInt("mwk_aic_" + mid, 0) >= requiredCount;
    }

    public static byte[] getMultiplyFactors() {
        // When nothing is stored, the six default factors are returned.
        return StorageFactory.openDefault().getBytes("mwk_rmfc", new byte[]{2, 3, 4, 5, 6, 10});
    }
    public static float getScratchCashThreshold() {
        return StorageFactory.openDefault().getFloat("mwk_srpcat", 1.0f);
    }

    public static long getScratchCoinThreshold() {
        return StorageFactory.openDefault().getLong("mwk_srpcot", 500000);
    }

    public static void setAdConfig(AdConfigBean config) {
        AdConfigBean currentConfig;
        if (config != null) {
            currentConfig = config;
        } else {
            // A null config stores the default, so getAdConfig then returns the same values it
            // would for an unset key.
            currentConfig = AdConfigBean.DEFAULT_CONFIG;
        }
        StorageFactory.openDefault().putParcelable("mwk_ac", currentConfig);
    }

    public static void setLoginEnabled(String loginType, boolean enabled) {
        StorageFactory.openDefault().putBoolean("mwk_le_" + loginType, enabled);
    }

    public static AdConfigBean getAdConfig() {
        return StorageFactory.openDefault().getParcelable("mwk_ac", AdConfigBean.class, AdConfigBean.DEFAULT_CONFIG);
    }

    public static SceneConfigBean getSceneConfig(String id) {
        return StorageFactory.openDefault().getParcelable("mwk_s_c_" + id, SceneConfigBean.class, new SceneConfigBean());
    }

    public static String getEggImagePrefix() {
        return StorageFactory.openDefault().getString("mwk_efp", "");
    }

    public static void setScratchCashThreshold(float threshold) {
        StorageFactory.openDefault().putFloat("mwk_srpcat", threshold);
    }

    /**
     * Maps three slot ids, compared as decimal strings, to their interval fields in the current ad
     * config; any other id gets 0.
     */
    private static int getRequiredCount(String mid) {
        AdConfigBean adConfigBean = getAdConfig();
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


    public static long getCoinsPerDollar() {
        return StorageFactory.openDefault().getLong("mwk_ccer", 1000000);
    }
    public static void setGaldeliaSwitch(boolean enabled) {
        StorageFactory.openDefault().putBoolean("key_galdelia_switch", enabled);
    }

    public static float getBoardReward() {
        return StorageFactory.openDefault().getFloat("mwk_lbra", 10f);
    }

    public static void incrementAnswerCount(String mid) {
        // Read and write are two separate store calls; the counter lives under the same per-id key
        // that resetAnswerCount zeroes.
        int count = StorageFactory.openDefault().getInt("mwk_aic_" + mid, 0);
        StorageFactory.openDefault().putInt("mwk_aic_" + mid, count + 1);
    }

    public static void setScratchCoinThreshold(long threshold) {
        StorageFactory.openDefault().putLong("mwk_srpcot", threshold);
    }

    private static void clearTwoDayDevice() {
        // Within this class, this is the only write to the two-day flag, and it only sets it to
        // false, so a cleared device never becomes two-day again here.
        StorageFactory.openDefault().putBoolean("key_is_two_day_device", false);
    }

    public static void setSceneConfig(String id, SceneConfigBean config) {
        if (config != null) {
            StorageFactory.openDefault().putParcelable("mwk_s_c_" + id, config);
        }
    }

    /**
     * Day tags used here are "d1" and "d2"; each call adds one to the stored count for that day,
     * starting from 0.
     */
    private static void recordQuizCount(String day) {
        LogUtil.instance.debug("galdelia", "add quiz count:" + day);
        int count = getQuizCount(day) + 1;
        StorageFactory.openDefault().putInt("key_quiz_count_" + day, count);
    }

    public static void setSoundEnabled(boolean enabled) {
        StorageFactory.openDefault().putBoolean("mwk_sbo", enabled);
    }

    public static void setSceneShowTime(String mid, long value) {
        StorageFactory.openDefault().putLong("mwk_s_s_t_" + mid, value);
    }

    private static int getQuizCount(String day) {
        return StorageFactory.openDefault().getInt("key_quiz_count_" + day, 0);
    }

    public static void setSceneShowCount(String mid, int count) {
        StorageFactory.openDefault().putInt("mwk_s_s_c_" + mid, count);
    }

    public static void setQuestionList(List<Object> list) {
        // A null list is stored as the JSON of an empty list instead of being skipped.
        if (list == null) {
            list = new ArrayList<>();
        }
        StorageFactory.openDefault().putString("mwk_qprc", JsonUtils.toJson(list));
    }

    public static void setRaffleSwitch(boolean enabled) {
        StorageFactory.openDefault().putBoolean("mwk_or", enabled);
    }

    public static void setEggSwitch(boolean enabled) {
        StorageFactory.openDefault().putBoolean("mwk_oe", enabled);
    }

    public static boolean isNotBlocked(String type, boolean defaultVal) {
        String data = StorageFactory.openDefault().getString("mwk_fd", "");
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(",");
            // Entries are matched exactly, without trimming: with "egg,raffle" stored, "egg"
            // returns false and "quiz" returns true.
            HashSet<String> hashSet = new HashSet<>(Arrays.asList(split));
            return !hashSet.contains(type);
        }
        // Only reached when the stored list is empty, which is also what setBlockedList stores for
        // null.
        return defaultVal;
    }
    public static void setCoinsPerDollar(long coinsPerDollar) {
         StorageFactory.openDefault().putLong("mwk_ccer", coinsPerDollar);

    }

    public static void setMultiplyFactors(byte[] factors) {
        // A null array is ignored, so the previously stored factors, or the defaults, stay in
        // effect.
        if (factors != null) {
            StorageFactory.openDefault().putBytes("mwk_rmfc", factors);
        }
    }

    public static void setBoardReward(float reward) {
        StorageFactory.openDefault().putFloat("mwk_lbra", reward);
    }


    public static void recordTwoDayQuiz() {
        // Devices already cleared are skipped, so counts stop growing after the two-day window.
        if (!isTwoDayDevice()) {
            return;
        }
        boolean isDay1 = CalendarUtils.isFirstDay();
        boolean isDay2 = CalendarUtils.isSecondDay();
        if (isDay1) {
            recordQuizCount("d1");
        } else if (isDay2) {
            recordQuizCount("d2");
        } else {
            clearTwoDayDevice();
        }
    }
}
