/*
 * Static helpers that read device state through the application context. The device id is worked
 * out once per process and cached, trying sources in order until one gives a non-empty string. The
 * other methods read fresh values on every call.
 */
package com.obdafen.sc.scteacher.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obdafen.sc.scteacher.application.SCTeacherApplication;

import java.util.UUID;

/**
 * 设备信息: 设备号(每个请求的uuid)、网络、屏幕、SD卡
 */
public class DeviceUtil {

    /**
     * Cached for the life of the process, so a permission granted later changes nothing until
     * restart.
     */
    private static String deviceId;

    /**
     * 设备号: 有权限时取IMEI, 否则取ANDROID_ID, 都没有时由机型信息生成一个固定值
     */
    public static String imeiStr() {
        if (deviceId == null) {
            Context context = SCTeacherApplication.getInstance();
            String id = null;
            // IMEI is only tried when READ_PHONE_STATE is granted. Even then newer systems throw,
            // which the catch absorbs.
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    id = tm.getDeviceId();
                } catch (SecurityException e) {
                    // Android 10 起普通应用不能读IMEI
                }
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)) {
                // Last resort: nameUUIDFromBytes builds an MD5-based (version 3) UUID from the
                // build fields, so the same build values always give the same id.
                id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL + Build.SERIAL).getBytes()).toString();
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkOK() {
        ConnectivityManager cm = (ConnectivityManager) SCTeacherApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, so the result is false rather than an exception. Connected
        // does not prove internet access.
        return info != null && info.isConnected();
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 2dp at density 1.75
        // gives 3.5+0.5=4.0, so 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * SD卡是否可用
     */
    public static boolean isExitsSdcard() {
        // True only when storage is mounted read-write. Read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
