/*
 * Public-field record of one news entry: link, picture, title, time and id.
 */
package com.obdafen.sc.scteacher.model;

public class CollectionModel {

    public String go_url;
    public String pic;
    public String title;
    public String time;
    public int news_id;
}
