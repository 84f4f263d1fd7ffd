/*
 * Holds a news item's header data: text and picture fields, two counters and two yes/no flags
 * stored as ints. The counters differ in type: comment_num is a string while like_num is an int,
 * so only like_num can be incremented directly.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 新闻详情：分享用的标题、简介、图片，计数和点赞/收藏状态（1 为是）。
 */
public class NewsDetailModel {

    private String title;
    private String synopsis;
    private String pic;
    /**
     * Text here but an int in NewsDetailCommentModel, so "9" must be parsed to 9 before the two
     * can be compared.
     */
    private String comment_num;
    private int like_num;
    private int is_like;
    private int is_collect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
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

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
