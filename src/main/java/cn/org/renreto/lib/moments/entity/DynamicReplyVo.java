/*
 * Holds one top-level reply to a dynamic post, with its author and target user, and its nested
 * replies as ChildReplyVo items.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description：动态回复实体
 */
public class DynamicReplyVo implements Serializable {

    public String id;
    //动态
    public String dynamicId;
    //回复类型：回复、转发的评论、赞
    public String type;
    //父亲回复
    public String parentReplyId;
    //内容
    public String content;
    //回复人
    public UserVo userVO;
    //回复的人
    public UserVo replyUserVo;
    //回复时间
    public long createTime;
    //子容器
    public List<ChildReplyVo> childReplyVOList;

}
