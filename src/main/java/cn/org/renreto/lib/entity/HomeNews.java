/*
 * Serializable news item with optional nested content; the helper methods choose the image and
 * share text from the top level or the nested content.
 */
package cn.org.renreto.lib.entity;

import android.text.TextUtils;

import cn.org.renreto.lib.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class HomeNews implements Serializable {
    public String id;
    public String publisher;
    public String title;
    public String imgurl;
    public int pageview;
    public long publishTime;
    public NewsContent newsContent;
    public boolean released;

    public String makeImgUrl(){
        // Prefers the nested image URL whenever newsContent exists, even if that URL is null.
        return newsContent!=null?newsContent.imgurl:imgurl;
    }

    public String makeShareTitle(){
        String shareTitle = null;
        // Takes the top-level title first, then the nested title; returns null when both are
        // empty.
        if (!TextUtils.isEmpty(title)) shareTitle = title;
        else if(newsContent != null && !TextUtils.isEmpty(newsContent.title)) shareTitle = newsContent.title;
        return shareTitle;
    }

    public String makeShareContent(){
        // Author and a space when content exists, then the getTimeDay3 text of publishTime;
        // without content only the time text remains.
        StringBuilder s = new StringBuilder();
        if (newsContent != null){
            s.append(newsContent.author).append(" ");
        }
        s.append(TimeUtils.getTimeDay3(publishTime));
        return s.toString();
    }

    public static class NewsContent{
        public String title;
        public String author;
        public String content;
        public String h5Url;
        public String imgurl;
        public List<String> labels;
    }
}
