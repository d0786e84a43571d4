/*
 * Public-field holder for a person's extra attributes: ids, work status and team name, with no
 * behaviour.
 */
package com.galvonex.domain;

public class ExtFlagBean {

    public String personId;
    /** 用户ID */
    public String wbUserId;
    /**用户工作状态*/
    public String workStatus;
    /**
     * 所属团队名称
     */
    public String teamName;
}
