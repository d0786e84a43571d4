/*
 * Pairs a member user with the id of the circle they belong to.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class MemberVo implements Serializable {

    //用户
    public UserVo member;
    //群圈编号
    public String learningCircleId;
}
