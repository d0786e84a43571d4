/*
 * Shows a row of managers as a horizontally scrolling list nested inside the multi-type list. The
 * view holder gives its inner RecyclerView a horizontal linear layout. Each bind attaches the
 * provider's single OrganStructManagerAdapter and loads the item's managers into it.
 */
package com.galvonex.ui.activity.navorg.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.client.R;
import com.galvonex.ui.activity.navorg.items.OrganStructManagersViewItem;

import me.drakeet.multitype.ItemViewProvider;

public class OrganStructManagersProvider extends ItemViewProvider<OrganStructManagersViewItem, OrganStructManagersProvider.OrganStructManagerViewHolder> {


    /**
     * One adapter for the whole provider, created on the first bind and reused afterwards. Every
     * managers row bound by this provider shares it and shows the most recently loaded list.
     */
    OrganStructManagerAdapter adapter;
    private Context context;
    public OrganStructManagersProvider(Context context){
        this.context=context;

    }
    @NonNull
    @Override
    protected OrganStructManagerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.act_organstruct_managers, parent, false);
        return new OrganStructManagerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrganStructManagerViewHolder holder, @NonNull OrganStructManagersViewItem organStructManagersViewItem) {
       if(adapter==null){
           adapter=new OrganStructManagerAdapter(organStructManagersViewItem.getManagers(),context);
       }
        // Setting the adapter on every bind makes a new or recycled holder's list use the shared
        // adapter before loadData refreshes it.
        holder.recyclerView.setAdapter(adapter);
        adapter.loadData(organStructManagersViewItem.getManagers());
    }


    class OrganStructManagerViewHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;

        public OrganStructManagerViewHolder(View itemView) {
            super(itemView);
            recyclerView= (RecyclerView) itemView.findViewById(R.id.mManagersRecyclerView);
            LinearLayoutManager layoutManager= new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
