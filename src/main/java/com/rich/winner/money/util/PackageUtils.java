package com.rich.winner.money.util;

import android.content.pm.PackageManager;

import com.rich.winner.money.MyApplication;

public class PackageUtils {
    /**
     * The store the package was installed from, or null when unknown.
     */
    public static String getChannelId(String packageName) {
        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
        try {
            return packageManager.getInstallerPackageName(packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
