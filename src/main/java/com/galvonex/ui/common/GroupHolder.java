/*
 * Binds one row of the conversation list: avatar with work-status label, name, external and pinned
 * marks, time, last message with an optional left icon or tip, and the unread badge. Views are
 * looked up once in the constructor. A reused row should be cleared with reset before the new
 * conversation is bound. Unread display and message text are derived from a Group or from explicit
 * values; the rest are plain setters.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;

/**
 * CommonListItem 的 GROUP 模式：会话列表的一行（头像、名称、时间、最后一条消息、未读数、置顶）。
 */
public class GroupHolder extends BaseHolder {

    private final ImageView ivAvatar;
    private final TextView tvWorkStatus;
    private final TextView tvName;
    private final ImageView ivExt;
    private final ImageView ivTop;
    private final TextView tvTime;
    private final View layoutLastMsg;
    private final ImageView ivContentLeft;
    private final TextView tvContentTips;
    private final TextView tvLastMsg;
    private final TextView tvUnread;

    public GroupHolder(Context context, View convertView) {
        super(context);
        ivAvatar = (ImageView) convertView.findViewById(R.id.group_iv_avatar);
        tvWorkStatus = (TextView) convertView.findViewById(R.id.group_tv_work_status);
        tvName = (TextView) convertView.findViewById(R.id.group_tv_name);
        ivExt = (ImageView) convertView.findViewById(R.id.group_iv_ext);
        ivTop = (ImageView) convertView.findViewById(R.id.group_iv_top);
        tvTime = (TextView) convertView.findViewById(R.id.group_tv_time);
        layoutLastMsg = convertView.findViewById(R.id.group_layout_last_msg);
        ivContentLeft = (ImageView) convertView.findViewById(R.id.group_iv_content_left);
        tvContentTips = (TextView) convertView.findViewById(R.id.group_tv_content_tips);
        tvLastMsg = (TextView) convertView.findViewById(R.id.group_tv_last_msg);
        tvUnread = (TextView) convertView.findViewById(R.id.group_tv_unread);
        // The badge view field comes from BaseHolder and is anchored to the avatar image.
        badgeStatusView = new BadgeView(context, ivAvatar);
    }

    /**
     * The GROUP mode reads no XML attributes.
     */
    @Override
    public void initAttars(AttributeSet attrs) {
    }

    /** 清空上一次绑定的内容 */
    public void reset() {
        tvName.setText("");
        tvTime.setText("");
        tvLastMsg.setText("");
        tvWorkStatus.setVisibility(View.GONE);
        ivExt.setVisibility(View.GONE);
        ivTop.setVisibility(View.GONE);
        // Hides both the left icon and the tip text.
        hideContentLeftIcon();
        tvUnread.setVisibility(View.GONE);
        ivAvatar.setContentDescription(null);
    }

    public void setAvatar(int resId) {
        tvWorkStatus.setVisibility(View.GONE);
        ivAvatar.setImageResource(resId);
    }

    /** 单聊：对方头像 */
    public void loadAvatar(Group group, String workStatus) {
        // Uses the person drawable as the fallback image.
        loadAvatar(group, R.drawable.common_img_people, workStatus);
    }

    public void loadAvatar(Group group, int defaultResId, String workStatus) {
        ImageLoaderUtils.displayImage(mContext, group.headerUrl, ivAvatar, defaultResId);
        tvWorkStatus.setText(workStatus);
        // The label is shown only for a non-empty status, so a null or empty status hides the one
        // left from an earlier bind.
        tvWorkStatus.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
    }

    public void resetAvatar(String name) {
        tvWorkStatus.setVisibility(View.GONE);
        ivAvatar.setImageResource(R.drawable.common_img_people);
        ivAvatar.setContentDescription(name);
    }

    public void setGroupName(String name) {
        tvName.setText(name);
    }

    /** 外部群显示外部标识 */
    public void setGroupClassAndExtIcon(String groupClass, boolean isExt) {
        // The external mark is shown exactly when isExt is true.
        ivExt.setVisibility(isExt ? View.VISIBLE : View.GONE);
    }

    public void showTopIcon() {
        ivTop.setVisibility(View.VISIBLE);
    }

    public void hideTopIcon() {
        ivTop.setVisibility(View.GONE);
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void setTimeVisibility(int visibility) {
        tvTime.setVisibility(visibility);
    }

    public void setLastMsgLayoutVisibility(int visibility) {
        layoutLastMsg.setVisibility(visibility);
    }

    public void setLastMsg(String msg) {
        tvLastMsg.setText(msg);
    }

    public void setMsgContent(Group group) {
        // A null message becomes "", so a group with no message shows an empty line and not
        // "null".
        String content = group.lastMsgContent == null ? "" : group.lastMsgContent;
        if (!TextUtils.isEmpty(group.lastMsgUserName) && group.groupType != Group.SINGLE_GROUP) {
            // For a group that is not a single chat, sender "Li" with content "hi" gives "Li: hi";
            // a single chat shows "hi" alone.
            content = group.lastMsgUserName + ": " + content;
        }
        tvLastMsg.setText(content);
    }

    public void showContentLeftIcon(int resId) {
        ivContentLeft.setImageResource(resId);
        ivContentLeft.setVisibility(View.VISIBLE);
    }

    /**
     * One call hides both the left icon and the tip, even though they are shown by separate
     * methods.
     */
    public void hideContentLeftIcon() {
        ivContentLeft.setVisibility(View.GONE);
        tvContentTips.setVisibility(View.GONE);
    }

    public void showContentLeftTips(String tips) {
        tvContentTips.setText(tips);
        tvContentTips.setVisibility(View.VISIBLE);
    }

    public void showUnreadCount(Group group) {
        // Whether push is enabled decides the style: groups with push on show a number, the others
        // show only the dot.
        showUnreadCount(group.unreadCount, group.isEnablePush());
    }

    /**
     * @param showNumber true 显示数字（超过 99 显示 99+），false 只显示红点
     */
    public void showUnreadCount(int count, boolean showNumber) {
        // Zero or negative counts hide the badge and leave its old text in place.
        if (count <= 0) {
            tvUnread.setVisibility(View.GONE);
            return;
        }
        // With showNumber true, 5 shows "5" and 120 shows "99+"; with false, the badge is shown
        // with empty text as a plain dot.
        tvUnread.setText(showNumber ? (count > 99 ? "99+" : String.valueOf(count)) : "");
        tvUnread.setVisibility(View.VISIBLE);
    }

    public void setUnReadCountVisibility(int visibility) {
        tvUnread.setVisibility(visibility);
    }
}
