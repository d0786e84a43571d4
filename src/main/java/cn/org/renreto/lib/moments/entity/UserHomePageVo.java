package cn.org.renreto.lib.moments.entity;

/**
 * Profile header data. Not Serializable, unlike UserNumbersVo.
 */
public class UserHomePageVo {

    public String id;
    public String name;//姓名
    public String avatar;//头像
    public String company;//公司
    public long fansNum;//粉丝数
    public long followNum;//关注数
    public long dynamicNum;//动态数
    public boolean followed;//是否关注
}
