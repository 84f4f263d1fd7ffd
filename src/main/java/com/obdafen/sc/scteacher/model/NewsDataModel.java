/*
 * Holds one news list row in which every value is text, the counts and layout code included, plus
 * a list of picture addresses. It is also the entry type of IndexModel.NewsBean's data list.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 新闻列表条目。layout 为 "2" 时是单图布局，显示 pic_url 的第一张。
 * 随 IndexModel 一起缓存，所以每个字段都有 getter/setter。
 */
public class NewsDataModel {

    private String news_id;
    private String go_url;
    private String layout;
    /**
     * Reading the first picture with get(0) throws IndexOutOfBoundsException on an empty list and
     * NullPointerException when the list is null.
     */
    private List<String> pic_url;
    private String title;
    private String type_name;  // 标签
    /**
     * The counts are strings, so updating one means parsing and reformatting, e.g. "12" to 12,
     * plus 1, back to "13".
     */
    private String hit_num;  // 浏览数
    private String comment_num;  // 评论数

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<String> getPic_url() {
        return pic_url;
    }

    public void setPic_url(List<String> pic_url) {
        this.pic_url = pic_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getHit_num() {
        return hit_num;
    }

    public void setHit_num(String hit_num) {
        this.hit_num = hit_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }
}
