package cn.org.renreto.lib.common;

/**
 * Constants and session-wide flags of the education part.
 */
public class ZlzConstants {

    /** enterprise network (eid) of the education platform, sent with the account login */
    public static final String ZLZ_EID = "10000";
    /** light app of the education activities */
    public static final String ZLZ_APPID = "10000";

    /** role of the user in class: 1 teacher, 2 student */
    public static int mUserRole = 2;
    /** the user manages the questions of the open course */
    public static boolean mQAManager = false;
}
