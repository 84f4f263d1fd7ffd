/*
 * Single-string result holder with no other fields; url stays null until set.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 一个地址：上传后的新头像地址，或学会网址。
 */
public class PersonalAvatarModel {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
