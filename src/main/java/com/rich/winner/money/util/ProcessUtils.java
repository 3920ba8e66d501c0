/*
 * Identifies which of the app's processes the code is running in. getProcessName matches the
 * current pid against the running-process list and caches the match in a static field. isProcess
 * compares that name with either the package name or the package name followed by ":" and a
 * suffix.
 */
package com.rich.winner.money.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    /**
     * Set only on a successful pid match; the package-name and "unknown" fallbacks are recomputed
     * on every call.
     */
    private static String processName;

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null || appProcesses.isEmpty()) {
                // 运行中的进程列表无app进程，返回包名作为进程名称
                return context.getPackageName();
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    return processName;
                }
            }
            // Reached when no listed process has the current pid.
            return "unknown";
        }
        return processName;
    }

    /**
     * 判断参数processName对应的进程是否是当前进程；当前进程名为空或不以包名开头时也返回true。
     *
     * @param context     上下文
     * @param processName 需要判断的进程名，为null时表示主进程
     * @return true 是当前进程，false 不是当前进程
     */
    public static boolean isProcess(Context context, String processName) {
        String currentProcess = getProcessName(context);
        String packageName = context.getPackageName();
        // The "unknown" fallback fails this prefix check, so when the pid is not found every query
        // returns true.
        if (!TextUtils.isEmpty(currentProcess) && currentProcess.startsWith(packageName)) {
            String pName;
            if (processName == null) {
                pName = packageName;
            } else {
                pName = packageName + ":" + processName;
            }
            // For processName "push", the expected name is the package name plus ":push"; null
            // expects the bare package name.
            return pName.equals(currentProcess);
        }
        return true;
    }
}
