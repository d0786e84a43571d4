package cn.org.renreto.lib.moments.entity;

/**
 * status is a plain String holding one of the four states below.
 */
public class SystemInfoVo {

    //邀请编号
    public String id;
    //群圈
    public LearningCircleInfoVo learningCircleVO;
    //申请人
    public UserVo applicant;
    //审核人
    public UserVo auditor;
    //状态： 待审核    审核通过     审核失败  已拒绝
    public String status;
    //时间
    public long createTime;

}
