/*
 * Shows a chat message whose type has no dedicated view: the text view gets the localized
 * unknown-type template filled with the item's raw content, and a tap is forwarded to the callback
 * when one was supplied.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.UnKnowMsgListener;

/**
 * 未知类型消息
 */
public class UnKnowMsgHolder extends ContentHolder {

    private Activity activity;
    private UnKnowMsgListener.UnKnowMsgCallBack callBack;

    private TextView tvContent;

    public UnKnowMsgHolder(Activity activity, View root, UnKnowMsgListener.UnKnowMsgCallBack callBack) {
        super(root);
        this.activity = activity;
        this.callBack = callBack;
        this.tvContent = (TextView) root.findViewById(R.id.chatting_msg_item_tv_content);

    }

    public void bindData(RecMessageItem item) {
        // The listener is replaced on every bind, so the callback carries no per-item data and a
        // recycled holder never triggers a stale item.
        tvContent.setText(activity.getResources().getString(R.string.chat_message_type_unkonw, item.content));
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onClick();
                }
            }
        });
    }

}
