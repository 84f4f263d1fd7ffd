/*
 * Serializable record of one picked image: a URL, a second string form of the picture and an int
 * position. Each has a plain getter and setter with no checks, so unset strings stay null.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

/**
 * 选择的图片　的bean
 */
public class SelectedImgsModel implements Serializable {

    private String picUrl;
    private String picBaseStr;
    /**
     * No range check is made; setPosition stores any int.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPicBaseStr() {
        return picBaseStr;
    }

    public void setPicBaseStr(String picBaseStr) {
        this.picBaseStr = picBaseStr;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
