/*
 * Shares home letters, news and homework as cards through ZlzBase.ins().mKdAction.shareCardToChat.
 * Only TYPE_CHAT does anything; other type values return without sharing. Letter and homework
 * cards link through a custom scheme that carries the item id, while news cards use the news
 * item's own page URL.
 */
package cn.org.renreto.lib.utils;

import android.app.Activity;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.entity.HomeLetterInfo;
import cn.org.renreto.lib.entity.HomeNews;
import cn.org.renreto.lib.model.HomeworkResponse;

public class ZlzShareUtils {

    /**
     * The three share types take the values 1, 2 and 3.
     */
    public final static int TYPE_CHAT = 1;
    public final static int TYPE_WX = TYPE_CHAT + 1;
    public final static int TYPE_WX_CIRCLE = TYPE_WX + 1;
    public final static String SCHEME_ZLZ_JIASHU = "zlz_jiashu";
    public final static String SCHEME_ZLZ_ZUOYE = "zlz_zuoye";
    public final static String SCHEME_ZLZ_BREAK_AUTH = "zlz_break_auth";
    public final static String HOME_LETTER_PIC_URL = "http://img.share.example/homeletter.png";
    public final static String HOMEWORK_PIC_URL = "http://img.share.example/homework.png";
    public final static String BREAK_PIC_URL = "http://img.share.example/leave.png";

    public static final String getHomeLetterLink(String id) {
        // The link is the custom scheme, then SCHEME_ZLZ_JIASHU, then "?id=" and the id exactly as
        // given.
        return "cloudhub://" + SCHEME_ZLZ_JIASHU + "?id=" + id;
    }

    public static final String getNewsLink(String id) {
        return "http://pages.share.example/news_" + id + ".html";
    }

    /**
     * 分享家书
     */
    public static void shareHomeLetter(Activity act, HomeLetterInfo homeLetterInfo, int type) {
        if (type == TYPE_CHAT) {
            ZlzBase.ins().mKdAction.shareCardToChat(act, homeLetterInfo.title, getHomeLetterLink(homeLetterInfo.id), homeLetterInfo.content, HOME_LETTER_PIC_URL);
        }
    }

    /**
     * 分享新闻
     */
    public static void shareNews(Activity act, HomeNews newsInfo, int type) {
        if (type == TYPE_CHAT) {
            // The link comes from newsContent.h5Url, and the description is built by
            // makeShareContent.
            ZlzBase.ins().mKdAction.shareCardToChat(act, newsInfo.title,newsInfo.newsContent.h5Url, newsInfo.makeShareContent(), newsInfo.imgurl);
        }
    }

    /**
     * 分享作业
     */
    public static void shareHomeWork(Activity act, HomeworkResponse homeworkResponse, int type) {
        if (type == TYPE_CHAT) {
            // The link is built the same way as getHomeLetterLink but with SCHEME_ZLZ_ZUOYE, and
            // the homework's feel text is the card description.
            ZlzBase.ins().mKdAction.shareCardToChat(act, homeworkResponse.getTitle(), "cloudhub://" + SCHEME_ZLZ_ZUOYE + "?id=" + homeworkResponse.getId(), homeworkResponse.getFeel(), HOMEWORK_PIC_URL);
        }
    }
}
