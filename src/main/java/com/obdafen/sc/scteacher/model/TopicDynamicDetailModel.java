/*
 * Holds one topic post with its author, topic title, text, picture list, time, counters, like
 * state and comment list. The counter types are mixed: like_num is an int, while hits and
 * comment_num are strings. Changing comment_num therefore means parsing and reformatting, e.g. "3"
 * to 3, plus 1, back to "4".
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 话题动态详情，含完整的评论列表。title 是话题标题。
 */
public class TopicDynamicDetailModel {

    /**
     * An int author id that reads 0 until set, while the comment models keep user ids such as
     * c_uid as strings.
     */
    private int u_id;
    private String u_name;
    private String head_pic;
    private String title;
    private String content;
    /**
     * Null until set; get(0) throws on a null or an empty list.
     */
    private List<String> pic;
    private String time;
    private int like_num;
    private int is_like;  // 1已点赞 2未点赞
    private String hits;  // 浏览数
    private String comment_num;
    /**
     * Null until set, which is distinct from an empty list on a post with no comments.
     */
    private List<TopicDynamicDetailCommentModel> comment;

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

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public List<TopicDynamicDetailCommentModel> getComment() {
        return comment;
    }

    public void setComment(List<TopicDynamicDetailCommentModel> comment) {
        this.comment = comment;
    }
}
