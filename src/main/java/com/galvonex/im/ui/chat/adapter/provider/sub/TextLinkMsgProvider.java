/*
 * Supplies the content part for text-link messages. It always inflates the middle text-link layout
 * and wraps it in a TextLinkMsgHolder that keeps the activity and callback, and on bind it hands
 * that holder only the message.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.TextLinkMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.TextLinkMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.TextLinkMsgHolder;

public class TextLinkMsgProvider extends MsgProvider<TextLinkMsgEntity, TextLinkMsgHolder> {

    private TextLinkMsgListener.TextLinkMsgCallBack callBack;

    public TextLinkMsgProvider(Activity activity, TextLinkMsgListener.TextLinkMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int viewType) {
        // viewType carries the base class's direction value but is ignored, so every frame side
        // nests this same layout.
        final View view = inflater.inflate(R.layout.message_middle_textlink_item, parent, false);
        return new TextLinkMsgHolder(activity, view, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull TextLinkMsgHolder holder, @NonNull TextLinkMsgEntity textLinkMsgEntity, ReferenceData data) {
        // The ReferenceData is not passed on.
        holder.bindData(textLinkMsgEntity);
    }

}
