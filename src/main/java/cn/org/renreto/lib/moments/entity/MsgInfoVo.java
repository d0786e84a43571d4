package cn.org.renreto.lib.moments.entity;

/**
 * Not Serializable, so it cannot be passed as a Serializable extra.
 */
public class MsgInfoVo {

    public UserVo sendUserVo;//发送人
    public String type;//消息类型：点赞或回复
    public String dynamicId;//动态iD
    public String content;//内容
    public long createTime;//创建时间

}
