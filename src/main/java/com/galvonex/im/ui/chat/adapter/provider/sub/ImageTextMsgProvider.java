/*
 * Supplies the content part for image-text messages. It always inflates the same layout, wraps it
 * in an ImageTextMsgHolder that keeps the activity and callback, and on bind passes the message
 * along with the ReferenceData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.ImageTextMsgHolder;

public class ImageTextMsgProvider extends MsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {

    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public ImageTextMsgProvider(Activity activity, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // The direction is ignored, so left, right and middle frames all nest this same layout.
        final View contentView = inflater.inflate(R.layout.message_image_text_item, parent, false);
        return new ImageTextMsgHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull ImageTextMsgHolder holder, @NonNull ImageTextMsgEntity newsMsgEntity, ReferenceData data) {
        // The ReferenceData is forwarded to the holder together with the message.
        holder.bindData(newsMsgEntity, data);
    }

}
