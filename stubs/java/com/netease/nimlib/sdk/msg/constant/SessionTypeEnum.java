// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk.msg.constant;

/** Only named by the app's code; the stand-in uses no session type. */
public enum SessionTypeEnum {
}
