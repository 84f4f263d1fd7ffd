/*
 * If the path already exists as a file rather than a directory, the result is false and nothing is
 * changed. Otherwise missing parent directories are created as well.
 */
package com.obdafen.sc.scteacher.utils;

import java.io.File;

public class FileUtils {

    /**
     * 确保目录存在: 已存在或创建成功返回true
     */
    public static boolean mkdirs(File dir) {
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }
}
