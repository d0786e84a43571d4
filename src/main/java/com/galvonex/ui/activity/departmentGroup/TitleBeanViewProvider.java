/*
 * Renders a TitleBean as a small section heading. It uses the SmallTitleHolder of the
 * CommonListItem inflated from item_title_bean, and binding sets only the title text.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.SmallTitleHolder;

import me.drakeet.multitype.ItemViewProvider;

public class TitleBeanViewProvider extends ItemViewProvider<TitleBean, TitleBeanViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected TitleBeanViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_title_bean, parent, false);
        return new TitleBeanViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleBeanViewProvider.ViewHolder holder, @NonNull TitleBean titleBean) {
        holder.titleHolder.setTitle(titleBean.getTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SmallTitleHolder titleHolder;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a CommonListItem with id title_item. Its title holder is
            // cached so every bind reuses it.
            CommonListItem titleView = (CommonListItem) itemView.findViewById(R.id.title_item);
            titleHolder = titleView.getSmallTitleHolder();
        }
    }
}
