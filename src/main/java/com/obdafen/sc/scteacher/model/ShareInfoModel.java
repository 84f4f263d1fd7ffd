/*
 * Bundles four share strings so that they travel as one Intent extra; every field is a String,
 * which is itself Serializable, so the whole object serializes.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

/**
 * 新闻分享信息，经 Intent（share_info）传递，所以可序列化。
 */
public class ShareInfoModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or renaming a field changes it and stops older serialized copies from being read.
     */
    private String shareNewsUrl;
    private String shareTitle;
    private String shareDescribe;
    private String sharePic;

    public String getShareNewsUrl() {
        return shareNewsUrl;
    }

    public void setShareNewsUrl(String shareNewsUrl) {
        this.shareNewsUrl = shareNewsUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }
}
