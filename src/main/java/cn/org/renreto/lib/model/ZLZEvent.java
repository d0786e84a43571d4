/*
 * Event message whose what field holds a type code, with at most one payload chosen by the
 * constructor used. Each constructor sets what and one payload field; the other fields keep their
 * defaults of null, false or 0 until a setter changes them.
 */
package cn.org.renreto.lib.model;

public class ZLZEvent {

    /**
     * The type codes run without gaps from 60001 to 60012, so a new code must not reuse one of
     * these values.
     */
    public static final int TYPE_PLAY_VOICE = 60001;//录播屏软切换声音
    public static final int TYPE_BOTTOM_CONTAINER = 60002;//录播屏显示底部容器
    public static final int TYPE_SINGUP_ADD = 60003;//跟新我已报名公开课数量
    public static final int TYPE_SINGUP_CANCEL = 60004;//取消报名
    public static final int TYPE_DO_HOMEWORK = 60005;//做作业
    public static final int TYPE_PLAY_STATUS = 60006;//课程结束
    public static final int TYPE_PLAY_EXPAND = 60007;//播放器全屏
    public static final int TYPE_TO_CLASSCENTER = 60008;//进入班级中心
    public static final int TYPE_NET_CHANGE_GPRS = 60009;//网络3G Or 4G变化
    public static final int TYPE_REVIRE_WORK = 60010;//复习课件
    public static final int TYPE_LEARN_VERIFY_STATUS = 60011;//资格验证
    public static final int TYPE_LEARNED_STATUS = 60012;//学习状态
    /**
     * Public and mutable, like the payload fields, so handlers can read or change them without the
     * accessors.
     */
    public int what;
    public String value;
    public boolean status;//播放课程
    public int visibleStatus;//是否可见
    public ZLZModel model;

    public ZLZEvent(int what) {
        this.what = what;
    }

    public ZLZEvent(int what, String value) {
        this.what = what;
        this.value = value;
    }

    /**
     * Overloads are picked by argument type: new ZLZEvent(TYPE_PLAY_EXPAND, 1) calls this one and
     * sets visibleStatus to 1. With true as the second argument, the boolean overload runs instead
     * and sets status.
     */
    public ZLZEvent(int what, int visibleStatus) {
        this.what = what;
        this.visibleStatus = visibleStatus;
    }

    /**
     * Fills only status; value stays null, visibleStatus 0 and model null.
     */
    public ZLZEvent(int what, boolean status) {
        this.what = what;
        this.status = status;
    }

    /**
     * Stores the passed ZLZModel reference itself, so later changes to that object show through
     * getModel.
     */
    public ZLZEvent(int what, ZLZModel data) {
        this.what = what;
        this.model = data;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public ZLZModel getModel() {
        return model;
    }

    public void setModel(ZLZModel model) {
        this.model = model;
    }

}
