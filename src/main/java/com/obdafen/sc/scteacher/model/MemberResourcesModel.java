/*
 * Describes one member-resource column as a name, an int type and a list of DataBean items.
 * DataBean carries the fields of every item kind at once (cover, issue number, PDF address, web
 * address, date, summary, id), so an item of one kind leaves the rest unset: null for the strings
 * and 0 for id.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 会员专属资源的一个栏目。type：1电子期刊 2会议纪要 3视频。
 * 栏目和 DataBean 列表都以 JSON 缓存（memberzone1..4）。
 */
public class MemberResourcesModel {

    private String name;  // 栏目名
    /**
     * An int, so a missing type reads 0, outside the range 1 to 3.
     */
    private int type;
    /**
     * Null until set; a null list and an empty list are distinct states.
     */
    private List<DataBean> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 资源条目，也是资讯、论文、期刊、视频列表的条目。
     */
    public static class DataBean {

        private int id;  // 视频 id
        private String title;
        private String pic;  // 封面
        private String period;  // 期数
        private String pdf;  // 期刊 pdf 地址
        private String gourl;  // 网页地址
        /**
         * Kept as the raw string; no date parsing happens in this class.
         */
        private String newstime;
        private String content;  // 摘要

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPdf() {
            return pdf;
        }

        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        public String getGourl() {
            return gourl;
        }

        public void setGourl(String gourl) {
            this.gourl = gourl;
        }

        public String getNewstime() {
            return newstime;
        }

        public void setNewstime(String newstime) {
            this.newstime = newstime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
