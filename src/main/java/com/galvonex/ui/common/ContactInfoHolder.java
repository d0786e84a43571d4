/*
 * Binds one contact-style list row whose child views are all looked up once in the constructor and
 * then changed through small setters. Callers mix setters for the left side (choose box, avatar,
 * manager mark), the first line with its marks and time, the second and third lines, a block of
 * file details, and the right side (text, icon, arrow). Several avatar setters also hide the
 * work-status label so a recycled row does not keep an old status. The setters that fill text from
 * a Group or a time string also choose visibility on their own, while the other setters change
 * only what their name says.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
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
 * CommonListItem 的 CONTACT 模式：左侧选择框与头像，中间一到三行文字（含文件信息行），右侧文字/图标/箭头。
 */
public class ContactInfoHolder extends BaseHolder {

    /**
     * The inflated row itself, kept so the whole row background can be colored.
     */
    private final View mRoot;
    private final ImageView ivLeftChoose;
    private final View layoutAvatar;
    private final ImageView ivAvatar;
    private final TextView tvWorkStatus;
    private final ImageView ivManager;
    private final TextView tvFirst;
    private final TextView tvAdminTips;
    private final TextView tvParttimeTips;
    private final ImageView ivOutSideFriend;
    private final ImageView ivTop;
    private final TextView tvTime;
    private final TextView tvSecond;
    private final TextView tvThird;
    private final TextView tvFileOwner;
    private final TextView tvFileSize;
    private final TextView tvFileCreateTime;
    private final TextView tvRight;
    private final ImageView ivRight;
    private final ImageView ivRightArrow;

    /**
     * Expects convertView to be the inflated CONTACT layout; every field is bound here once and
     * reused for each later bind.
     */
    public ContactInfoHolder(Context context, View convertView) {
        super(context);
        mRoot = convertView;
        ivLeftChoose = (ImageView) convertView.findViewById(R.id.contact_iv_left_choose);
        layoutAvatar = convertView.findViewById(R.id.contact_layout_avatar);
        ivAvatar = (ImageView) convertView.findViewById(R.id.contact_iv_avatar);
        tvWorkStatus = (TextView) convertView.findViewById(R.id.contact_tv_work_status);
        ivManager = (ImageView) convertView.findViewById(R.id.contact_iv_manager);
        tvFirst = (TextView) convertView.findViewById(R.id.contact_tv_first);
        tvAdminTips = (TextView) convertView.findViewById(R.id.contact_tv_admin_tips);
        tvParttimeTips = (TextView) convertView.findViewById(R.id.contact_tv_parttime_tips);
        ivOutSideFriend = (ImageView) convertView.findViewById(R.id.contact_iv_outside_friend);
        ivTop = (ImageView) convertView.findViewById(R.id.contact_iv_top);
        tvTime = (TextView) convertView.findViewById(R.id.contact_tv_time);
        tvSecond = (TextView) convertView.findViewById(R.id.contact_tv_second);
        tvThird = (TextView) convertView.findViewById(R.id.contact_tv_third);
        tvFileOwner = (TextView) convertView.findViewById(R.id.tv_fileowner);
        tvFileSize = (TextView) convertView.findViewById(R.id.contact_tv_file_size);
        tvFileCreateTime = (TextView) convertView.findViewById(R.id.contact_tv_file_create_time);
        tvRight = (TextView) convertView.findViewById(R.id.contact_tv_right);
        ivRight = (ImageView) convertView.findViewById(R.id.right_icon);
        ivRightArrow = (ImageView) convertView.findViewById(R.id.contact_iv_right_arrow);
        // The badge view field comes from BaseHolder and is anchored to the avatar image.
        badgeStatusView = new BadgeView(context, ivAvatar);
    }

    /**
     * The CONTACT mode reads no XML attributes, so nothing is done here.
     */
    @Override
    public void initAttars(AttributeSet attrs) {
    }

    public void setRootBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    // ---- 左侧 ----

    public void setLeftChooseIcon(int resId) {
        ivLeftChoose.setImageResource(resId);
    }

    public void setLeftChooseIconVisibility(int visibility) {
        ivLeftChoose.setVisibility(visibility);
    }

    public void setLeftChoosenClickListener(View.OnClickListener listener) {
        ivLeftChoose.setOnClickListener(listener);
    }

    /**
     * Stores a Boolean as the view's plain tag, so any code reading it back must cast it to
     * Boolean.
     */
    public void setLeftChoosenTag(boolean tag) {
        ivLeftChoose.setTag(tag);
    }

    public void setLeftFirstAvatarLayoutVisible(int visibility) {
        layoutAvatar.setVisibility(visibility);
    }

    public void setLeftIconVisibility(int visibility) {
        ivAvatar.setVisibility(visibility);
    }

    public void setManagerIconVisibility(int visibility) {
        ivManager.setVisibility(visibility);
    }

    /**
     * Hides the work-status label before setting a local image, because otherwise a reused row
     * could still show the previous person's status.
     */
    public void setAvator(int resId) {
        tvWorkStatus.setVisibility(View.GONE);
        ivAvatar.setImageResource(resId);
    }

    public void setAvator(String url) {
        // Falls back to the generic person drawable while loading or when the URL cannot be
        // loaded.
        setAvator(url, R.drawable.common_img_people);
    }

    public void setAvator(String url, int defaultResId) {
        tvWorkStatus.setVisibility(View.GONE);
        ImageLoaderUtils.displayImage(mContext, url, ivAvatar, defaultResId);
    }

