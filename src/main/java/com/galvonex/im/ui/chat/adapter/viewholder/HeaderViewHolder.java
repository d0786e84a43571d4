/*
 * Builds the strip shown above one chat message: an optional prompt to name a newly created group,
 * a divider marking where new unread messages begin, and the send time. bindView hides all three
 * views, then decides each one in turn. The unread check may also ask the ChatActivity to show its
 * new-unread view, and the time check compares this item with the previous one. The ReferenceData
 * from the latest bindView is kept in mData, so the prompt's click handler acts on that data.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HeaderViewHolder {

    public View setNameView;
    private View unReadTips;
    private TextView sendTime;

    /**
     * Static, so one parser and one formatter are shared by every holder; when a sendTime string
     * does not match this pattern, the raw text is shown instead.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);
    public static PrettyDateFormat prettyDateFormat = new PrettyDateFormat(
            "# HH:mm", "yyyy年MM月dd日 HH:mm");


    private ReferenceData mData;

    private Activity mActivity;

    public HeaderViewHolder(Activity activity, View view) {
        this.mActivity = activity;
        unReadTips = view.findViewById(R.id.layout_tips_unread);
        sendTime = (TextView) view
                .findViewById(R.id.chatting_msg_item_tv_sendtime);

        setNameView = view.findViewById(R.id.layout_setname);
    }

    public void bindView(RecMessageItem item, RecMessageItem preItem, ReferenceData mReferenceData,
                         int position, int msgCount) {
        mData = mReferenceData;
        // Everything is hidden first because the same holder is bound again for other messages;
        // each check below then turns on only what applies to this one.
        unReadTips.setVisibility(View.GONE);
        sendTime.setVisibility(View.GONE);
        setNameView.setVisibility(View.GONE);

        // 首先检查是否第一条，如果需要弹出设置群名称的提示
        if (mReferenceData != null && mReferenceData.isCreate &&
                position == 0) {
            setNameView.setVisibility(View.VISIBLE);
            setNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    mData.isCreate = false;
                    if (mActivity instanceof ChatActivity) {
                        ((ChatActivity) mActivity).gotoChatSettingActivity(StringUtils.isBlank(mData.groupId) ? "" : mData.groupId, mData.userId, true);
                        TrackUtil.traceEvent("session_namemodify");
                    }
                }
            });
        }
        checkNewUnReadLine(ifNeedShowUnReadLine(position, msgCount, mReferenceData));
        checkMsgSendTime(ifNeedShowSendTime(item, preItem, position), item);
    }

    // 检查新的未读标签
    public void checkNewUnReadLine(boolean isShowing) {
        if (unReadTips != null)
            unReadTips.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    // 根据条件改变消息发送时间
    public void checkMsgSendTime(boolean isShowing, RecMessageItem item) {
        // Items with status 3 leave the time view alone, so after bindView it stays hidden.
        if (item.status != 3) {
            String text;
            sendTime.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            if (isShowing) {
                try {
                    Date date = simpleDateFormat.parse(item.sendTime);
                    text = prettyDateFormat.format(date);
                    sendTime.setText(text.trim());
                } catch (Exception e) {
                    sendTime.setText(item.sendTime);
                }
            }
        }
    }

    // 判断消息发送时间与上一条差距是否达到1分钟
    private boolean ifNeedShowSendTime(RecMessageItem item, RecMessageItem preItem, int position) {
        // Row 0 always shows the time. Otherwise the gap is cut to whole seconds: a previous
        // message at 10:00:00 and this one at 10:00:59 give 59 s, so the time stays hidden, while
        // 10:01:00 gives 60 s and it shows. If either time fails to parse, isNeeded stays true.
        boolean isNeeded = true;
        if (position < 0 || position == 0) {
            return true;
        } else {
            try {
                Date sendTime1 = simpleDateFormat.parse(preItem.sendTime);
                Date sendTime2 = simpleDateFormat.parse(item.sendTime);
                isNeeded = ((sendTime2.getTime() - sendTime1.getTime()) / 1000) >= 60;
            } catch (Exception e) {
            }
        }
        return isNeeded;
    }

    // 判断是否需要在此位置显示未读消息分隔线
    private boolean ifNeedShowUnReadLine(int position, int msgCount, ReferenceData mReferenceData) {
        boolean isNeeded;
        // The divider needs at least 10 new unread messages and sits at msgCount minus that count.
        // With 50 messages and 12 unread it goes above row 38, and binding that row also asks
        // ChatActivity to show its new-unread view. Row 0 never gets the divider.
        if (position <= 0) {
            isNeeded = false;
        } else if (mReferenceData.newUnReadCount >= 10) {
            int newPos = msgCount - mReferenceData.newUnReadCount;
            if (position == newPos) {
                if (mActivity instanceof ChatActivity) {
                    ((ChatActivity) mActivity).showNewUnReadView(0);
                }
                isNeeded = true;
            } else {
                isNeeded = false;
            }
        } else {
            isNeeded = false;
        }
        return isNeeded;
    }

}
