// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

/** The stand-in has no Xiaomi push channel: pushes reach the app through NIMClient.pushCustomNotification. */
public class NIMPushClient {
    public static void registerMiPush(Context context, String certificateName, String appId, String appKey) {
    }
}