    /** 头像 + 工作状态（出差、休假等）角标 */
    public void setAvator(String url, String workStatus) {
        ImageLoaderUtils.displayImage(mContext, url, ivAvatar, R.drawable.common_img_people);
        tvWorkStatus.setText(workStatus);
        tvWorkStatus.setVisibility(TextUtils.isEmpty(workStatus) ? View.GONE : View.VISIBLE);
    }

    /**
     * A group whose groupType is SINGLE_GROUP falls back to the person drawable and any other
     * group to the group drawable. The content description is cleared because resetAvatar may have
     * left a name on this recycled view.
     */
    public void setAvatar(Group group) {
        ivAvatar.setContentDescription(null);
        loadAvatar(group, group.groupType == Group.SINGLE_GROUP ? R.drawable.common_img_people : R.drawable.common_img_group);
    }

    /**
     * Goes through setAvator, so the work-status label is hidden here as well.
     */
    public void loadAvatar(Group group, int defaultResId) {
        setAvator(group.headerUrl, defaultResId);
    }

    /** 圆角头像（应用、公众号图标） */
    public void setAvatarDisplayCornerByPercentage(String url) {
        tvWorkStatus.setVisibility(View.GONE);
        // Loaded through the image utility's rounded-corner display instead of the plain one.
        ImageLoaderUtils.displayCommonRadixAvatar(mContext, url, ivAvatar, R.drawable.common_img_people);
    }

    /** 清除上一次绑定的头像，显示默认头像 */
    public void resetAvatar(String name) {
        // Also sets the name as the content description, so screen readers still have a label
        // while only the default image shows.
        tvWorkStatus.setVisibility(View.GONE);
        ivAvatar.setImageResource(R.drawable.common_img_people);
        ivAvatar.setContentDescription(name);
    }

    public void setAvatarOnClicklistener(View.OnClickListener listener) {
        ivAvatar.setOnClickListener(listener);
    }

    // ---- 第一行 ----

    public void setFirstText(CharSequence text) {
        tvFirst.setText(text);
    }

    public void setFirstTextSize(int unit, int size) {
        tvFirst.setTextSize(unit, size);
    }

    public void setTextViewDrawableLeft(int resId) {
        // Replaces all four compound drawables at once, so this also removes any right drawable
        // set earlier, and the right-drawable setter likewise removes this one.
        tvFirst.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTextViewDrawbleRight(int resId) {
        tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void clearTextDrawable() {
        // Passing 0 for every side leaves the first line with no compound drawable.
        tvFirst.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void showAdminTips(boolean show) {
        tvAdminTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showParttimeJobTips(boolean show) {
        tvParttimeTips.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOutSideFriendVisibility(int visibility) {
        ivOutSideFriend.setVisibility(visibility);
    }

    public void setTopIconVisibility(int visibility) {
        ivTop.setVisibility(visibility);
    }

    public void setTime(String time) {
        tvTime.setText(time);
        // An empty or null time hides the view instead of leaving a blank gap.
        tvTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    // ---- 第二、三行 ----

    public void setSecondText(CharSequence text) {
        tvSecond.setText(text);
    }

    public void setSecondTextVisibility(int visibility) {
        tvSecond.setVisibility(visibility);
    }

    public void setSecondTextViewDrawableRight(int resId) {
        // Like the first-line setters, this replaces every compound drawable of the second line.
        tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setSecondTextCleanTextViewDrawable() {
        tvSecond.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** 会话的最后一条消息 */
    public void setMsgContent(Group group) {
        String content = group.lastMsgContent;
        // For a group that is not a single chat, the sender name is put in front: sender "Li" and
        // content "ok" give "Li: ok". A single chat shows only the content.
        if (!TextUtils.isEmpty(group.lastMsgUserName) && group.groupType != Group.SINGLE_GROUP) {
            content = group.lastMsgUserName + ": " + content;
        }
        tvSecond.setText(content);
        // The second line is hidden when the resulting text is empty.
        tvSecond.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setThirdTextVisibility(int visibility) {
        tvThird.setVisibility(visibility);
    }

    // ---- 文件信息 ----

    public void setFileOwner(String owner) {
        tvFileOwner.setText(owner);
    }

    public void setFileOwnerVisibility(int visibility) {
        tvFileOwner.setVisibility(visibility);
    }

    public void setFileOwnerClickListener(View.OnClickListener listener) {
        tvFileOwner.setOnClickListener(listener);
    }

    public void setFileSize(String size) {
        tvFileSize.setText(size);
    }

    public void setFileSizeVisibility(int visibility) {
        tvFileSize.setVisibility(visibility);
    }

    public void setFileCreateTime(String time) {
        tvFileCreateTime.setText(time);
    }

    public void setFileCreateTimeVisibility(int visibility) {
        tvFileCreateTime.setVisibility(visibility);
    }

    /**
     * Colors only the owner and size views; the create-time view keeps its own color.
     */
    public void setTvFileOwnerSizeColor(ColorStateList colors) {
        tvFileOwner.setTextColor(colors);
        tvFileSize.setTextColor(colors);
    }

    // ---- 右侧 ----

    public TextView getRightText() {
        return tvRight;
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightTextVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextBackgroupResource(int resId) {
        tvRight.setBackgroundResource(resId);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightTextClickable(boolean clickable) {
        // Only changes whether the view takes clicks; a listener set earlier stays attached.
        tvRight.setClickable(clickable);
    }

    public void setRightTextEnable(boolean enable) {
        tvRight.setEnabled(enable);
    }

    public void setRightIconSrc(int resId) {
        ivRight.setImageResource(resId);
    }

    public void setRightIconBackgroundResource(int resId) {
        ivRight.setBackgroundResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void setRightIconClickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setRightArrowVisibility(int visibility) {
        ivRightArrow.setVisibility(visibility);
    }
}
