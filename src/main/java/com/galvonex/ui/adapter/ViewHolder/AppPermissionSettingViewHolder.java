/*
 * Holds the views of one permission-setting row so an adapter can bind it without looking them up
 * again. The constructor finds a CommonListItem, a description TextView and a divider inside the
 * inflated row, and the getters hand them out. LAYOUT names the row layout this holder's lookups
 * are written against.
 */
package com.galvonex.ui.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPermissionSettingViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT = R.layout.viewholder_app_permission_setting;

    private CommonListItem mListItem;

    public CommonListItem getListItem() {
        return mListItem;
    }

    public TextView getDesc() {
        return mDesc;
    }

    public View getLine() {
        return mLine;
    }

    private TextView mDesc;

    private View mLine;

    public AppPermissionSettingViewHolder(View itemView) {
        super(itemView);

        // The casts assume the row holds views of these types under these ids; findViewById
        // returns null for an id that is not there, and that null is what the getter then returns.
        mListItem = (CommonListItem) itemView.findViewById(R.id.common_list_item);
        mDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        mLine = itemView.findViewById(R.id.v_divide_line);
    }
}
