/*
 * Links a user to a dynamic post through a praise or reply type.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class DynamicRefersVo implements Serializable {

    //动态号
    public String dynamicId;
    //点赞或回复选项
    public String type;
    //用户
    public UserVo referUserVo;

}
