/*
 * Inflates the list header layout and hands it out through getView, so a list can place it above
 * its rows. Tapping the filter area forwards to the listener given at construction, unless
 * showType hides that area.
 */
package com.galvonex.ui.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.client.R;

/**
 * dec: newtodonotice 头部筛选布局
 */

public class TodoNoticeItemHeader {

    protected View mLoadingHeader = null;
    private ITodoNoticeItemDoneClickListener mClickListener = null;

    public TodoNoticeItemHeader(final Context context, ITodoNoticeItemDoneClickListener clickListener, int showType) {
        mClickListener = clickListener;
        mLoadingHeader = LayoutInflater.from(context).inflate(R.layout.fag_todo_notice_msg_item_header, null);
        RelativeLayout linearLayout = (RelativeLayout) mLoadingHeader.findViewById(R.id.todo_screen_layout);
        // Only showType 1 hides the filter area; any other value leaves it visible, and the tap
        // handler is attached either way.
        if (showType == 1){
            linearLayout.setVisibility(View.GONE);
        }

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns the tap into a no-op instead of a crash.
                if (mClickListener != null) {
                    mClickListener.onItemDoneClick();
                }
            }
        });
    }

    public View getView() {
        return mLoadingHeader;
    }
}
