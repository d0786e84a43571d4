/*
 * Binder for red-packet message rows that creates a ChatingItemMsgRedPaperHolder for each
 * converted view and keeps a long-click listener set by the caller.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;

import com.melvenix.android.ui.baseview.BaseViewTemplate;
import com.dornemex.eas.eclite.model.RecMessageItem;

public class ChattingItemMsgRedPaper extends
        BaseViewTemplate<RecMessageItem, ChatingItemMsgRedPaperHolder> {

    private MsgItemLongClickListener mListener = null;

    public void setMsgItemLongClickListener(MsgItemLongClickListener listener) {
        mListener = listener;
    }

    @Override
    public ChatingItemMsgRedPaperHolder returnNewViewHolder(View convertView) {
        return new ChatingItemMsgRedPaperHolder(convertView);
    }

    @Override
    public void bindView(int position, RecMessageItem data) {

    }

}
