/*
 * Plain bean for server version data. versionNo and is_must are ints, so an unset is_must reads as
 * 0, which is not the forced-update value 1.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 版本信息：服务器上的版本号 versionNo，is_must 为 1（Const.MUST_UPDATE_VERSION）时强制更新，
 * content 是更新说明。
 */
public class VersionModel {

    private int versionNo;
    private int is_must;
    private String content;

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public int getIs_must() {
        return is_must;
    }

    public void setIs_must(int is_must) {
        this.is_must = is_must;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
