/*
 * Gathers build, locale, app version and device id into a string map, one form field per entry.
 */
package com.rich.winner.money.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device profile sent with getProfile.
 */
public class DeviceInfo {
    public static Map<String, String> build(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // The int SDK level is turned into text for the map.
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        // Language and country joined by an underscore, e.g. en_US.
        info.put("locale", Locale.getDefault().toString());
        info.put("appVersion", AppUtils.getVersionName(context));
        info.put("deviceId", DeviceUtils.getDeviceId());
        return info;
    }
}
