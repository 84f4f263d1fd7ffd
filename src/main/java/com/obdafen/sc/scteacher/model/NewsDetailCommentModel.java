/*
 * Combines one page of NewsCommentData rows with the news item's comment and like totals held as
 * ints, so a NewsDetailCommentChangeEvent size can be added to comment_num directly, e.g. 10 +
 * (-1) = 9.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 新闻评论页：一页一级评论，以及新闻的评论总数和点赞数。
 */
public class NewsDetailCommentModel {

    private int comment_num;
    private int like_num;
    private List<NewsCommentData> data;

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public List<NewsCommentData> getData() {
        return data;
    }

    public void setData(List<NewsCommentData> data) {
        this.data = data;
    }
}
