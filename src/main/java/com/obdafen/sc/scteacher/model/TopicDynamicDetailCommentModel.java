/*
 * Serializable comment record whose ids, names, picture, time, type and content are all Strings,
 * with depth as the only int. Each field has a plain getter and setter with no checks, so unset
 * strings stay null and depth stays 0.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

public class TopicDynamicDetailCommentModel implements Serializable {

    /**
     * The ids here are Strings, so comparing two of them needs equals rather than ==.
     */
    private String c_uid;
    private String head_pic;
    private String reply_uname;
    private String c_uname;
    private String reply_uid;
    private String f_id;
    private String c_id;
    private String time;
    private String type;
    private String content;
    /**
     * The only numeric field; nothing here keeps it non-negative, so setDepth stores any int it is
     * given.
     */
    private int depth;

    public String getC_uid() {
        return c_uid;
    }

    public void setC_uid(String c_uid) {
        this.c_uid = c_uid;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getC_uname() {
        return c_uname;
    }

    public void setC_uname(String c_uname) {
        this.c_uname = c_uname;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
