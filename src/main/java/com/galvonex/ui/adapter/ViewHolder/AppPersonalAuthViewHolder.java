/*
 * Holds the CommonListItem and divider of one personal-authorization row, found once in the
 * constructor, so the adapter can bind that row through the getters.
 */
package com.galvonex.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPersonalAuthViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT = R.layout.viewholder_app_personal_auth;

    private CommonListItem mListItem;

    public CommonListItem getListItem() {
        return mListItem;
    }

    public View getLine() {
        return mLine;
    }

    private View mLine;

    public AppPersonalAuthViewHolder(View itemView) {
        super(itemView);

        // Both lookups search only the given row view; an id it lacks leaves that field null.
        mListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
        mLine = itemView.findViewById(R.id.v_divide_line);
    }
}
