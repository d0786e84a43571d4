/*
 * Renders a divider row in a multi-type list that shows an optional type label above the rows that
 * follow it. The provider inflates the divider layout and the holder caches the label view. On
 * each bind, the provider shows the item's type text, or hides the label entirely when that text
 * is empty.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.activity.navorg.items.OrganStructTypeDividerViewItem;

import me.drakeet.multitype.ItemViewProvider;

public class OrganStructDividerProvider extends ItemViewProvider<OrganStructTypeDividerViewItem, OrganStructDividerProvider.OrganStructDividerViewHolder> {


    @NonNull
    @Override
    protected OrganStructDividerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.act_organstruct_divider, parent, false);
        return new OrganStructDividerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructDividerViewHolder holder, @NonNull OrganStructTypeDividerViewItem organStructTypeDividerViewItem) {
        // Rows are recycled, so both branches set visibility explicitly. A holder once hidden for
        // an empty type must be made visible again when it is rebound to a labelled divider.
        if(TextUtils.isEmpty(organStructTypeDividerViewItem.getType())){
            holder.tv_divider_type.setVisibility(View.GONE);
        }else{
            holder.tv_divider_type.setVisibility(View.VISIBLE);
            holder.tv_divider_type.setText(organStructTypeDividerViewItem.getType());
        }
    }


    class OrganStructDividerViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_divider_type;
        public OrganStructDividerViewHolder(View itemView) {
            super(itemView);
            tv_divider_type= (TextView) itemView.findViewById(R.id.tv_divider_type);
        }
    }
}
