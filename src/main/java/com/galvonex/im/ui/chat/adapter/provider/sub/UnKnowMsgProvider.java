/*
 * Supplies chat-list rows for UnKnowMsgEntitiy messages. onCreateContentViewHolder picks a left or
 * right layout from the code and builds an UnKnowMsgHolder around it with the stored activity and
 * callback. onBindContentViewHolder passes each entity to that holder's bindData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.UnKnowMsgEntitiy;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.UnKnowMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.UnKnowMsgHolder;

public class UnKnowMsgProvider extends MsgProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {
    /**
     * Shared by every UnKnowMsgHolder this provider creates; it is set once in the constructor and
     * never replaced.
     */
    private UnKnowMsgListener.UnKnowMsgCallBack callBack;
    public UnKnowMsgProvider(Activity activity, UnKnowMsgListener.UnKnowMsgCallBack callBack){
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int code) {
        View itemView;
        // -1: received message, shown on the left
        if(code== -1) {
            // Inflating with attachToRoot false uses parent only for layout params and leaves
            // attaching the row to the list.
            itemView = layoutInflater.inflate(R.layout.message_left_unknow_item, parent, false);
        }
        else{
            itemView = layoutInflater.inflate(R.layout.message_right_unknow_item, parent, false);
        }
        return new UnKnowMsgHolder(activity,itemView,callBack);
    }

    /**
     * 生成 ItemView 内容
     */
    @Override
    protected void onBindContentViewHolder(@NonNull UnKnowMsgHolder holder, @NonNull UnKnowMsgEntitiy unKnowMsgEntitiy, ReferenceData referenceData) {
        holder.bindData(unKnowMsgEntitiy);
    }

}
