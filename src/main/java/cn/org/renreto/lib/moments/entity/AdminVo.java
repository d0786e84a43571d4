package cn.org.renreto.lib.moments.entity;

/**
 * Description：创建人、话题管理员、群圈管理员实体
 */
public class AdminVo {

    /**
     * Plain holder of public fields and, unlike most entities here, not Serializable.
     */
    public String id;
    //用户
    public String userId;
    //头像
    public String avatar;
    //昵称
    public String name;
    //公司
    public String company;

}
