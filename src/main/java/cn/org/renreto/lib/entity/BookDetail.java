/*
 * Full book record with view count, rating, the current user's own rating and favorite flag, and
 * related BookInfo entries. The nested BookComment holds one comment's author, avatar, time, text
 * and book title.
 */
package cn.org.renreto.lib.entity;

import java.util.List;

public class BookDetail {
    public String title;
    public String author;
    public String id;
    public String h5Url;
    public int pageview;
    public long publishTime;
    public int star;
    public int myStar;
    public boolean myFavorite;
    public String content;
    public String imgurl;

    public List<BookInfo> booksRelatedVOList;

    public static class BookComment {
        public String id;
        public String userName;
        public String userAvatar;
        public long commentTime;
        public String content;
        public String booksTitle;
    }
}
