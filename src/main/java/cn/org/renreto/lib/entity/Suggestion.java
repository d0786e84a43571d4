/*
 * Serializable feedback entry with its author, images, text and creation time, plus the replies to
 * it.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;
import java.util.List;

public class Suggestion implements Serializable{
    public String id;
    public String userId;
    public String userName;
    public String images;
    public String content;
    public long createTime;

    public List<SuggestionReply> replyList;
}
