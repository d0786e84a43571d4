/*
 * Binds an organisation row showing the unit's name and person count, both taken from the item's
 * OrgInfo. The holder also looks up rl_contain_root, the same id OrganStructMainAdapter finds in a
 * row to toggle its pressed look during touches.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.ui.activity.navorg.items.OrganStructOrgsViewItem;

import me.drakeet.multitype.ItemViewProvider;

public class OrganStructOrgsProvider extends ItemViewProvider<OrganStructOrgsViewItem, OrganStructOrgsProvider.OrganStructOrgsViewHolder> {


    private onItemClicked onItemClicked;
    public void setOnItemClicked(OrganStructOrgsProvider.onItemClicked onItemClicked){
        this.onItemClicked=onItemClicked;
    }
    @NonNull
    @Override
    protected OrganStructOrgsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.act_organstruct_orgs, parent, false);
        return new OrganStructOrgsViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructOrgsViewHolder holder, @NonNull OrganStructOrgsViewItem organStructOrgsViewItem) {
        // getOrgInfo is dereferenced directly, so every bound item must hold an OrgInfo.
        final OrgInfo orgInfo=organStructOrgsViewItem.getOrgInfo();
        holder.orgName.setText(orgInfo.getName());
        holder.orgPersonCount.setText(orgInfo.getPersonCount());
    }


    /**
     * Callback shape for an org tap, passing the tapped OrgInfo.
     */
    public interface onItemClicked{
        void onItemClickedBack(OrgInfo orgInfo);
    }
    class OrganStructOrgsViewHolder extends RecyclerView.ViewHolder{
        private TextView orgName;
        private TextView orgPersonCount;
        /**
         * Row container. When the row is draggable, the main adapter's touch handler sets and
         * clears its pressed state.
         */
        private RelativeLayout rl_contain_root;
        public OrganStructOrgsViewHolder(View itemView) {
            super(itemView);
            orgName= (TextView) itemView.findViewById(R.id.tv_orginfo_name);
            orgPersonCount= (TextView) itemView.findViewById(R.id.tv_person_count);
            rl_contain_root= (RelativeLayout) itemView.findViewById(R.id.rl_contain_root);
        }
    }
}
