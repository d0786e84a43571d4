/*
 * Supplies the content part for app-share messages. It inflates a share layout chosen by
 * direction, wraps it in an AppShareMsgHolder that keeps the activity and the callback given at
 * construction, and hands each message to that holder when the row is bound.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.AppShareMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.AppShareMsgHolder;

public class AppShareMsgProvider extends MsgProvider<AppShareMsgEntity, AppShareMsgHolder> {

    private AppShareMsgListener.AppShareMsgCallBack callBack;

    public AppShareMsgProvider(Activity activity, AppShareMsgListener.AppShareMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // Only -1 selects the left layout; 1 and any middle value both get the right layout.
        int resource = direction == -1 ? R.layout.message_share_msg_item : R.layout.message_share_msg_right_item;
        final View contentView = inflater.inflate(resource, parent, false);
        return new AppShareMsgHolder(activity, contentView, callBack);

    }

    @Override
    protected void onBindContentViewHolder(@NonNull final AppShareMsgHolder holder, @NonNull AppShareMsgEntity AppShareMsgEntity, ReferenceData data) {
        // Only the entity is passed on; the ReferenceData goes unused here.
        holder.bindData(AppShareMsgEntity);
    }

}
