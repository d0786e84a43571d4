/*
 * Caches the views of one colleague list row: a title layout, portrait, name, job title, divider
 * and a remind-register view. All are public fields found once in the constructor. bindViewHolder
 * has an empty body, so whatever fills the row does it through these fields.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.colleague_list_item_new;
    public LinearLayout mTitleLayout;
    public ImageView mPortraitIcon;
    public TextView mColleagueName;
    public TextView mColleagueJob;
    public View mDivider;
    public View mRemindRegister;

    public MemberViewHolder(View itemView) {
        super(itemView);
        mTitleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayout);
        mPortraitIcon = (ImageView) itemView.findViewById(R.id.colleague_portrait_icon);
        mColleagueName = (TextView) itemView.findViewById(R.id.colleague_name);
        mColleagueJob = (TextView) itemView.findViewById(R.id.colleague_jobtitle);
        mDivider = itemView.findViewById(R.id.iv_listview_divider);
        // Held as a plain View, so without a cast only generic View properties such as visibility
        // or click handling can be changed.
        mRemindRegister = itemView.findViewById(R.id.remind_register);
    }

    public void bindViewHolder() {

    }
}
