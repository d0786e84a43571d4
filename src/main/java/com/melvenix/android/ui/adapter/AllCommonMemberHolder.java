package com.melvenix.android.ui.adapter;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.common.BaseHolder;
import com.melvenix.android.util.DateUtils;
import com.melvenix.client.R;

/**
 * Holder of the common member row (layout common_member_item): avatar, name, department, time and
 * a right-hand icon. The person-status badges come from BaseHolder.
 */
public class AllCommonMemberHolder extends BaseHolder {
    public ImageView avatar;
    public TextView tvName;
    public TextView tvDepartment;
    public TextView tvTime;
    public ImageView rightIcon;

    public AllCommonMemberHolder(View root) {
        super(root.getContext());
        avatar = (ImageView) root.findViewById(R.id.common_member_avatar);
        tvName = (TextView) root.findViewById(R.id.common_member_name);
        tvDepartment = (TextView) root.findViewById(R.id.common_member_department);
        tvTime = (TextView) root.findViewById(R.id.common_member_time);
        rightIcon = (ImageView) root.findViewById(R.id.common_member_right_icon);
    }

    public static AllCommonMemberHolder returnHolder(View root) {
        return new AllCommonMemberHolder(root);
    }

    @Override
    public void initAttars(AttributeSet attrs) {
    }

    /**
     * With true the avatar stays visible even when the row shows a single line.
     */
    public void showAvatarIfSingle(boolean show) {
        if (show) {
            avatar.setVisibility(View.VISIBLE);
        }
    }

    public void showRightIcon() {
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The time shown for a conversation: its draft's time when it has a newer draft, else the
     * last message's.
     */
    public static String getGroupMsgTime(Group group) {
        String time = group.lastMsgSendTime;
        if (!TextUtils.isEmpty(group.draftMsg) && !TextUtils.isEmpty(group.lastDraftTime)
                && (TextUtils.isEmpty(time) || group.lastDraftTime.compareTo(time) > 0)) {
            time = group.lastDraftTime;
        }
        return DateUtils.getTimelineFormatDate(time);
    }
}
