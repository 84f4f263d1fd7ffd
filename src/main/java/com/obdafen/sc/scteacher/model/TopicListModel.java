/*
 * Bean for one discover-page topic entry. All eight fields are strings, including the id and both
 * counts, so values are stored and read back as text and nothing here parses them.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 发现页的话题条目，以 JSON 缓存在 tb_discover 中。
 */
public class TopicListModel {

    /**
     * A string id, while TopicDynamicModel uses int ids, so compare ids as text.
     */
    private String topic_id;
    private String pic_url;
    private String tag_name;
    private String title;
    private String content;
    /**
     * The counts are text, so parse them before doing arithmetic; Integer.parseInt throws on
     * non-numeric text such as an empty string.
     */
    private String hit_num;
    private String comment_num;
    private String time;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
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

    public String getHit_num() {
        return hit_num;
    }

    public void setHit_num(String hit_num) {
        this.hit_num = hit_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
