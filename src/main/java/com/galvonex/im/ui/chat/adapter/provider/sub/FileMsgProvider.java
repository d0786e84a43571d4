/*
 * Supplies the content part for file messages. A file layout chosen by direction is wrapped in a
 * FileMsgHolder that keeps the constructor's callback, and each message is handed to that holder
 * on bind.
 */
package com.galvonex.im.ui.chat.adapter.provider.sub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.FileMsgListener;
import com.galvonex.im.ui.chat.adapter.provider.MsgProvider;
import com.galvonex.im.ui.chat.adapter.viewholder.FileMsgHolder;

public class FileMsgProvider extends MsgProvider<FileMsgEntity, FileMsgHolder> {

    private FileMsgListener.FileMsgCallBack callBack;

    public FileMsgProvider(Activity activity, FileMsgListener.FileMsgCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent, int direction) {
        // -1 gives the left file layout, and every other direction, middle included, gives the
        // right one.
        int resource = direction == -1 ? R.layout.message_left_file_item : R.layout.message_right_file_item;
        final View contentView = inflater.inflate(resource, parent, false);
        // This holder gets no activity, although the base class still uses the stored activity for
        // the frame.
        return new FileMsgHolder(contentView, callBack);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull FileMsgHolder holder, @NonNull FileMsgEntity fileMsgEntitiy, ReferenceData data) {
        // Only the entity is passed on; the ReferenceData goes unused here.
        holder.bindData(fileMsgEntitiy);
    }

}
