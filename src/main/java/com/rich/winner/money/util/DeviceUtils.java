/*
 * Reads the ANDROID_ID secure setting through the application's content resolver.
 */
package com.rich.winner.money.util;

import android.provider.Settings;

import com.rich.winner.money.MyApplication;

public class DeviceUtils {
    public static String getDeviceId() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
