/*
 * Serializable live entry with top, deleted and released flags, creation audit data and nested
 * content. HomeLiveContent turns its own times and status code into display text, using TimeUtils
 * to format the times.
 */
package cn.org.renreto.lib.entity;

import cn.org.renreto.lib.utils.TimeUtils;

import java.io.Serializable;
import java.util.Locale;

public class HomeLiveVo implements Serializable {
    public String id;
    public String publisherId;
    public long publishTime;
    public int top;
    public boolean deleted;
    public boolean released;

    public HomeLiveCreation creation;
    public HomeLiveContent liveContent;

    public static class HomeLiveCreation implements Serializable{
        public long createTime;
        public String creatorId;
        public long updateTime;
        public String updatorId;
    }

    public static class HomeLiveContent implements Serializable{
        public String title;
        public String introduction;
        public String catalogueId;
        public String liveurl;
        public String h5url;
        public String reviewurl;
        public String imgurl;
        public long startTime;
        public long endTime;
        public int liveStatus; //直播状态：1 未开始 2 直播中 3 直播结束

        /**
         * Fills "%s %s-%s" with the g_long_2_str text of startTime, then the chat_long_2_str texts
         * of startTime and endTime; only startTime feeds the first part.
         */
        public String makeTime(){
            String date = TimeUtils.g_long_2_str(startTime);
            String start = TimeUtils.chat_long_2_str(startTime);
            String end = TimeUtils.chat_long_2_str(endTime);
            return String.format(Locale.CHINA, "%s %s-%s", date, start, end);
        }

        public String makeStatusString(){
            String res = "";
            // Maps 1, 2 and 3 to their status labels; any other value, including an unset 0,
            // yields an empty string.
            switch (liveStatus) {
                case 1:
                    res = "未开始";
                    break;
                case 2:
                    res = "直播中";
                    break;
                case 3:
                    res = "直播结束";
                    break;
            }
            return res;
        }
    }

}
