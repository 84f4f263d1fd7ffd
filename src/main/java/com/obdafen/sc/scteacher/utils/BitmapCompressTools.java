/*
 * compress first reads only the image bounds, then picks a power-of-two sample size, decodes the
 * smaller bitmap and writes it as JPEG at QUALITY. Each normal return after a successful decode
 * recycles the bitmap. Sampling only halves, so the result's long side is at most MAX_SIDE but can
 * be well below it. File I/O blocks, so call it off the main thread.
 */
package com.obdafen.sc.scteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obdafen.sc.scteacher.application.SCTeacherApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 缩小到长边不超过 MAX_SIDE, 以JPEG写入 <SD卡>/<包名>/cache/compress, 返回新文件路径.
 * 读不出图片或写不了文件时返回原路径.
 */
public class BitmapCompressTools {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example, a 4000x3000 image: 4000/1 and 4000/2=2000 are over 1280, 4000/4=1000 is not, so
        // inSampleSize is 4. For an unreadable file the bounds are -1, so the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Covers files that are missing or undecodable. The caller gets its own path back.
        if (bitmap == null) {
            return path;
        }

        File dir = new File(Environment.getExternalStorageDirectory(),
                SCTeacherApplication.getInstance().getPackageName() + "/cache/compress");
        if (!FileUtils.mkdirs(dir)) {
            bitmap.recycle();
            return path;
        }
        // The timestamp plus a path hash gives each call a new name. The same path compressed
        // twice yields two files, and nothing here deletes old ones.
        File outFile = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
        } catch (IOException e) {
            // The finally block still recycles the bitmap and closes the stream before the
            // original path is returned.
            return path;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outFile.getAbsolutePath();
    }
}
