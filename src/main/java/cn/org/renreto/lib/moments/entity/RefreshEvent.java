/*
 * Carries a refresh request whose type is one of the six REFRESH_ constants, numbered 1 to 6.
 */
package cn.org.renreto.lib.moments.entity;

/**
 * Description：刷新Item类型
 */
public class RefreshEvent {

    public static int REFRESH_HALL_COLUMN = 1;//栏目
    public static int REFRESH_HALL_RED = 2;//红点
    public static int REFRESH_CURRENT_LIST = 3;//刷新当前的
    public static int REFRESH_ALL_LIST = 4;//刷新所有列表
    public static int REFRESH_ADMIN = 5;//刷新话题管理员
    public static int REFRESH_CIRCLE = 6;//刷新群圈

    /**
     * Set once by the constructor and compared against the REFRESH_ constants.
     */
    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
