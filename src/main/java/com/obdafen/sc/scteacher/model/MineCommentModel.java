/*
 * Holds one "my comment" notification: the commenter's avatar, name, time and text, a second text
 * field own_content, and the target item's title, picture and web address. id and type are ints
 * that read 0 until set, while the target id r_id is a string.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 我的评论消息。type：1话题动态 2新闻；r_id 是目标 id；own_content 为空时不显示。
 */
public class MineCommentModel {

    private int id;
    /**
     * Reads 0 when missing, which is neither 1 nor 2.
     */
    private int type;
    private String r_id;
    private String go_url;
    private String head_pic;
    private String u_name;
    private String time;
    private String content;
    /**
     * May hold null or an empty string, which are distinct values; an emptiness test written as
     * own_content.isEmpty() throws NullPointerException on null.
     */
    private String own_content;
    private String title;
    /**
     * A single string here, while NewsDataModel.pic_url is a list of strings.
     */
    private String pic_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwn_content() {
        return own_content;
    }

    public void setOwn_content(String own_content) {
        this.own_content = own_content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
