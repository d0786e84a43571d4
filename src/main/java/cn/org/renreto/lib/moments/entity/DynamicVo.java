package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;
import java.util.List;

/**
 * List form of a post. Topic and column are referenced by id, whereas DynamicDetailVo embeds
 * TopicVo and ColumnVo objects.
 */
public class DynamicVo implements Serializable {

    public String id;
    //动态所属用户
    public UserVo userVO;
    //视频地址：如果类型为V，则此字段不为空
    public String videoUrl;
    //视频缩略图：如果类型为V，则此字段不为空
    public String videoPreviewPicUrl;
    //相对时间
    public long createTime;
    // 内容
    public String content;
    //话题ID
    public String topicId;
    //栏目ID
    public String columnId;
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
    //置顶2群圈
    public int top2LearningCircle;
    //置顶2栏目
    public int top2Column;
    //置顶2大厅
    public int top2Hall;
    //置顶2话题
    public int top2Topic;

}
