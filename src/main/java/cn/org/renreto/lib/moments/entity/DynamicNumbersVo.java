/*
 * Groups the reply, praise and forward counts of one dynamic post.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class DynamicNumbersVo implements Serializable {

    //回复数
    public long replyNum;
    //点赞数
    public long praiseNum;
    //转发数
    public long forwardNum;

}
