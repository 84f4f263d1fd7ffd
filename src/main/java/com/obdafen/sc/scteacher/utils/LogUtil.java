/*
 * Thin static wrappers over Android's Log that print only while isDebug is true. String.valueOf
 * turns a null tag or message into the text "null", so logging never fails on null.
 */
package com.obdafen.sc.scteacher.utils;

import android.util.Log;

/**
 * 日志开关; msg 可以为 null
 */
public class LogUtil {

    public static boolean isDebug = true;
    private static final String UI_TAG = "SCTeacher_UI";

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void ui(String msg) {
        if (isDebug) {
            Log.i(UI_TAG, String.valueOf(msg));
        }
    }
}
