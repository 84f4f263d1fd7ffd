/*
 * Pairs a comment total held as text with a preview list. Parse size before any arithmetic; with
 * size "4" and one preview entry, three comments are not in data.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 话题动态的评论块：size 是评论总数（数字字符串），data 是预览的评论。
 */
public class TopicDynamicCommentModel {

    private String size;
    private List<TopicDynamicCommentDatasModel> data;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<TopicDynamicCommentDatasModel> getData() {
        return data;
    }

    public void setData(List<TopicDynamicCommentDatasModel> data) {
        this.data = data;
    }
}
