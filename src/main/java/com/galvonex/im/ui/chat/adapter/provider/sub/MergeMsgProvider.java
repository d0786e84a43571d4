/*
 * Supplies the content part for merged messages. A layout chosen by direction is wrapped in a
 * MergeMsgHolder that keeps the activity and the constructor's callback, and each message is
 * handed to that holder on bind.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.MergeMsgEntitiy;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.MergeMsgHolder;

public class MergeMsgProvider extends MsgProvider<MergeMsgEntitiy, MergeMsgHolder> {

    private MergeMsgListener.MergeMsgCallBack callBack;

    public MergeMsgProvider(Activity activity, MergeMsgListener.MergeMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // Only -1 picks the left merge layout; 1 and any middle value both pick the right one.
        int resource = direction == -1 ? R.layout.message_left_merge_item : R.layout.message_right_merge_item;
        final View contentView = inflater.inflate(resource, parent, false);
        return new MergeMsgHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy mergeMsgEntitiy, ReferenceData data) {
        // Only the entity is passed on; the ReferenceData goes unused here.
        holder.bindData(mergeMsgEntitiy);
    }

}
