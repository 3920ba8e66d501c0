/*
 * Contract for an analytics backend: setup, event reporting from string segments, and channel and
 * device-id lookup.
 */
package com.rich.winner.money.analytics;

import android.content.Context;

public interface AnalyticsTracker {

    void init(Context context);

    void reportEvent(Context context, String... events);

    String getChannel(Context context);

    String getDeviceId(Context context);
}
