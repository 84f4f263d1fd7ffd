// Stand-in for the NetEase NIM IM SDK, not the real SDK: written for this project with only what its code calls.
package com.netease.nimlib.sdk;

/** Online status handed to the online-status observers; KICKOUT: the account logged in on another device. */
public enum StatusCode {
    KICKOUT
}
