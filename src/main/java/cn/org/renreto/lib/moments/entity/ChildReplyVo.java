/*
 * Carries one nested reply under a dynamic post: who replied, to whom, and whether the parent's
 * name is shown.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

/**
 * Description：动态回复实体
 */
public class ChildReplyVo implements Serializable {

    public String id;
    //动态
    public String dynamicId;
    //回复类型：回复、转发的评论、赞
    public String type;
    //父亲回复
    public String parentReplyId;
    //内容
    public String content;
    //是否是最高层父亲的兄弟回复，如果是，需要展示父亲名字，如果否，则不需展示
    public boolean brotherReply;
    //回复人
    public UserVo userVO;
    //回复的人
    public UserVo replyUserVo;
    //回复时间
    public long createTime;

}
