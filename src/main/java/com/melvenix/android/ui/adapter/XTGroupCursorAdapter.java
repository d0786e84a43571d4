/*
 * Binds each row of a conversation-list cursor into a reusable group item view, turning the row
 * into a Group and pushing its name, avatar, unread count, time, pin icon, call state and last
 * message into the item's shared group holder. Two flags change what is shown: setShowMsgContent
 * hides the message, time and unread areas, and setIsRecentContactMode strips a row down to name
 * and avatar. For one-to-one chats the contact's details come from the PersonLoaderThread cache.
 * If they are not cached yet, a load is queued and the row shows no status.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.manager.PersonLoaderThread;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.vvoip.audio.api.AgoraManager;

public class XTGroupCursorAdapter extends CursorAdapter {

    private Activity mAct;
    private LayoutInflater mInflater;
    private boolean isShowMsgContent = true;
    private boolean isRecentContactMode = false;

    public boolean isShowMsgContent() {
        return isShowMsgContent;
    }

    public void setShowMsgContent(boolean showMsgContent) {
        isShowMsgContent = showMsgContent;
    }

    public XTGroupCursorAdapter(Activity act) {
        // The adapter starts with no cursor and without auto-requery, so rows appear only after a
        // cursor is supplied through the CursorAdapter API.
        super(act, null, false);
        mAct = act;
        mInflater = LayoutInflater.from(act);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupHolder holder;
        // A recycled view keeps its holder in the tag, so the child lookups run only once per
        // inflated view.
        if (view.getTag() == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        Group mGroup;
        if (holder == null || holder.groupHolder == null)
            return;

        mGroup = Group.fromCursor(cursor);
        // Recycled views still show the previous row's status badge, name and icons, so these are
        // cleared before the new row is drawn.
        com.galvonex.ui.common.GroupHolder.resetPersonStatus(holder.groupHolder.badgeStatusView);
        holder.groupHolder.reset();
        holder.groupHolder.showUnreadCount(mGroup);
        // 群名
        holder.groupHolder.setGroupName(mGroup.groupName);
        // The badge starts hidden and is shown again further down only for a one-to-one chat whose
        // contact is already cached.
        holder.groupHolder.badgeStatusView.hide();
        if (!mGroup.isGroupClassEmpty())
            holder.groupHolder.setGroupClassAndExtIcon(mGroup.groupClass,
                    mGroup.isExtGroup());
        else
            holder.groupHolder.setGroupClassAndExtIcon("", mGroup.isExtGroup());

        // Group type 1 is a one-to-one chat, and the group id is then used as the contact's person
        // id.
        if (mGroup != null && mGroup.groupType == 1) {
            PersonDetail pt = PersonLoaderThread.getInstance().getPerson(
                    mGroup.groupId);
            if (pt == null) {
                // On a cache miss, the id is queued for background loading and the avatar is drawn
                // with an empty work status.
                PersonLoaderThread.getInstance().add(mGroup.groupId);
                setAvatar(mGroup, holder, "");
            } else {
                com.galvonex.ui.common.GroupHolder.showPersonStatus(holder.groupHolder.badgeStatusView, pt, (int) mContext.getResources().getDimension(R.dimen.common_dialog_avatar_size));
                holder.groupHolder.resetAvatar(pt.name);
                setAvatar(mGroup, holder, pt.workStatus);
            }
        } else
            setAvatar(mGroup, holder, "");
        // 时间
        holder.groupHolder.setTime(AllCommonMemberHolder
                .getGroupMsgTime(mGroup));
        // 置顶显示
        if (mGroup.isTop() && !mGroup.isInventGroup()) {
            holder.groupHolder.showTopIcon();
        } else {
            holder.groupHolder.hideTopIcon();
        }

        // A call status of 1 means the group has an active call. The first icon and the meeting
        // tip are used only when the current call session belongs to this same group.
        if (mGroup.mCallStatus == 1) {// 在频道中
            if (AgoraManager.getInstance().getGroupId()
                    .equals(mGroup.groupId)) {
                holder.groupHolder.showContentLeftIcon(R.drawable.message_img_phone_1);
                holder.groupHolder.showContentLeftTips(context.getString(R.string.in_meetting_im));
            } else {
                holder.groupHolder.showContentLeftIcon(R.drawable.message_img_phone_2);
            }
        } else {
            holder.groupHolder.hideContentLeftIcon();
        }

        // This runs after the unread count was set above, so switching the flag off hides those
        // areas instead of leaving the previous row's values on screen.
        if (isShowMsgContent) {
            holder.groupHolder.setLastMsgLayoutVisibility(View.VISIBLE);
            holder.groupHolder.setTimeVisibility(View.VISIBLE);
            holder.groupHolder.showUnreadCount(mGroup);
        } else {
            holder.groupHolder.setLastMsgLayoutVisibility(View.GONE);
            holder.groupHolder.setTimeVisibility(View.GONE);
            holder.groupHolder.setUnReadCountVisibility(View.GONE);
        }

        // Recent-contact mode runs last so that it overrides the visibilities set by the
        // message-content flag, and in that mode the message text is never filled in.
        if (isRecentContactMode) {
            holder.groupHolder.setTimeVisibility(View.GONE);
            holder.groupHolder.setUnReadCountVisibility(View.GONE);
            holder.groupHolder.hideTopIcon();
            holder.groupHolder.setLastMsgLayoutVisibility(View.GONE);

        } else {
            holder.groupHolder.setMsgContent(mGroup);
        }

        // The divider is hidden only under the final row. For example, with 5 rows, position 4
        // hides it and positions 0 to 3 show it.
        if (cursor.getPosition() != -1 && cursor.getPosition() == (cursor.getCount() - 1)) {
            holder.diverLine.setVisibility(View.GONE);
        } else {
            holder.diverLine.setVisibility(View.VISIBLE);
        }

    }


    /**
     * One-to-one chats load the contact's own avatar, while group chats pass the default group
     * image as the fallback.
     */
    private void setAvatar(Group mGroup, GroupHolder holder, String workStatus) {
        if (mGroup.groupType == 1) {//单聊
            holder.groupHolder.loadAvatar(mGroup, workStatus);
        } else {//群聊
            holder.groupHolder.loadAvatar(mGroup, R.drawable.common_img_group, workStatus);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.v8_group_item, null);
    }

    @Override
    public Object getItem(int position) {
        Group group = null;
        // This moves the same cursor the adapter binds from, so callers get a fresh Group for that
        // position, and the cursor's position changes as a side effect.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            group = Group.fromCursor(mCursor);
        }
        return group;
    }

    /**
     * Holds the common list item's group holder and the divider line found in one inflated row.
     */
    private class GroupHolder {
        private CommonListItem commonListItem;
        private com.galvonex.ui.common.GroupHolder groupHolder;
        private View diverLine;

        public GroupHolder(View convertView) {
            commonListItem = (CommonListItem) convertView
                    .findViewById(R.id.group_item);
            groupHolder = commonListItem.getGroupHolder();
            diverLine = convertView.findViewById(R.id.common_item_withavatar_diverline);
        }
    }

    /**
     * Takes effect on the next bind, so callers need a data-set refresh for rows already on screen
     * to change.
     */
    public void setIsRecentContactMode(boolean isRecentContactMode) {
        this.isRecentContactMode = isRecentContactMode;
    }

}
