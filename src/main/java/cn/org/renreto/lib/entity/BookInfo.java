/*
 * Book list item: id, title, image URL, publish time, views and stars.
 */
package cn.org.renreto.lib.entity;

public class BookInfo {
    public String id;
    public String title;
    public String imgurl;
    public long publishTime;
    public int pageview;
    public int star;

}
