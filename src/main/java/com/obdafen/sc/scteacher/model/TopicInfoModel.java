/*
 * Plain bean for a topic header: three strings with unchecked accessors, each null until set. The
 * image is a single address, unlike the list in TopicDynamicModel.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 话题头部：图片、标题、简介。
 */
public class TopicInfoModel {

    private String pic;
    private String title;
    private String content;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
