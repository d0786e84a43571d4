/*
 * Shows the selection checkbox on a chat row while multi-forward mode is on. bindData hides it,
 * then shows it for eligible message types with a checked or unchecked image taken from
 * data.mSelectedItems. Taps on it go to data.mCheckListener.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;

public class ForwardCheckHolder {
    private ImageView checkIcon;

    public ForwardCheckHolder(View itemView) {
        checkIcon = itemView.findViewById(R.id.chatting_msg_item_check);
    }

    public void bindData(RecMessageItem baseMsgEntitiy, final ReferenceData data) {
        checkIcon.setVisibility(View.GONE);
        // With a null item or null data the icon stays hidden, and no tag or listener is set.
        if (baseMsgEntitiy == null || data == null) {
            return;
        }
        // message types 0, 9 and -1 cannot be selected for forwarding
        if (data.isMultiForward
                && baseMsgEntitiy.msgType != 0
                && baseMsgEntitiy.msgType != 9
                && baseMsgEntitiy.msgType != -1) {
            checkIcon.setVisibility(View.VISIBLE);
            if (data.mSelectedItems != null) {
                checkIcon.setImageResource(data.mSelectedItems.contains(baseMsgEntitiy) ?
                        R.drawable.common_select_check : R.drawable.common_select_uncheck);
            }
        }
        // The item is set as the icon's tag before the view is handed to mCheckListener on a tap.
        checkIcon.setTag(baseMsgEntitiy);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.mCheckListener != null) {
                    data.mCheckListener.onClick(v);
                }
            }
        });
    }
}
