/*
 * Serializable reply to a feedback entry, linked back to it by suggestionId, with the replier's
 * name and avatar.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class SuggestionReply implements Serializable{
    public String id;
    public String suggestionId;
    public String userId;  //User Id
    public String avatar;
    public String userName;
    public String content;   // Message
    public long createTime;
}
