/*
 * Supplies the content part for multi-item image-text messages. It always inflates one layout and
 * wraps it in a MultiImageTextHolder, which is given the same ImageTextMsgCallBack type that the
 * single image-text provider uses, and each message is bound together with the ReferenceData.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.MultiImageTextHolder;

public class MultiImageTextMsgProvider extends MsgProvider<MultiImageTextMsgEntitiy, MultiImageTextHolder> {

    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public MultiImageTextMsgProvider(Activity activity, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // The direction is ignored, so the left, right and middle frames all nest this layout.
        final View contentView = inflater.inflate(R.layout.message_multi_image_text_item, parent, false);
        return new MultiImageTextHolder(activity, contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull MultiImageTextHolder holder, @NonNull MultiImageTextMsgEntitiy multiImageTextMsgEntitiy, ReferenceData data) {
        // The ReferenceData is forwarded along with the message.
        holder.bindData(multiImageTextMsgEntitiy, data);
    }

}
