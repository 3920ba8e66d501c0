// Stand-in for GameAnalytics' session state.
package com.gameanalytics.sdk.state;

public class GAState {
    private static boolean sessionStarted;

    public static boolean sessionIsStarted() {
        return sessionStarted;
    }

    /** Set by GameAnalytics.startSession/endSession. */
    public static void setSessionStarted(boolean started) {
        sessionStarted = started;
    }
}
