/*
 * Bean for one media attachment of a course, with public fields and accessor pairs.
 */
package cn.org.renreto.lib.model;

/**
 * A media attachment of a course: URL, cover, length in seconds and type.
 */
public class CourseAttachmentInfo extends BaseModel {

    public String url;
    public String coverUrl;
    /**
     * Length in whole seconds, 0 when unset; for example, 125 means 2 minutes 5 seconds.
     */
    public int playSeconds;
    /**
     * A raw int with no values defined here.
     */
    public int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getPlaySeconds() {
        return playSeconds;
    }

    public void setPlaySeconds(int playSeconds) {
        this.playSeconds = playSeconds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
