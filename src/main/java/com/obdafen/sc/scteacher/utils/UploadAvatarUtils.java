/*
 * Gives the screen width in pixels by delegating to DeviceUtil.
 */
package com.obdafen.sc.scteacher.utils;

import android.content.Context;

public class UploadAvatarUtils {

    /**
     * 屏幕宽度(px), 裁剪框用
     */
    public static int getScreenWidth(Context context) {
        return DeviceUtil.getScreenWidth(context);
    }
}
