/*
 * Shared bundle keys and values passed between the intro screens and the main screen: a string key
 * for the room type, a key for an action string, the action strings, and the integer room types 0
 * to 3.
 */
package cn.org.renreto.lib.intro;

public class IntroConst {

    /**
     * Key for an int room type; IntroActivity puts it in intents for IntroRoomActivity and in
     * bundles for goMain.
     */
    public static final String INTENT_ROOM_TYPE = "intro_type";
    public static final String INTENT_ACTION = "intro_action";
    // action
    public static final String ACTION_SIHEYUAN_TITLE = "四合院学习法";
    public static final String ACTION_SIHEYUAN_ACT = "活动";
    public static final String ACTION_SIHEYUAN_NEWS = "新闻";

    public static final String ACTION_CLASS_LEARNING = "正在学习";
    public static final String ACTION_CLASS_TEACHING = "正在授课";
    public static final String ACTION_CLASS_CENTER = "课程中心";

    /**
     * Sent under INTENT_ACTION when the message area is clicked.
     */
    public static final String ACTION_GO_MSG = "消息";

    // type
    public static int ROOM_TYPE_SIHEYUAN = 0;
    public static int ROOM_TYPE_CLASS = 1;
    public static int ROOM_TYPE_LIBRARY = 2;
    public static int ROOM_TYPE_MY = 3;
}
