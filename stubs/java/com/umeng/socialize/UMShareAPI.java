// Stand-in for the Umeng share SDK, not the real SDK: written for this project with only what its code calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * In the real SDK onActivityResult passes a platform app's answer on to the share listener. The
 * stand-in's shares complete inside ShareAction.open, so no result is ever pending here.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
