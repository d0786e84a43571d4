/*
 * Caches the views of one fellow list row: the avatar, two lines of text, a right-side text, a
 * divider line and the root layout. The fields are public and set once in the constructor. The
 * holder binds no data itself; whatever uses it fills these fields directly.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class FellowListItemViewHolder extends RecyclerView.ViewHolder {
    public static final int LayoutResource = R.layout.fellow_list_item;

    public ImageView avatar;
    public TextView first_line_text;
    public TextView second_line_text;
    public TextView right_text;
    public View mLine;
    public RelativeLayout mRoot;

    public FellowListItemViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        first_line_text = (TextView) itemView.findViewById(R.id.first_line_text);
        second_line_text = (TextView) itemView.findViewById(R.id.second_line_text);
        right_text = (TextView) itemView.findViewById(R.id.right_text);
        // The divider and the root are held as views of their own, so they can be changed per row
        // apart from the text.
        mLine = itemView.findViewById(R.id.v_divide_line);
        mRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
    }
}
