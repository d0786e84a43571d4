package cn.org.renreto.base;

/**
 * The signed-in enterprise user as the education part sees it (filled by KdAction.getCurUser).
 */
public class CurUser {
    /** enterprise person id */
    public String personId;
    public String userId;
    public String name;
    public String phone;
    /** open token of the enterprise login, sent to the education server */
    public String token;
}
