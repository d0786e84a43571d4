/*
 * Shows a medal row: a horizontal list of medals, a count text and a tappable area. Each bind
 * builds a fresh MedalRecycleAdapter, loads the item's medal list into it when one is present, and
 * sets it on the holder's list. A tap on the area opens a light app for the item's user, which
 * needs the constructor's context to be an Activity.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoMedalViewItem;
import com.galvonex.ui.adapter.MedalRecycleAdapter;

import me.drakeet.multitype.ItemViewProvider;

public class XTUserInfoMedalViewProvider extends ItemViewProvider<XTUserInfoMedalViewItem, XTUserInfoMedalViewProvider.XTUserInfoMedalViewHolder> {
    /**
     * Replaced on every bind, so it holds only the adapter of the row bound last.
     */
    private MedalRecycleAdapter medalAdapter;
    private Context context;
    public XTUserInfoMedalViewProvider(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    protected XTUserInfoMedalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.xtuserinfo_medal_item_view,parent,false);
        return new XTUserInfoMedalViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoMedalViewHolder holder, @NonNull XTUserInfoMedalViewItem medalViewItem) {
        medalAdapter = new MedalRecycleAdapter(context);
        // With a null medal list, loadData is skipped and the adapter is set without data from
        // this item.
        if(medalViewItem.getMedalInfos()!=null){
            medalAdapter.loadData(medalViewItem.getMedalInfos());
        }
        holder.recycle_medal.setAdapter(medalAdapter);

        // If the count is blank the text is cleared, so a recycled holder does not keep an
        // earlier item's count.
        if(!StringUtils.isStickBlank(medalViewItem.getMedalCount())){
            holder.recycle_count.setText(medalViewItem.getMedalCount());
        } else {
            holder.recycle_count.setText("");
        }
        holder.ll_check_medal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query string carries the user id and a fixed source; for example, a wbUserId
                // of 42 gives "userId=42&source=hisAchievement". The app id is passed as a fixed
                // string.
                LightAppJump.gotoLightAppWithAppId((Activity)context,
                        "10171",
                        "userId="+medalViewItem.getWbUserId()+"&source=hisAchievement");
            }
        });


    }
    static class XTUserInfoMedalViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout ll_check_medal;
        private RecyclerView recycle_medal;
        private TextView recycle_count;

        public XTUserInfoMedalViewHolder(View itemView) {
            super(itemView);
            ll_check_medal = (RelativeLayout) itemView.findViewById(R.id.ll_check_medal);

            recycle_medal = (RecyclerView)itemView.findViewById(R.id.recycle_medal);
            // The layout manager is set once here because each holder keeps its own list; the
            // horizontal orientation lays the medals out side by side.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycle_medal.setLayoutManager(layoutManager);

            recycle_count = (TextView) itemView.findViewById(R.id.tv_medal_number);
        }
    }
}
