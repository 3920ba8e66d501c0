/*
 * Shows string-resource toasts through the application context, so a toast keeps no reference to
 * the calling Activity.
 */
package com.rich.winner.money.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.mw.borntobe.rich.R;

public class ToastUtil {
    public static void showShortToast(Context context, @StringRes int resId) {
        // Call from a thread with a Looper, normally the main thread.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The "no network" toast.
     */
    public static void showDefaultToast(Context context) {
        showShortToast(context, R.string.mw_no_network);
    }
}
