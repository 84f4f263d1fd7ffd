/*
 * Groups the replies under one news comment: a total count carried as a string and a list of
 * DataBean replies. Because size and data arrive separately, size can exceed the length of data;
 * with size "5" and two entries in data, three replies are not in this object.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 新闻评论下的回复：size 是回复总数（数字字符串），data 是预览的回复。
 */
public class NewsChildCommentData {

    /**
     * Being text, size needs Integer.parseInt before any arithmetic, and parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String size;
    private List<DataBean> data;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条回复，显示为 "c_uname 回复 reply_uname: content"。is_like：1已点赞 2未点赞。
     */
    public static class DataBean {

        private String c_id;
        private String c_uid;
        private String c_uname;
        private String content;
        /**
         * An unset is_like reads 0, which matches neither 1 nor 2.
         */
        private int is_like;
        private int like_num;
        private String reply_uname;
        /**
         * f_id and reply_uid have setters but no getters, so outside code can store them but only
         * this class can read them.
         */
        private String f_id;
        private String reply_uid;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public String getReply_uname() {
            return reply_uname;
        }

        public void setReply_uname(String reply_uname) {
            this.reply_uname = reply_uname;
        }

        public void setF_id(String f_id) {
            this.f_id = f_id;
        }

        public void setReply_uid(String reply_uid) {
            this.reply_uid = reply_uid;
        }
    }
}
