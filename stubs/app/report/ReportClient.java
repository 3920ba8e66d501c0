// Stand-in for the report library's client: records and logs events instead of sending them.
package app.report;

import android.util.Log;

import com.belralix.falcon.rep.Reporter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportClient extends Reporter {
    private static final String TAG = "ReportClient";
    private final List<String> events = new ArrayList<>();

    public ReportClient() {
    }

    @Override
    public void logEvent(String event, String key, Object value) {
        record(event + " " + key + "=" + value);
    }

    @Override
    public void logEvent(String event, JSONObject content) {
        record(event + " " + content);
    }

    @Override
    public void logEvent(String event, Map<String, Object> content) {
        record(event + " " + content);
    }

    @Override
    public void logAdEvent(String adId, String event, String key, String value) {
        record("ad " + adId + " " + event + " " + key + "=" + value);
    }

    private synchronized void record(String entry) {
        events.add(entry);
        Log.i(TAG, entry);
    }
}
