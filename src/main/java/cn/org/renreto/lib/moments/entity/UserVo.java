package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

/**
 * isChoice is selection state stored on the user itself, so it travels through serialisation with
 * the rest.
 */
public class UserVo implements Serializable {

    //id
    public String personId;
    //用户id
    public String userId;
    //手机号
    public String telephone;
    //真实姓名
    public String name;
    //头像地址
    public String avatar;
    //关注信息
    public boolean followed;
    //是否选中
    public boolean isChoice;
    //公司
    public String company;

}
