/*
 * Binds recommended partners to a RecyclerView, one card per person with a photo, a name, a
 * company line and an add button. onBindViewHolder decides what to show from each
 * RecommendPartnerInfo. The phone number stands in for a blank name, and a placeholder string
 * stands in for a blank company. A VIP or verified badge can sit beside the company, and partners
 * already added get a disabled added state. Clicks on the add area and on the person area go, with
 * the row position, to the listener set through setViewItemViewOnClicked.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public class SecondExtraFriendRecommendAdapter extends RecyclerView.Adapter<SecondExtraFriendRecommendAdapter.ViewHolder> {
    private List<RecommendPartnerInfo> partnerInfoList;
    private Context context;
    /**
     * Called from the click handlers without a null check, so it must be set before any row is
     * tapped.
     */
    private setAdapterViewItemViewOnClicked viewItemViewOnClicked;

    public SecondExtraFriendRecommendAdapter(Context context, List<RecommendPartnerInfo> partnerInfoList) {
        this.context = context;
        this.partnerInfoList = partnerInfoList;
    }

    public void setViewItemViewOnClicked(setAdapterViewItemViewOnClicked viewItemViewOnClicked) {
        this.viewItemViewOnClicked = viewItemViewOnClicked;
    }

    /**
     * Each callback receives the row position that was current when its click listener was bound.
     */
    public interface setAdapterViewItemViewOnClicked {
        void onAddExtfriendViewClicked(int position);

        void onItemtClicked(int position);

        void onIgnoreTextViewClicked(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_recommend_name;
        TextView tv_recommend_company;
        ImageView iv_recommend_photo;
        LinearLayout ll_recommend_addfriend;
        ImageView  iv_recommend_add_icon;
        TextView   tv_recommend_add_text;
        RelativeLayout rl_recommend_personinfo;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_recommend_name=(TextView)itemView.findViewById(R.id.tv_recommend_name);
            tv_recommend_company=(TextView)itemView.findViewById(R.id.tv_recommend_company);
            iv_recommend_photo=(ImageView)itemView.findViewById(R.id.iv_recommend_photo);
            ll_recommend_addfriend=(LinearLayout)itemView.findViewById(R.id.ll_recommend_addfriend);
            iv_recommend_add_icon=(ImageView)itemView.findViewById(R.id.iv_recommend_add_icon);
            tv_recommend_add_text=(TextView)itemView.findViewById(R.id.tv_recommend_add_text);
            rl_recommend_personinfo=(RelativeLayout)itemView.findViewById(R.id.rl_recommend_personinfo);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SecondExtraFriendRecommendAdapter.ViewHolder holder = new
                SecondExtraFriendRecommendAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.extrafriend_recommend_item_second, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RecommendPartnerInfo partnerInfo = partnerInfoList.get(position);
        // A null entry skips all binding, so the holder keeps whatever it showed for its previous
        // position.
        if (partnerInfo != null) {
            ImageLoaderUtils.displayImageCircle(context, partnerInfo.getPhotoUrl(), holder.iv_recommend_photo, R.drawable.common_img_people);
            // When StringUtils.isStickBlank reports the name as blank, the phone number is shown
            // instead.
            holder.tv_recommend_name.setText(StringUtils.isStickBlank(partnerInfo.getName())?partnerInfo.getPhone():partnerInfo.getName());

            if (StringUtils.isStickBlank(partnerInfo.getCompany_name())){
                holder.tv_recommend_company.setText(context.getString(R.string.extfriend_company_unsetting));
                // The drawable is cleared because a recycled card may still carry a badge from an
                // earlier partner.
                ActivityUtils.cleanTextViewDrawable(holder.tv_recommend_company);
            }else {
                holder.tv_recommend_company.setText(partnerInfo.getCompany_name());
                // VIP outranks verification: a partner with vipType 1 who is also verified gets
                // only the VIP icon, and a vipType of zero or less falls through to the isAuth
                // check.
                if (partnerInfo.getVipType()>0)
                    ActivityUtils.setTextViewDrawableRight(holder.tv_recommend_company,R.drawable.icon_recommend_vip);
                else if (partnerInfo.isAuth()){//实名认证
                    ActivityUtils.setTextViewDrawableRight(holder.tv_recommend_company,R.drawable.icon_recommend_authen);
                }
                else ActivityUtils.cleanTextViewDrawable(holder.tv_recommend_company);
            }
            // Added partners get the added text and a button that is not clickable, enabled or
            // focusable. The else branch restores all three, so recycled cards are not left
            // disabled.
            if (partnerInfo.isAdd()){
                holder.iv_recommend_add_icon.setVisibility(View.GONE);
                holder.tv_recommend_add_text.setText(context.getString(R.string.extfriend_recommend_have_add));
                holder.ll_recommend_addfriend.setClickable(false);
                holder.ll_recommend_addfriend.setEnabled(false);
                holder.ll_recommend_addfriend.setFocusable(false);
            }else {
                holder.iv_recommend_add_icon.setVisibility(View.VISIBLE);
                holder.tv_recommend_add_text.setText(context.getString(R.string.extfriend_recommend_add));
                holder.ll_recommend_addfriend.setClickable(true);
                holder.ll_recommend_addfriend.setEnabled(true);
                holder.ll_recommend_addfriend.setFocusable(true);
            }
            // Listeners are replaced on every bind and capture the position passed in, which is
            // the position at bind time.
            holder.ll_recommend_addfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewItemViewOnClicked.onAddExtfriendViewClicked(position);
                }
            });

            holder.rl_recommend_personinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewItemViewOnClicked.onItemtClicked(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so changes to it show up only after a
        // notify call.
        return partnerInfoList.size();
    }
}
