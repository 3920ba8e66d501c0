// Stand-in for the Galdelia analytics SDK: records and logs named events instead of sending them.
package com.galdelia.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GaldeliaSDK {
    private static final String TAG = "GaldeliaSDK";
    private static GaldeliaSDK instance;

    private final Context context;
    private final String apiKey;
    private final List<String> events = new ArrayList<>();
    private boolean connected;

    private GaldeliaSDK(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public static synchronized GaldeliaSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new GaldeliaSDK(context, apiKey);
        }
        return instance;
    }

    public void connect() {
        connected = true;
        Log.i(TAG, "connected for " + context.getPackageName() + " with key " + apiKey);
    }

    public void connect(String testAdvertisingId) {
        connected = true;
        Log.i(TAG, "connected for " + context.getPackageName() + " with key " + apiKey
                + " and test id " + testAdvertisingId);
    }

    public synchronized void eventWithName(String name) {
        events.add(name);
        Log.i(TAG, "event " + name + (connected ? "" : " (not connected)"));
    }
}
