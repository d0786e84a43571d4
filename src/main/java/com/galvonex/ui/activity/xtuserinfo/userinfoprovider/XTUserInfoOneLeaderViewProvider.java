/*
 * Shows the leader row used when there is a single leader: a circular photo, a title and a name.
 * onBindViewHolder fills the views from the item on each bind and sets a tap listener on the row
 * area. A tap opens that leader's person page for result when the item has a non-blank personId,
 * casting the constructor's context to an Activity.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoOneLeaderViewItem;

import me.drakeet.multitype.ItemViewProvider;

//只有一位领导时显示的领导样式
public class XTUserInfoOneLeaderViewProvider extends ItemViewProvider<XTUserInfoOneLeaderViewItem,XTUserInfoOneLeaderViewProvider.XTUserInfoOneLeaderViewHolder> {
    private Context context;
    /**
     * Request code 1, handed over with the person page launch; the host Activity gets it back in
     * its result callback.
     */
    private final int GOTO_LEADER_PERSONINFO = 1;
    public XTUserInfoOneLeaderViewProvider(Context context){
        this.context = context;
    }
    @NonNull
    @Override
    protected XTUserInfoOneLeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_leader_item_one_new,parent,false);
        return new XTUserInfoOneLeaderViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoOneLeaderViewHolder holder, @NonNull XTUserInfoOneLeaderViewItem xtUserInfoOneLeaderViewItem) {
        // Loads the item's photo URL into the icon as a circular image.
        ImageLoaderUtils.displayImageCircle(context,xtUserInfoOneLeaderViewItem.getPhotoUrl(),
                holder.iv_parent_icon);
        holder.contact_text.setText(xtUserInfoOneLeaderViewItem.getLeaderTitle());
        holder.textView.setText(xtUserInfoOneLeaderViewItem.getLeaderName());
        // Set again on every bind so the tap uses the person of the item now shown, not of an
        // earlier one in a recycled holder.
        holder.ll_show_leader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String personId = xtUserInfoOneLeaderViewItem.getPersonId();
                // A blank personId leaves the tap without effect.
                if (StringUtils.isStickBlank(personId)) {
                    return;
                }
                ActivityIntentTools.gotoPersonInfoActivityForResult(
                        (Activity)context,
                        personId,
                        GOTO_LEADER_PERSONINFO
                );
            }
        });
    }
    static class XTUserInfoOneLeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_parent_icon;
        TextView textView;
        TextView contact_text;
        RelativeLayout ll_show_leader;
        /**
         * Looks up the four views once per holder; textView holds the leader's name.
         */
        public XTUserInfoOneLeaderViewHolder(View itemView){
            super(itemView);
            iv_parent_icon = (ImageView) itemView.findViewById(R.id.iv_parent_icon);
            textView = (TextView) itemView.findViewById(R.id.tv_parent_name);
            contact_text = (TextView) itemView.findViewById(R.id.contact_text);
            ll_show_leader = (RelativeLayout) itemView.findViewById(R.id.ll_show_leader);
        }
    }
}
