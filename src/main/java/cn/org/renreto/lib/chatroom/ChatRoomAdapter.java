/*
 * Draws the messages of a chat room, one row per ChatRoomMsg in its own list, which callers fill
 * through getData. Each row shows the send time, then either a recall notice or the message
 * itself. The message part has the avatar on the right for own messages, the name, and a text
 * bubble or a picture chosen by content type. Voice messages play through the adapter's
 * VoicePlayImpl on tap. Resending and recalling are not done here; they are passed to the
 * ChatRoomAdapterListener set with setListener, which may be null.
 */
package cn.org.renreto.lib.chatroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgContent;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.VoicePlayImpl;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of a class chat room: avatar, name and bubble (text, picture, voice or card), own
 * messages on the right. A failed message can be sent again; a long press on an own message
 * offers to recall it.
 */
public class ChatRoomAdapter extends BaseAdapter {

    public interface ChatRoomAdapterListener {
        void resendMsg(ChatRoomMsg msg);

        void retractMsg(ChatRoomMsg msg);
    }

    private final Context mContext;
    /**
     * Callers change this list through getData and must call notifyDataSetChanged themselves,
     * because no method here redraws.
     */
    private final List<ChatRoomMsg> mData = new ArrayList<>();
    private ChatRoomAdapterListener mListener;
    /**
     * One player, created with the adapter, is shared by all rows.
     */
    private final VoicePlayImpl mVoicePlayer;

    public ChatRoomAdapter(Context context) {
        mContext = context;
        mVoicePlayer = new VoicePlayImpl(context);
    }

    public List<ChatRoomMsg> getData() {
        return mData;
    }

    public void setListener(ChatRoomAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChatRoomMsg getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_zlz_chat_room, position);
        final ChatRoomMsg msg = getItem(position);
        boolean mine = msg.isFromMe();
        ZlzUserInfo user = msg.user;

        holder.setText(R.id.tv_chat_time, TimeUtils.a_long_3_str(msg.sendTime));
        if (msg.recall == 1) {
            holder.setVisible(R.id.layout_chat_msg, false);
            holder.setVisible(R.id.tv_chat_recall, true);
            // The text is "you" for own messages, the quoted sender name otherwise, or nothing
            // when the user is null, followed by "recalled a message".
            holder.setText(R.id.tv_chat_recall, (mine ? "你" : (user == null ? "" : "\"" + user.name + "\"")) + "撤回了一条消息");
            // Returns before the message part is bound; that part stays hidden, so its old
            // contents do not show.
            return holder.getConvertView();
        }
        // Both visibilities are reset on every bind, because the row may be recycled from a
        // recalled message.
        holder.setVisible(R.id.tv_chat_recall, false);
        holder.setVisible(R.id.layout_chat_msg, true);

        LinearLayout row = holder.getView(R.id.layout_chat_msg);
        row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        View head = holder.getView(R.id.iv_chat_head);
        // Removing and re-adding the avatar puts it last for own messages and first otherwise,
        // whatever side a recycled row left it on.
        row.removeView(head);
        row.addView(head, mine ? row.getChildCount() : 0);
        GlideUtils.loadHead(mContext, user == null ? null : user.avatar, (ImageView) head);
        holder.setText(R.id.tv_chat_name, user == null ? "" : user.name);

        ChatRoomMsgContent c = msg.content;
        // A null content is treated as text and shown as an empty string in the last branch below.
        int type = c == null ? ChatRoomMsgContent.TYPE_TEXT : c.msgType;
        holder.setVisible(R.id.tv_chat_text, type != ChatRoomMsgContent.TYPE_PIC);
        holder.setVisible(R.id.iv_chat_pic, type == ChatRoomMsgContent.TYPE_PIC);
        View bubble = holder.getView(R.id.tv_chat_text);
        // Clears any voice click listener a recycled row still carries.
        bubble.setOnClickListener(null);
        if (type == ChatRoomMsgContent.TYPE_PIC) {
            // A non-empty tempPath is preferred over the content's pic url.
            String url = !TextUtils.isEmpty(msg.tempPath) ? msg.tempPath : (c.pic == null ? null : c.pic.url);
            GlideUtils.loadImgMsg(mContext, url, (ImageView) holder.getView(R.id.iv_chat_pic));
            // bubble now points at the picture, so the long press below attaches to the visible
            // view.
            bubble = holder.getView(R.id.iv_chat_pic);
        } else if (type == ChatRoomMsgContent.TYPE_VOICE && c.voice != null) {
            // The seconds are followed by a double quote as the seconds mark; for example, seconds
            // 12 shows the voice label, then 12".
            holder.setText(R.id.tv_chat_text, "[语音] " + c.voice.seconds + "\"");
            // Copied into a final local so that each row's listener plays its own message's url.
            final String url = c.voice.url;
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVoicePlayer.play(url);
                }
            });
        } else if (type == ChatRoomMsgContent.TYPE_CARD && c.card != null) {
            // Shows the card title and, on the next line, its content, or nothing when the content
            // is null.
            holder.setText(R.id.tv_chat_text, c.card.title + "\n" + (c.card.content == null ? "" : c.card.content));
        } else {
            holder.setText(R.id.tv_chat_text, c == null ? "" : c.text);
        }

        // Status markers only appear on own messages: the fail icon for STATUS_FAIL and the
        // progress bar for STATUS_SENDING.
        holder.setVisible(R.id.iv_chat_fail, mine && msg.status == ChatRoomMsg.STATUS_FAIL);
        holder.setVisible(R.id.pb_chat_sending, mine && msg.status == ChatRoomMsg.STATUS_SENDING);
        // Bound again on every call with the current msg, so a recycled row resends its own
        // message.
        holder.setOnClickListener(R.id.iv_chat_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.resendMsg(msg);
            }
        });
        // Recall is only offered on own messages with STATUS_OK. Other rows get a null listener,
        // which also clears one left by recycling.
        bubble.setOnLongClickListener(!mine || msg.status != ChatRoomMsg.STATUS_OK ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setItems(new String[]{"撤回"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mListener != null) mListener.retractMsg(msg);
                            }
                        }).show();
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        return holder.getConvertView();
    }
}
