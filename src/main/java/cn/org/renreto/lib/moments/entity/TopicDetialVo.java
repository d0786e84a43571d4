/*
 * Carries a topic's detail: name, admins as both ids and users, avatar, description, creator,
 * read, follow and post counts, pin flag, and whether it is followed.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：话题详情
 */
public class TopicDetialVo implements Serializable {

    public String id;
    //话题名
    public String name;
    //话题管理员：管理员id
    public List<String> adminIds = new ArrayList<>();
    //话题管理员：管理员
    public List<UserVo> admins;
    public String avatar;
    //话题简介
    public String desc;
    //阅读数
    public long readNum;
    //创建人
    public String creatorId;
    //关注数
    public long followNum;
    //动态数
    public long dynamicNum;
    //是否置顶
    public int top;
    //是否关注
    public boolean followed;

}
