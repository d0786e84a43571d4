/*
 * Supplies chat-list rows for VideoMsgEntity messages. The constructor keeps the activity in the
 * inherited field and the video callback here. onCreateContentViewHolder inflates a left layout
 * for code -1 and a right one otherwise, wrapping it in a VideoMsgHolder with both, and
 * onBindContentViewHolder forwards each entity to that holder's bindData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.VideoMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.VideoMsgHolder;

public class VideoMsgProvider extends MsgProvider<VideoMsgEntity, VideoMsgHolder> {
    private VideoMsgListener.VideoMsgCallBack callBack;
    public VideoMsgProvider(Activity activity, VideoMsgListener.VideoMsgCallBack callBack){
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int code) {
        View itemView;
        // -1: received message, shown on the left
        if(code==-1) {
            itemView = layoutInflater.inflate(R.layout.message_left_video_item, parent, false);
        }
        else{
            itemView = layoutInflater.inflate(R.layout.message_right_video_item, parent, false);
        }
        // Each new holder receives the same activity and callback, so clicks from every video row
        // reach one callback object.
        return new VideoMsgHolder(activity,itemView,callBack);
    }

    /**
     * 生成 ItemView 内容
     */
    @Override
    protected void onBindContentViewHolder(@NonNull VideoMsgHolder holder, @NonNull VideoMsgEntity videoMsgEntity, ReferenceData referenceData) {
        VideoMsgEntity entity = videoMsgEntity;
        // ReferenceData is not used here; the holder does all binding from the entity alone.
        holder.bindData(entity);
    }

}
