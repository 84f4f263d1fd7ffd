/*
 * Holds one registered meeting with both its summary fields (title, start and end dates, status)
 * and its detail fields (HTML content, payment time, order number, receipt flags and form
 * address). Dates and times stay as unparsed strings.
 */
package com.obdafen.sc.scteacher.model;

/**
 * 已报名的会议，也是会议详情。以 JSON 缓存在 meetinglist0..2 中。
 * status：1待参会 2已参会 3待回执 其他已回执；content 为 HTML。
 */
public class MeetingListModel {

    /**
     * An int id, whereas MeetingModel's meet_id is a string, so matching the two needs a
     * conversion, e.g. 12 and "12".
     */
    private int id;
    private String title;
    private String startdate;
    private String enddate;
    /**
     * An int, so a missing status reads 0, which is none of 1, 2 or 3.
     */
    private int status;
    private String paydate;  // 支付时间
    private String order;  // 订单号
    private String content;
    /**
     * Both receipt flags read false until they are set.
     */
    private boolean need_reply;  // 是否需要回执
    private boolean is_reply;  // 是否已填回执
    private String formUrl;  // 回执表单地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getNeed_reply() {
        return need_reply;
    }

    public void setNeed_reply(boolean need_reply) {
        this.need_reply = need_reply;
    }

    public boolean getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(boolean is_reply) {
        this.is_reply = is_reply;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }
}
