/*
 * Groups a user's fan, follow and post counts.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class UserNumbersVo implements Serializable {

    public long fansNum;//粉丝数
    public long followNum;//关注数
    public long dynamicNum;//动态数

}
