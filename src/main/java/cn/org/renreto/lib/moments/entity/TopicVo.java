/*
 * Carries a topic's basic data: id, name, admins, avatar, description, creator and pin flag.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description：话题/话题管理
 */
public class TopicVo implements Serializable {

    public String id;
    //话题名
    public String name;
    public List<UserVo> admins;
    public String avatar;
    //话题简介
    public String desc;
    public String creatorId;
    //是否置顶
    public int top;

}
