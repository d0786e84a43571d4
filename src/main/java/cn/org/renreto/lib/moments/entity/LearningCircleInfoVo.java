/*
 * Carries a circle's summary: name, avatar, counts, audit rule, creator, admins, class-circle
 * flag, and the current user's admin flag and join status.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description：群圈
 */
public class LearningCircleInfoVo implements Serializable {

    public String id;
    //学圈名
    public String name;
    //头像
    public String avatar;
    //动态数
    public long dynamicNum;
    //成员数
    public long memberNum;
    //是否需要管理员审核
    public boolean needAdminAudit;
    //创建人
    public UserVo createUser;
    //群圈管理员
    public List<UserVo> circleAdmins;
    //是否为班组群圈
    public boolean classCircle;
    //当前用户是否为群圈管理员
    public boolean learningCircleAdmin;
    public int joinStatus;

}
