/*
 * Declares the abstract event-logging API and hands out one shared implementation, created lazily
 * while holding the lock on the static holder so that concurrent first callers receive the same
 * object.
 */
package com.belralix.falcon.rep;

import app.report.Holder;
import app.report.ReportClient;

import androidx.annotation.Keep;

import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class Reporter {

    public abstract void logEvent(String event, String key, Object value);

    public abstract void logEvent(String event, JSONObject content);

    public abstract void logEvent(String event, Map<String, Object> content);

    public abstract void logAdEvent(String adId, String event, String key, String value);

    public static final Holder<Reporter> single = new Holder<Reporter>() {
    };

    public static Reporter getReporter() {
        Holder<Reporter> holder = Reporter.single;
        Reporter instance;
        // lazily create the shared client
        synchronized (holder) {
            // Checked under the lock so only the first caller builds the client; later calls reuse
            // it.
            if (holder.instance == null) {
                holder.instance = new ReportClient();
            }
            instance = holder.instance;
        }
        return instance;
    }
}
