/*
 * Tells whether the code runs in the app's main process. It finds the current pid among the
 * running app processes and compares that process's name with the package name.
 */
package com.obdafen.sc.scteacher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ThreadUtils {

    /**
     * 是否在主进程 (进程名等于包名; 云信SDK另有自己的进程)
     */
    public static boolean inMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, or no entry with this pid, yields a null name, and inMainProcess then
        // answers false.
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
