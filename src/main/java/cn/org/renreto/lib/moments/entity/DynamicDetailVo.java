package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Full post detail. originDynamicVO nests another DynamicDetailVo, so serialising a forward also
 * writes the whole origin chain.
 */
public class DynamicDetailVo implements Serializable {

    public String id;
    //动态所属用户
    public UserVo userVO;
    //发表者是否是话题管理员
    public boolean topicAdmin;
    //发表者是否是群圈管理员
    public boolean learningCircleAdmin;
    //视频地址：如果类型为V，则此字段不为空
    public String videoUrl;
    //视频缩略图：如果类型为V，则此字段不为空
    public String videoPreviewPicUrl;
    /**
     * A plain boolean that defaults to false when the field is absent.
     */
    public boolean deleted;


    //相对时间
    public long createTime;
    // 内容
    public String content;
    //话题
    public TopicVo topicVO;
    //栏目
    public ColumnVo columnVO;
    //群圈ID
    public String learningCircleId;
    //原始动态
    public DynamicDetailVo originDynamicVO;
    //父动态id
    public String parentDynamicId;

    //动态类型：
    // G：普通，F：朋友圈转发,X:分享话题,Y:分享群圈留言,V：视频,R:话题留言转发,Q:群圈留言转发
    public String type;
    //发送的图片
    public List<String> picUrls;
    // 阅读数
    public long readNum;
    // 点赞数
    public long praiseNum;
    // 回复数
    public long replyNum;
    // 转发数
    public long forwardNum;
    //是否已点赞
    public boolean praised;
    //置顶2群圈
    public int top2LearningCircle;
    //置顶2栏目
    public int top2Column;
    //置顶2大厅
    public int top2Hall;
    //置顶2话题
    public int top2Topic;

}
