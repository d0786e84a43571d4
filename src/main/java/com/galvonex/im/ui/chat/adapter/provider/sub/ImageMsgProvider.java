/*
 * Supplies the content part for image messages. A layout chosen by direction is wrapped in an
 * ImageMsgHolder that keeps the activity and the constructor's callback, and on bind that holder
 * receives both the message and the ReferenceData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.ImageMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.ImageMsgHolder;

public class ImageMsgProvider extends MsgProvider<ImageMsgEntity, ImageMsgHolder> {

    private ImageMsgListener.ImageMsgCallBack callBack;

    public ImageMsgProvider(Activity activity, ImageMsgListener.ImageMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // -1 gives the left image layout, and any other direction, middle included, gives the
        // right one.
        int resource = direction == -1 ? R.layout.message_left_image_item : R.layout.message_right_image_item;
        final View contentView = inflater.inflate(resource, parent, false);
        return new ImageMsgHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity imageMsgEntity, ReferenceData data) {
        // Unlike the file and share providers, this one forwards data as well, so the holder can
        // read the shared list state.
        holder.bindData(imageMsgEntity, data);
    }

}
