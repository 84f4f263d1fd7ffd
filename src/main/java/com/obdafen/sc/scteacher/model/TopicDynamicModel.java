/*
 * Mutable bean for one post under a topic: every field is private with a public getter and setter,
 * except type, which has a setter only. The comment preview is one nested
 * TopicDynamicCommentModel, not a list.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 话题下的一条动态：作者、内容、图片、点赞、评论数（数字字符串）和评论预览。
 */
public class TopicDynamicModel {

    /**
     * Post id as an int, while TopicListModel keeps its ids as strings.
     */
    private int d_id;
    private int u_id;
    private String u_name;
    private String head_pic;
    private String type;  // 1实名 2匿名
    private String content;
    /**
     * Image addresses in list order. The field is null until setPic is called.
     */
    private List<String> pic;
    private String time;
    /**
     * The like count is an int but comment_num is a string, so code that adds to counts must treat
     * the two differently.
     */
    private int like_num;
    /**
     * The flags are 1 and 2, so an unset int field (0) matches neither state.
     */
    private int is_like;  // 1已点赞 2未点赞
    private String comment_num;
    private TopicDynamicCommentModel comment;

    public int getD_id() {
        return d_id;
    }

    public void setD_id(int d_id) {
        this.d_id = d_id;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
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

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public TopicDynamicCommentModel getComment() {
        return comment;
    }

    public void setComment(TopicDynamicCommentModel comment) {
        this.comment = comment;
    }
}
