/*
 * Implements the tracker contract on the GameAnalytics SDK. Events become design events whose ids
 * are colon-joined segments. The channel comes from PackageUtils, is cut to eight characters and
 * is cached per instance, and the device id is delegated to DeviceUtils. Setup needs an Activity
 * and patches the SDK's recorded activity class after initialisation.
 */
package com.rich.winner.money.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.rich.winner.commonlibs.core.LogUtil;
import com.rich.winner.money.games.HomeActivity;
import com.rich.winner.money.util.DeviceUtils;
import com.rich.winner.money.util.PackageUtils;

import java.lang.reflect.Field;

public class GameAnalyticsTracker implements AnalyticsTracker {
    private static final String tag = "a";
    private String cachedChannel = "";

    // Points GameAnalytics' private activityId at HomeActivity via reflection
    private static void patchActivityId() {
        // Any reflection failure, such as the field being absent, is printed and swallowed, so
        // init still completes.
        try {
            Field activityIdField = GAPlatform.class.getDeclaredField("activityId");
            activityIdField.setAccessible(true);
            activityIdField.set(null, HomeActivity.class.getCanonicalName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
        // Does nothing unless the context is an Activity.
        if (context instanceof Activity) {
            GameAnalytics.configureAutoDetectAppVersion(true);
            GameAnalytics.setEnabledInfoLog(false);
            GameAnalytics.setEnabledVerboseLog(false);
            GameAnalytics.initializeWithGameKey((Activity) context, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
            GameAnalytics.setEnabledManualSessionHandling(true);
            patchActivityId();
        }
    }

    @Override
    public String getChannel(Context context) {
        // Once set, the cached value is never empty, so the lookup runs at most once per instance.
        // A channel of "abcdefgh42" is cut to "abcdefgh", while null or anything shorter than
        // eight characters becomes "default_lc".
        if (TextUtils.isEmpty(cachedChannel)) {
            String channel = PackageUtils.getChannelId("com.mw.borntobe.rich");
            if (channel != null && channel.length() >= 8) {
                cachedChannel = channel.substring(0, 8);
            } else {
                cachedChannel = "default_lc";
            }
        }

        return cachedChannel;
    }

    @Override
    public void reportEvent(Context context, String... events) {
        // Null or empty input sends nothing; ("mw_main", "mw_show") becomes the design event id
        // "mw_main:mw_show".
        if (events == null || events.length == 0) {
            return;
        }

        String eventId = TextUtils.join(":", events);
        LogUtil.instance.info(tag, "reportGAEvent = " + eventId);
        GameAnalytics.addDesignEventWithEventId(eventId);
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId();
    }
}
