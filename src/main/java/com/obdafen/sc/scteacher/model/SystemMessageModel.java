/*
 * Holds one system message in which every field, id and type included, is a string. The type check
 * against "1" is therefore a text comparison, and id needs parsing for any numeric use. Fields
 * stay null until set.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 系统消息。id 是分页游标和删除 id；type 为 "1" 时打开会员专区。
 */
public class SystemMessageModel {

    private String id;
    private String content;
    private String time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
}
