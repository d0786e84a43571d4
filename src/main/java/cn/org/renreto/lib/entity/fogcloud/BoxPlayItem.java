/*
 * Serializable sound-box playback item whose makeTime builds a display string from startTime and
 * endTime.
 */
package cn.org.renreto.lib.entity.fogcloud;

import cn.org.renreto.lib.utils.TimeUtils;

import java.io.Serializable;
import java.util.Locale;

public class BoxPlayItem implements Serializable {

    public String id;
    public String materialName;
    public String materialId;
    public String publishUserId;
    public String desc;
    public String coverUrl;
    public String url;
    public String[] tags;
    public int status;
    public long publishTime;
    public long startTime;
    public long endTime;
    public String title;
    public boolean favorite;

    public String makeTime() {
        String date = TimeUtils.g_long_2_str(startTime);
        String start = TimeUtils.chat_long_2_str(startTime);
        String end = TimeUtils.chat_long_2_str(endTime);
        // The date comes from startTime only, so a span that ends on a later day still shows one
        // date; the result has the form "date start-end".
        return String.format(Locale.CHINA, "%s %s-%s", date, start, end);
    }
}
