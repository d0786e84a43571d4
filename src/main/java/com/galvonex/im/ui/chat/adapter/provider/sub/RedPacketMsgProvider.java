/*
 * Supplies the content part for red-packet messages. It always inflates one layout and wraps it in
 * a RedPacketMsgHolder that keeps the activity and callback, and on bind it hands that holder the
 * message alone.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.RedPacketMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.RedPacketMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.RedPacketMsgHolder;

public class RedPacketMsgProvider extends MsgProvider<RedPacketMsgEntity, RedPacketMsgHolder> {

    private RedPacketMsgListener.RedPacketMsgCallBack callBack;

    public RedPacketMsgProvider(Activity activity, RedPacketMsgListener.RedPacketMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        final View contentView = inflater.inflate(R.layout.message_redpacket_item, parent, false);
        return new RedPacketMsgHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull RedPacketMsgHolder holder, @NonNull RedPacketMsgEntity redPacketMsgEntity, ReferenceData data) {
        // The ReferenceData is not passed on.
        holder.bindData(redPacketMsgEntity);
    }

}
