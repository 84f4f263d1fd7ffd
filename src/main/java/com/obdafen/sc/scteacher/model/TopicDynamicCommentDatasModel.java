/*
 * Holds one preview comment under a topic post, with its ids, author names, text, a type and the
 * parent id f_id, all as strings. type has a setter but no getter, so only this class can read it.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 话题动态下预览的一条评论。f_id 为 "0" 是一级评论。
 */
public class TopicDynamicCommentDatasModel {

    private String c_id;
    private String c_uid;
    private String c_uname;
    private String reply_uname;
    private String content;
    private String type;  // 1实名 2匿名
    /**
     * The top-level marker is the exact string "0"; an unset f_id is null, not "0".
     */
    private String f_id;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_uid() {
        return c_uid;
    }

    public void setC_uid(String c_uid) {
        this.c_uid = c_uid;
    }

    public String getC_uname() {
        return c_uname;
    }

    public void setC_uname(String c_uname) {
        this.c_uname = c_uname;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }
}
