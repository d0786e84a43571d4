/*
 * Pairs a dynamic post id with a user; DynamicStarAdapter shows that user's avatar and name.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class DynamicStarVo implements Serializable {

    public String dynamicId;
    //用户
    public UserVo cUserVo;

}
