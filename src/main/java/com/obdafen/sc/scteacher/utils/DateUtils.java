/*
 * Formats a Date with a new SimpleDateFormat built on each call, so no formatter state is shared
 * between callers. Names and digits follow the device's default locale.
 */
package com.obdafen.sc.scteacher.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按格式输出日期, 如 "yyyyMMddHHmmss"
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
