/*
 * Static accessors for per-user progress and ad pacing, kept in a store opened by name through
 * store() instead of the default store that GameConfig uses. Values cover counters such as ads,
 * shows, sessions and check-ins, one-off flags, per-id handled, usage and upgrade entries, and
 * reward scales that accumulate per card index. Counters are read then written back plus one, with
 * reset methods that put them back to 0. clearAll wipes only this named store, so GameConfig
 * settings survive it.
 */
package com.rich.winner.money.prefs;

import com.rich.winner.commonlibs.storage.KeyValueStore;
import com.rich.winner.commonlibs.storage.StorageFactory;

public class GamePrefs {
    public static void setAdStartTime(long time) {
        store().putLong("mwk_qadst", time);
    }
    public static void resetAdCount() {
        store().putInt("mwk_qac", 0);
    }

    /**
     * Takes a raw key, so it shares one namespace with the keys written by the other methods of
     * this class.
     */
    public static boolean isFlagSet(String key) {
        return store().getBoolean(key, false);
    }

    public static void clearAll() {
        // Every value in this store goes back to its getter fallback afterwards, such as -1 for
        // channel, 1 for ad level and 3 for egg progress.
        store().clear();
    }

    public static void setChannel(int channel) {
        store().putInt("mwk_ch", channel);
    }

    public static void setToken(String token) {
        store().putString("mwk_tok", token);
    }

    public static int getChannel() {
        // -1 means no channel has been stored.
        return store().getInt("mwk_ch", -1);
    }

    public static int getAdCount() {
        return store().getInt("mwk_qac", 0);
    }

    public static int getAdLevel() {
        return store().getInt("mwk_qadle", 1);
    }

    public static int getAdShowCount() {
        return store().getInt("mwk_qadsc", 0);
    }

    public static long getAdStartTime() {
        return store().getLong("mwk_qadst", 0);
    }

    public static String getToken() {
        // When no token is stored, the fixed string "invalid_tk" is returned instead of null or
        // empty.
        return store().getString("mwk_tok", "invalid_tk");
    }

    private static KeyValueStore store() {
        return StorageFactory.open("mwk_kv");
    }

    public static boolean isLottoResultSeen() {
        return store().getBoolean("mwk_hdl", false);
    }

    public static void incrementAdCount() {
        int adCount = getAdCount();
        store().putInt("mwk_qac", adCount + 1);
    }

    public static void incrementAdShowCount() {
        int showCount = getAdShowCount();
        store().putInt("mwk_qadsc", showCount + 1);
    }

    public static boolean isLottery() {
        return store().getBoolean("mwk_lot", false);
    }

    public static boolean isInQuiz() {
        return store().getBoolean("mwk_ingq", false);
    }

    public static boolean isLottoPlayed() {
        return store().getBoolean("mwk_iplu", false);
    }

    /**
     * Hides the task centre entry: the task button, its red dot and the reward box.
     */
    public static boolean isTaskEntryHidden() {
        return store().getBoolean("mwk_teh", false);
    }

    public static boolean isGuideFinished() {
        return store().getBoolean("mwk_gnuc", false);
    }

    public static boolean isReturnedFromGame() {
        return store().getBoolean("mwk_rftg", false);
    }

    public static boolean isReturningUser() {
        // True from the second incrementSessionCount call on: counts 0 and 1 give false, 2 or more
        // give true.
        return store().getInt("mwk_sgs", 0) >= 2;
    }

    public static void setGuideFinished() {
        store().putBoolean("mwk_gnuc", true);
    }

    public static void incrementSessionCount() {
        int count = store().getInt("mwk_sgs", 0);
        store().putInt("mwk_sgs", count + 1);
    }

    public static void setLottoResultSeen(boolean value) {
        store().putBoolean("mwk_hdl", value);
    }

    public static void setUsageFlag(String id, boolean flag) {
        store().putBoolean("mwk_usg_" + id, flag);
    }

    public static void resetAdShowCount() {
        store().putInt("mwk_qadsc", 0);
    }

    public static void setLottoPlayed(boolean value) {
        store().putBoolean("mwk_iplu", value);
    }

    public static void markFlag(String key) {
        // Only ever writes true; to undo it the key has to be cleared with clearAll.
        store().putBoolean(key, true);
    }

    public static void setAdLevel(int level) {
        store().putInt("mwk_qadle", level);
    }

    public static void incrementCheckinShowCount() {
        int count = getCheckinShowCount();
        store().putInt("mwk_ci", count + 1);
    }

    public static boolean isHandledFor(String id) {
        return store().getBoolean("mwk_hds_" + id, false);
    }

    public static void setGamePlayed(boolean value) {
        store().putBoolean("mwk_ipgu", value);
    }

    public static boolean isUsageAllowed(String id) {
        // Both must hold: the per-id usage flag set by setUsageFlag and GameConfig.isTypeAllowed
        // for the same id, so an open game limits this to "quiz".
        return store().getBoolean("mwk_usg_" + id, false) && GameConfig.isTypeAllowed(id);
    }

    public static int getCheckinShowCount() {
        return store().getInt("mwk_ci", 0);
    }

    public static int getEggProgress() {
        return store().getInt("mwk_ehtc", 3);
    }

    public static void setInQuiz(boolean inQuiz) {
        store().putBoolean("mwk_ingq", inQuiz);
    }

    public static boolean isRewardSent(int type) {
        return store().getBoolean("mwk_rns_" + type, false);
    }

    public static void setEggProgress(int progress) {
        store().putInt("mwk_ehtc", progress);
    }

    public static void setUpgradeCount(String id, int count) {
        store().putInt("mwk_upgc_" + id, count);
    }

    public static float getRewardScale(int cardIndex) {
        // An index with no stored scale, or one removed by removeRewardScale, reads as 0.
        return store().getFloat("mwk_qgrs_" + cardIndex, 0.0f);
    }

    public static int getUpgradeCount(String id) {
        return store().getInt("mwk_upgc_" + id, 0);
    }

    public static void setHandledFor(String id, boolean value) {
        store().putBoolean("mwk_hds_" + id, value);
    }

    public static void setRewardSent(int type, boolean sent) {
        store().putBoolean("mwk_rns_" + type, sent);
    }

    public static void addRewardScale(int cardIndex, float scale) {
        // Adds to the stored value rather than replacing it: two calls with 0.5 on a fresh index
        // leave 1.0.
        float current = store().getFloat("mwk_qgrs_" + cardIndex, 0.0f);
        store().putFloat("mwk_qgrs_" + cardIndex, current + scale);
    }

    public static void removeRewardScale(int cardIndex) {
        store().remove("mwk_qgrs_" + cardIndex);
    }
}
