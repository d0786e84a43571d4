/*
 * Supplies the content part for plain text messages. A text layout chosen by direction is wrapped
 * in a TextMsgHolder that keeps the activity and the constructor's callback, and each message is
 * bound together with the ReferenceData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.TextMsgHolder;

public class TextMsgProvider extends MsgProvider<TextMsgEntity, TextMsgHolder> {

    private TextMsgListener.TextMsgCallBack callBack;

    public TextMsgProvider(Activity activity, TextMsgListener.TextMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int viewType) {
        // viewType is the base class's direction value: -1 gives the left text layout, and 1 or
        // any middle value gives the right one.
        int resource = viewType == -1 ? R.layout.message_left_text_item : R.layout.message_right_text_item;
        final View contentView = inflater.inflate(resource, parent, false);
        return new TextMsgHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull TextMsgHolder holder, @NonNull TextMsgEntity textMsgEntity, ReferenceData data) {
        // The ReferenceData is forwarded along with the message.
        holder.bindData(textMsgEntity, data);
    }

}
