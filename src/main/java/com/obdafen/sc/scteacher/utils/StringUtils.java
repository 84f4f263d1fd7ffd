/*
 * Null-tolerant checks for blank strings and removal of all whitespace.
 */
package com.obdafen.sc.scteacher.utils;

public class StringUtils {

    /**
     * null或只有空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 去掉所有空白(空格、换行、全角空格), null 得到 ""
     */
    public static String ridEmpty(String str) {
        if (str == null) {
            return "";
        }
        // Without the UNICODE flag, \s covers only ASCII whitespace, so the ideographic space
        // U+3000 is listed separately.
        return str.replaceAll("[\\s\\u3000]", "");
    }
}
