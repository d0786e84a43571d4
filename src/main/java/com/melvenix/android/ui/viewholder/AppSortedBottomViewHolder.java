/*
 * Holds the views of one link row under an apps-tab section, looked up once when the holder is
 * created so that binding code can set them directly.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A link row under the apps tab's sections (layout local_app_section_link_item): text, close
 * button and divider lines.
 */
public class AppSortedBottomViewHolder extends RecyclerView.ViewHolder {
    public View mContent;
    public TextView mDetail;
    public View mClose;
    public View mDivideLine;
    public View mDivideLineA;
    public View mDivideLineB;

    /**
     * Each lookup runs once per holder, not once per bind, and findViewById returns null for any
     * id that the inflated layout does not contain.
     */
    public AppSortedBottomViewHolder(View itemView) {
        super(itemView);
        mContent = itemView.findViewById(R.id.app_sorted_link_content);
        mDetail = (TextView) itemView.findViewById(R.id.app_sorted_link_detail);
        mClose = itemView.findViewById(R.id.app_sorted_link_close);
        mDivideLine = itemView.findViewById(R.id.app_sorted_link_line);
        mDivideLineA = itemView.findViewById(R.id.app_sorted_link_line_a);
        mDivideLineB = itemView.findViewById(R.id.app_sorted_link_line_b);
    }
}
