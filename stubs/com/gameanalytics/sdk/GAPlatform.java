// Stand-in for GameAnalytics' platform class: only the activity id the app sets by reflection.
package com.gameanalytics.sdk;

public class GAPlatform {
    private static String activityId;
}
