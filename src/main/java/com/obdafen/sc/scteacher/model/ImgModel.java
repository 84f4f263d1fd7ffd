/*
 * Single-string holder with no other fields; url stays null until set.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 上传动态图片后返回的图片地址。
 */
public class ImgModel {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
