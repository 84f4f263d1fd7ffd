/*
 * Plain holder for one assessment message in which every field, id and type included, is a string.
 * Checks such as type against "1" are therefore text comparisons, and any numeric use of id needs
 * parsing first. All fields stay null until set.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 测评消息。id 是分页游标和删除 id；type 为 "1" 时点击打开 go_url。
 */
public class EvaluationModel {

    private String id;
    private String title;
    private String time;
    private String type;
    private String go_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }
}
