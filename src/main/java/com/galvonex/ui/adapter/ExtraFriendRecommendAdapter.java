/*
 * Shows recommended partners in a RecyclerView, one row each with avatar, name, company, badge and
 * action controls. onBindViewHolder fills a row from the RecommendPartnerInfo at its position. It
 * also wires clicks on the add controls, the ignore text and the person info block to the
 * setAdapterViewItemViewOnClicked callback, passing the bound position. The callback must be set
 * through setViewItemViewOnClicked before any of those views is clicked. The list given to the
 * constructor is used directly, so changes to it appear once the caller notifies the adapter.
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

public class ExtraFriendRecommendAdapter extends RecyclerView.Adapter<ExtraFriendRecommendAdapter.ViewHolder> {
    private Context context;
    /**
     * Caller-owned list that getItemCount and binding read directly; it must not be null, because
     * getItemCount calls size on it.
     */
    private List<RecommendPartnerInfo> partnerInfoList;
    private setAdapterViewItemViewOnClicked viewItemViewOnClicked;

    public void setViewItemViewOnClicked(setAdapterViewItemViewOnClicked viewItemViewOnClicked) {
        this.viewItemViewOnClicked = viewItemViewOnClicked;
    }

    public ExtraFriendRecommendAdapter(Context context, List<RecommendPartnerInfo> partnerInfoList) {
        this.context = context;
        this.partnerInfoList = partnerInfoList;
    }

    /**
     * Looks up every row view once when the holder is created, so binding does not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //推荐人名字
        TextView tv_recommend_name;
        //推荐人头像
        ImageView iv_recommend_photo;
        //推荐人所在公司名称
        TextView tv_recommend_company;
        //忽略文本框
        TextView tv_recommend_ignore;
        //加好友按钮
        LinearLayout ll_recommend_addfriend;
        // 加好友的加号图标
        ImageView iv_recommend_add_icon;
        // 添加好友的文本框
        TextView tv_recommend_add_text;
        //添加伙伴足迹中的图标
        ImageView iv_add_extfriend_right;
        //分割线
        View recommend_divide_line;
        //用户信息
        RelativeLayout rl_recommend_personinfo;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_recommend_ignore = (TextView) itemView.findViewById(R.id.tv_recommend_ignore);
            tv_recommend_name = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            tv_recommend_company = (TextView) itemView.findViewById(R.id.tv_recommend_company);
            iv_recommend_photo = (ImageView) itemView.findViewById(R.id.iv_recommend_photo);
            ll_recommend_addfriend = (LinearLayout) itemView.findViewById(R.id.ll_recommend_addfriend);
            iv_recommend_add_icon = (ImageView) itemView.findViewById(R.id.iv_recommend_add_icon);
            tv_recommend_add_text = (TextView) itemView.findViewById(R.id.tv_recommend_add_text);
            iv_add_extfriend_right = (ImageView) itemView.findViewById(R.id.iv_add_extfriend_right);
            recommend_divide_line = itemView.findViewById(R.id.recommend_divide_line);
            rl_recommend_personinfo= (RelativeLayout) itemView.findViewById(R.id.rl_recommend_personinfo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.extrafriend_recommend_item, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry still counts as a row, but its bind is skipped, so the holder keeps the
        // views and listeners from its previous binding.
        RecommendPartnerInfo partnerInfo = partnerInfoList.get(position);
        if (partnerInfo != null) {
            //显示头像
            ImageLoaderUtils.displayImageCircle(context, partnerInfo.getPhotoUrl(), holder.iv_recommend_photo, R.drawable.common_img_people);

            //显示姓名
            if(StringUtils.isStickBlank(partnerInfo.getName())){
                // Falls back to the phone number when the name is blank.
                holder.tv_recommend_name.setText(partnerInfo.getPhone());
            }else{
                holder.tv_recommend_name.setText(partnerInfo.getName());
            }

            //显示公司名称等
            if(!StringUtils.isStickBlank(partnerInfo.getCompany_name())){
                holder.tv_recommend_company.setText(partnerInfo.getCompany_name());
                // The VIP badge takes priority over the authenticated badge; for example, a VIP
                // type of 2 with auth set shows only the VIP icon.
                if (partnerInfo.getVipType() > 0) {
                    ActivityUtils.setTextViewDrawableRight(holder.tv_recommend_company, R.drawable.icon_recommend_vip);
                } else if (partnerInfo.isAuth()) {
                    ActivityUtils.setTextViewDrawableRight(holder.tv_recommend_company, R.drawable.icon_recommend_authen);
                } else {
                    // Clears the drawable so a recycled row does not keep a badge from an earlier
                    // partner.
                    ActivityUtils.cleanTextViewDrawable(holder.tv_recommend_company);
                }
            }else{
                // Without a company name, the placeholder string shows with no badge, even for VIP
                // or authenticated partners.
                holder.tv_recommend_company.setText(context.getString(R.string.extfriend_recommend_unsetting));
                ActivityUtils.cleanTextViewDrawable(holder.tv_recommend_company);
            }

            //处理加好友这块的显示
            if (partnerInfo.getStatus() == 1) {
                // Status 1 shows the extfriend_recommend_unconfirm text with no plus icon and
                // disables the button. Any other status shows the add label and enables it.
                holder.iv_recommend_add_icon.setVisibility(View.GONE);
                holder.tv_recommend_add_text.setText(context.getString(R.string.extfriend_recommend_unconfirm));
                holder.ll_recommend_addfriend.setClickable(false);
                holder.ll_recommend_addfriend.setEnabled(false);
                holder.ll_recommend_addfriend.setFocusable(false);
            } else {
                holder.iv_recommend_add_icon.setVisibility(View.VISIBLE);
                holder.tv_recommend_add_text.setText(context.getString(R.string.extfriend_recommend_add));
                holder.ll_recommend_addfriend.setClickable(true);
                holder.ll_recommend_addfriend.setEnabled(true);
                holder.ll_recommend_addfriend.setFocusable(true);
            }

//            隐藏加好友按钮
            holder.ll_recommend_addfriend.setVisibility(View.GONE);

//            显示分割线
            if (partnerInfoList != null && partnerInfoList.size() > 0) {
                // Every row except the last shows a divider; for example, in a 3-row list,
                // positions 0 and 1 show it and position 2 does not.
                if (position != (partnerInfoList.size() - 1)) {
                    holder.recommend_divide_line.setVisibility(View.VISIBLE);
                } else {
                    holder.recommend_divide_line.setVisibility(View.GONE);
                }
            }else{
                holder.recommend_divide_line.setVisibility(View.GONE);
            }


            //加伙伴这块的点击事件
            holder.ll_recommend_addfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when the row was bound.
                    viewItemViewOnClicked.onAddExtfriendViewClicked(position);
                }
            });


            //加好友图标点击事件
            holder.iv_add_extfriend_right.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  // The right-hand icon reports through the same
                                  // onAddExtfriendViewClicked callback as the add button.
                                  viewItemViewOnClicked.onAddExtfriendViewClicked(position);
                              }
                          }
            );

            //忽略文本点击事件
            holder.tv_recommend_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewItemViewOnClicked.onIgnoreTextViewClicked(position);
                }
            });

            holder.rl_recommend_personinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the person info area reports the whole-item callback.
                    viewItemViewOnClicked.onItemtClicked(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return partnerInfoList.size();
    }

    /**
     * Implemented by the host to handle the three row actions. Each method receives the position
     * the clicked row had at bind time.
     */
    public interface setAdapterViewItemViewOnClicked {
        //忽略文本点击事件。
        public void onIgnoreTextViewClicked(int position);

        //点击加好友按钮。
        public void onAddExtfriendViewClicked(int position);

        //点击整个item项。
        public void onItemtClicked(int position);
    }
}
