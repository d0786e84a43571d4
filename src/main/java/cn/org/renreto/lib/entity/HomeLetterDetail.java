/*
 * Extends HomeLetterInfo with the author, a liked count, the names of users who liked it and its
 * comments. Each LetterComment carries sender, time, type and teacher flag, plus a CommentMessage
 * holding an image URL, text, a long named timelong and a voice URL.
 */
package cn.org.renreto.lib.entity;

import java.util.List;

public class HomeLetterDetail extends HomeLetterInfo {
    public String userId;
    public String userName;
    public String avatar;
    public int liked;
    public List<String> likeUserNameList;
    public List<LetterComment> comment;
    public static class LetterComment{
        public String id;
        public String homeworkId;
        public String homeLetterId;
        public String userId;
        public String userName;
        public String avatar;
        public long createTime;
        public int type;
        public boolean teacher;
        public CommentMessage msg;
    }

    public static class CommentMessage{
        public String imgUrl;
        public String content;
        public long timelong;
        public String voiceUrl;
    }

}
