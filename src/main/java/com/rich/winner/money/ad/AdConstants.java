/*
 * Derives all ad placement ids from the app version code. The base is 10000 times the version, and
 * the banner, reward and interstitial ids sit at offsets of 1000, 2000 and 3000 above it.
 */
package com.rich.winner.money.ad;

import com.rich.winner.money.AppConstants;

public class AdConstants {

    /**
     * With VERSION_CODE 6 this is 60000. The product is computed as an int before widening, so it
     * stays correct only while the version code is at most 214748.
     */
    private static final long SLOT_UNIT = 10000 * AppConstants.VERSION_CODE;
    private static final long SLOT_BASE = SLOT_UNIT;

    private static final long SLOT_TYPE_A = SLOT_BASE + 1000l;
    private static final long SLOT_TYPE_B = SLOT_BASE + 2000l;
    private static final long SLOT_TYPE_C = SLOT_BASE + 3000l;

    public static final long SLOT_ID_BASE = SLOT_BASE;

    /**
     * Numbered slots are the base plus n; for example, SLOT_ID_1 is 60001 and SLOT_ID_20 is 60020.
     */
    public static final long SLOT_ID_1 = SLOT_ID_BASE + 1l;
    public static final long SLOT_ID_2 = SLOT_ID_BASE + 2l;
    public static final long SLOT_ID_3 = SLOT_ID_BASE + 3l;
    public static final long SLOT_ID_4 = SLOT_ID_BASE + 4l;
    public static final long SLOT_ID_5 = SLOT_ID_BASE + 5l;
    public static final long SLOT_ID_6 = SLOT_ID_BASE + 6l;
    public static final long SLOT_ID_7 = SLOT_ID_BASE + 7l;
    public static final long SLOT_ID_8 = SLOT_ID_BASE + 8l;
    public static final long SLOT_ID_9 = SLOT_ID_BASE + 9l;
    public static final long SLOT_ID_10 = SLOT_ID_BASE + 10l;
    public static final long SLOT_ID_11 = SLOT_ID_BASE + 11l;
    public static final long SLOT_ID_13 = SLOT_ID_BASE + 13l;
    public static final long SLOT_ID_14 = SLOT_ID_BASE + 14l;
    public static final long SLOT_ID_15 = SLOT_ID_BASE + 15l;
    public static final long SLOT_ID_16 = SLOT_ID_BASE + 16l;
    public static final long SLOT_ID_17 = SLOT_ID_BASE + 17l;
    public static final long SLOT_ID_18 = SLOT_ID_BASE + 18l;
    public static final long SLOT_ID_19 = SLOT_ID_BASE + 19l;
    public static final long SLOT_ID_20 = SLOT_ID_BASE + 20l;
    /**
     * SLOT_ID_21 is 61001, one above the banner id. The reward ids are 62002 and 62003.
     */
    public static final long SLOT_ID_21 = SLOT_TYPE_A + 1l;
    public static final long SLOT_ID_REWARD_A = SLOT_TYPE_B + 2l;
    public static final long SLOT_ID_REWARD_B = SLOT_TYPE_B + 3l;

    public static final long SLOT_ID_BANNER = SLOT_TYPE_A;
    public static final long SLOT_ID_INTERSTITIAL = SLOT_TYPE_C;
    /**
     * The interstitial id is 63000, and splash follows it at 63001.
     */
    public static final long SLOT_ID_SPLASH = SLOT_ID_INTERSTITIAL + 1;
}
