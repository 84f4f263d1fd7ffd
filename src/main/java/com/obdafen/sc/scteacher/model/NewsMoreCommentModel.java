/*
 * Holds one row of the all-replies page, combining the author, avatar, time, text and like fields
 * of a top-level comment with the reply links f_id, reply_uid and reply_uname. Unlike
 * NewsChildCommentData.DataBean and NewsCommentData, every field here has both a getter and a
 * setter, so the reply links can be read back.
 */
package com.obdafen.sc.scteacher.model;

/**
 * "全部回复"页的一行：第 0 行是被回复的评论，其余是回复。is_like：1已点赞 2未点赞。
 */
public class NewsMoreCommentModel {

    /**
     * c_id, c_uid and reply_uid are strings, so comparing a poster with a reply target is a text
     * comparison, e.g. "7" equals "7" but not "07".
     */
    private String c_id;
    private String c_uid;
    private String c_uname;
    private String head_pic;
    private String time;
    private String content;
    /**
     * like_num and is_like are ints that read 0 until set; a 0 in is_like matches neither 1 nor 2.
     */
    private int like_num;
    private int is_like;
    private String f_id;
    private String reply_uid;
    private String reply_uname;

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

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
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

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }
}
