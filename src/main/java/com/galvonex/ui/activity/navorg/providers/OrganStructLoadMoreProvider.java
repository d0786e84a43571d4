/*
 * Renders a "load more" row whose text comes from the bound item and whose tap is handed to a
 * callback set through setOnItemClicked. The provider inflates the row layout and the holder
 * caches its single text view. Each bind refreshes the text and reattaches the click handler.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.activity.navorg.items.OrganStructLoadMoreViewItem;

import me.drakeet.multitype.ItemViewProvider;

public class OrganStructLoadMoreProvider extends ItemViewProvider<OrganStructLoadMoreViewItem, OrganStructLoadMoreProvider.OrganStructLoadMoreViewHolder> {


    private onItemClicked onItemClicked;
    public void setOnItemClicked(OrganStructLoadMoreProvider.onItemClicked onItemClicked){
        this.onItemClicked=onItemClicked;
    }
    @NonNull
    @Override
    protected OrganStructLoadMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.act_organstruct_loadmore, parent, false);
        return new OrganStructLoadMoreViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructLoadMoreViewHolder holder, @NonNull OrganStructLoadMoreViewItem organStructLoadMoreViewItem) {
        holder.tv_organstruct_loadmore.setText(organStructLoadMoreViewItem.getLoadMoreText());
        // The handler reads the callback field when the tap happens, not at bind time, so a
        // callback set after binding is still used. It must be set before the first tap, because
        // it is called without a null check.
        holder.tv_organstruct_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked.onClickededBack();
            }
        });
    }


    public interface onItemClicked{
        void onClickededBack();
    }

    class OrganStructLoadMoreViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_organstruct_loadmore;
        public OrganStructLoadMoreViewHolder(View itemView) {
            super(itemView);
            tv_organstruct_loadmore= (TextView) itemView.findViewById(R.id.tv_organstruct_loadmore);
        }
    }
}
