package com.obdafen.sc.scteacher.model;

/**
 * 消息首页的一条汇总（api/teacher/getMessageList）：type 为消息类型（1 测评，2 会议，3 我的评论，4 系统消息），
 * title 为该类最新一条消息的标题。MainActivity 的消息区读取它，并缓存在 messagehome 表。
 */
public class MessageHomePageModel {

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
