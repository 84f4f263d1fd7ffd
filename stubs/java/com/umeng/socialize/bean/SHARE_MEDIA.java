// Stand-in for the Umeng share SDK, not the real SDK: written for this project with only what its code calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
