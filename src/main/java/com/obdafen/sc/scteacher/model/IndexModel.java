/*
 * Groups the three parts of the home screen data into one object, and each part stays null until
 * set. TestBean subclasses TestModel without adding members. BannerBean and NewsBean are static
 * nested classes, so they can be created without an enclosing IndexModel, and NewsBean's list
 * reuses NewsDataModel as its entry type.
 */
package com.obdafen.sc.scteacher.model;

import java.util.List;

/**
 * 首页数据：测评进度、轮播图和三个新闻分类。整个对象以 JSON 缓存在 tb_index 中，
 * 所以每个字段都有 getter/setter，内部类为 public static。
 */
public class IndexModel {

    private TestBean test;  // 测评进度
    private List<BannerBean> banner;  // 轮播图
    private List<NewsBean> news;  // 新闻分类 tab

    public TestBean getTest() {
        return test;
    }

    public void setTest(TestBean test) {
        this.test = test;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public void setNews(List<NewsBean> news) {
        this.news = news;
    }

    /**
     * test_step 为 "1" 或 "3" 时提示 message，否则打开 test_url。
     */
    public static class TestBean extends TestModel {
    }

    /**
     * go_url 为空时不可点击；pic 是轮播图片地址。
     */
    public static class BannerBean {

        private String go_url;
        private String pic;

        public String getGo_url() {
            return go_url;
        }

        public void setGo_url(String go_url) {
            this.go_url = go_url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }

    /**
     * name 是 tab 标题，data 是该分类的第一页新闻。
     */
    public static class NewsBean {

        private String name;
        /**
         * Null until set, so a tab with no data list is distinct from a tab whose list is empty.
         */
        private List<NewsDataModel> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<NewsDataModel> getData() {
            return data;
        }

        public void setData(List<NewsDataModel> data) {
            this.data = data;
        }
    }
}
