/*
 * Supplies the content part for system messages. It always inflates the middle system layout and
 * wraps it in a SystemMsgHolder that keeps the activity and callback, and on bind it gives that
 * holder the message, a position and the ReferenceData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.SystemMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.SystemMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.SystemMsgHolder;

public class SystemMsgProvider extends MsgProvider<SystemMsgEntity, SystemMsgHolder> {

    private SystemMsgListener.SystemMsgCallBack callBack;

    public SystemMsgProvider(Activity activity, SystemMsgListener.SystemMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // The direction is ignored, and the same middle layout is used whichever frame wraps it.
        final View view = inflater.inflate(R.layout.message_middle_system_item, parent, false);
        return new SystemMsgHolder(activity, view, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull SystemMsgHolder holder, @NonNull SystemMsgEntity systemMsgEntity, ReferenceData data) {
        // The position passed is what getPosition reports for this content holder, not the pos
        // value that the base class computes for the header.
        holder.bindData(systemMsgEntity, getPosition(holder), data);
    }

}
