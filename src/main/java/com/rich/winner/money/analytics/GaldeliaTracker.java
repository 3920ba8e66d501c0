/*
 * Holds one lazily created GaldeliaSDK instance in a static field and forwards event names to it.
 * The SDK is created and connected on first use.
 */
package com.rich.winner.money.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.rich.winner.commonlibs.core.LogUtil;
import com.rich.winner.money.MyApplication;
import com.galdelia.android.GaldeliaSDK;

public class GaldeliaTracker {
    private static final String apiKey = "YOUR_GALDELIA_API_KEY";
    private static GaldeliaSDK sdk;

    public static void init(Context context) {
        if (sdk != null) {
            return;
        }
        sdk = GaldeliaSDK.getInstance(context, apiKey);

        String testAdvertisingId = "";
        if (TextUtils.isEmpty(testAdvertisingId)) {
            sdk.connect();
        } else {
            sdk.connect(testAdvertisingId);
        }
    }

    /**
     * This may be called before init: a null SDK is first created from the application instance,
     * and then the name is logged and sent.
     */
    public static void reportEvent(String eventName) {
        if (sdk == null) {
            init(MyApplication.getInstance());
        }

        LogUtil.instance.info("TAG", "reportGaldeliaEvent = " + eventName);
        sdk.eventWithName(eventName);
    }
}
