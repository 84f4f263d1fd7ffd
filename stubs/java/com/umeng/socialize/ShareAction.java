// Stand-in for the Umeng share SDK, not the real SDK: written for this project with only what its code calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * open() stands in for the share board and the chosen platform: it shares the media to the first
 * platform of the display list and reports to the callback as the SDK does when a share completes,
 * onStart(platform) then onResult(platform), on the calling thread.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = displayList[0];
        callback.onStart(platform);
        callback.onResult(platform);
    }
}
