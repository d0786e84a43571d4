/*
 * Holds one forward of a topic or circle post: its text, time, forwarding user and forward type.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

/**
 * Description：话题/群圈的动态的转发
 */
public class DynamicForwardVo implements Serializable {

    public String id;
    //转发信息
    public String content;
    //相对时间
    public long createTime;
    //用户
    public UserVo userVO;
    //转发类型：X：分享话题,Y：分享群圈
    public String type;

}
