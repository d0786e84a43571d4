/*
 * Builds an attachment list inside a given parent from a layout id: each attachment becomes a
 * tappable TextView row in the layout's timeline_item_attachs_list. A tap reports only the row's
 * index, so the listener must look the attachment up in the same list it passed to getDataView.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.client.R;

import java.util.List;

/**
 * The attachment list of a status or task: one row per file (name and size); a tap reports the
 * row's position.
 */
public class TimelineItemAttachView {
    public interface AttachmentListener {
        void onAttachmentItemClick(int position);
    }

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final int mLayoutId;
    /**
     * May be null; taps are then ignored.
     */
    private final AttachmentListener mListener;

    public TimelineItemAttachView(Activity activity, ViewGroup parent, int layoutId, AttachmentListener listener) {
        mActivity = activity;
        mParent = parent;
        mLayoutId = layoutId;
        mListener = listener;
    }

    /**
     * Fills the parent with the rows of attachments and returns the list view.
     */
    public View getDataView(List<Attachment> attachments) {
        // Clearing first lets repeated calls replace the previous list instead of stacking copies.
        mParent.removeAllViews();
        // The root is inflated without attaching, then added to the parent once all rows are in
        // place.
        View root = LayoutInflater.from(mActivity).inflate(mLayoutId, mParent, false);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.timeline_item_attachs_list);
        // A null list behaves like an empty one: the layout is still added, with no rows.
        for (int i = 0; attachments != null && i < attachments.size(); i++) {
            Attachment a = attachments.get(i);
            TextView row = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.fag_timeline_item_attach_row, list, false);
            // The row text is the file name, two spaces, then the size shortened by Formatter for
            // the activity's locale.
            row.setText(a.getFileName() + "  " + Formatter.formatShortFileSize(mActivity, a.getFileSize()));
            // The loop index is copied into a final local so each click listener keeps its own
            // row's position.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAttachmentItemClick(position);
                    }
                }
            });
            list.addView(row);
        }
        mParent.addView(root);
        return root;
    }
}
