/*
 * Plain bean with three string fields. The play count vv is text, so it can be shown as it is but
 * must be parsed before arithmetic.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 视频详情：标题、视频地址和播放次数。
 */
public class VideoInfoModel {

    private String title;
    private String video;
    private String vv;  // 播放次数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }
}
