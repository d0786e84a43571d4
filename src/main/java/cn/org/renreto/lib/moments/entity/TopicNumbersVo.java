/*
 * Groups a topic's read, follow and post counts.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class TopicNumbersVo implements Serializable {

    public long readNum;
    public long followNum;
    public long dynamicNum;

}
