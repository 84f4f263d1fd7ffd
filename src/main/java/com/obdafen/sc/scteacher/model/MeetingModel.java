/*
 * Holds one meeting notification in which every field, ids and type included, is a string. Checks
 * such as type against "2" are therefore text comparisons, and any numeric use of id as a paging
 * cursor needs parsing first.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 会议消息。type 为 "2" 打开回执页 go_url，其他按 meet_id 打开会议详情；
 * id 是分页游标和删除 id。
 */
public class MeetingModel {

    private String id;
    private String title;
    private String content;
    private String time;
    private String type;
    /**
     * Text form of a meeting id; MeetingListModel.id is an int, so "12" must be parsed to 12
     * before the two can match.
     */
    private String meet_id;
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

    public String getMeet_id() {
        return meet_id;
    }

    public void setMeet_id(String meet_id) {
        this.meet_id = meet_id;
    }

    public String getGo_url() {
        return go_url;
    }

    public void setGo_url(String go_url) {
        this.go_url = go_url;
    }
}
