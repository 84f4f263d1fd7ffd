package com.obdafen.sc.scteacher.model;

/**
 * 云信自定义系统通知的内容，由 Gson 按字段名解析。
 * type：1评价 2会议 3我的评论 4消息 5内容更新；content 是该类消息的缩略信息。
 */
public class CustomTypeModel {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
