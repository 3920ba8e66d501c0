// Stand-in for the GameAnalytics SDK: keeps the session state and logs design events instead of sending them.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import com.gameanalytics.sdk.state.GAState;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";
    private static final List<String> designEvents = new ArrayList<>();

    // The stand-in has no app version, log level or automatic sessions to set: it always logs,
    // and sessions start and end only when the app says so.
    public static void configureAutoDetectAppVersion(boolean flag) {
    }

    public static void setEnabledInfoLog(boolean flag) {
    }

    public static void setEnabledVerboseLog(boolean flag) {
    }

    public static void setEnabledManualSessionHandling(boolean flag) {
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialized for " + activity.getClass().getName());
    }

    public static void startSession() {
        if (!GAState.sessionIsStarted()) {
            GAState.setSessionStarted(true);
            Log.i(TAG, "session started");
        }
    }

    public static void endSession() {
        if (GAState.sessionIsStarted()) {
            GAState.setSessionStarted(false);
            Log.i(TAG, "session ended");
        }
    }

    public static void addDesignEventWithEventId(String eventId) {
        synchronized (designEvents) {
            designEvents.add(eventId);
        }
        Log.i(TAG, "design event " + eventId);
    }
}
