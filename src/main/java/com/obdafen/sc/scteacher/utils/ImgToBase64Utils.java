/*
 * Reads an image file, recompresses it at JPEG quality 50 into memory and returns it as a Base64
 * string, or null if closing the buffer throws.
 */
package com.obdafen.sc.scteacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImgToBase64Utils {
    /**
     * 转成base64,适用于较小图片
     * @param imgPath 原图路径
     * @return JPEG压缩后的base64字符串
     */
    public static String bitmap2StBase64(String imgPath) {
        // imgPath must name a file BitmapFactory can decode, because the bitmap is used below
        // without a check.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The full-size bitmap is encoded without scaling, so output length grows with the image's
        // pixel count.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        String encodedImage = null;
        try {
            baos.close();
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT wraps its output into lines, so the returned string contains line
            // breaks.
            encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }
}
