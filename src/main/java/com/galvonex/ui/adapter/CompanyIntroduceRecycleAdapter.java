/*
 * Shows company members as rows with a circular avatar, the name and an admin or manager label.
 * The list starts empty and is replaced through loadData, which also refreshes the view.
 * getCompanyMemberInfos returns that same list.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.response.CompanyMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceRecycleAdapter extends RecyclerView.Adapter<CompanyIntroduceRecycleAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Starts empty so the adapter shows no rows before loadData.
     */
    private List<CompanyMemberInfo> companyMemberInfos=new ArrayList<CompanyMemberInfo>();
    public List<CompanyMemberInfo>getCompanyMemberInfos(){
        // Returns the adapter's own list, so changes made through it alter what is shown without
        // any notify call.
        return companyMemberInfos;
    }
    public CompanyIntroduceRecycleAdapter(Context context ){
        this.mContext=context;
    }

    /**
     * Replaces the list, a null list standing for an empty one, and asks for a refresh. getItemCount
     * reads this list directly.
     */
    public void loadData(List<CompanyMemberInfo> companyMemberInfos){
        this.companyMemberInfos=companyMemberInfos != null ? companyMemberInfos : new ArrayList<CompanyMemberInfo>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.company_introduce_person_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CompanyMemberInfo companyMemberInfo=companyMemberInfos.get(position);
        // Loads the photo URL into the avatar view as a circular image through ImageLoaderUtils,
        // using the constructor's context.
        ImageLoaderUtils.displayImageCircle(mContext,companyMemberInfo.getPhotoUrl(),holder.personPhoto);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.personName.setText(""+companyMemberInfo.getName());
        // Admin is checked first, so a member who is both admin and manager gets the admin label.
        if(companyMemberInfo.isAdmin()){
            holder.positionName.setVisibility(View.VISIBLE);
            holder.positionName.setText(R.string.common_mask_tips_admin);
        }else if(companyMemberInfo.isManager()){
            holder.positionName.setVisibility(View.VISIBLE);
            holder.positionName.setText(R.string.common_mask_tips_manager);
        }else{
            holder.positionName.setVisibility(View.GONE);
            // Clears the text as well as hiding the view, because recycled holders would otherwise
            // keep a previous member's label.
            holder.positionName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return companyMemberInfos.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        public ImageView personPhoto;
        public TextView personName;
        public  TextView positionName;
        public ViewHolder(View itemView) {
            super(itemView);
            personPhoto=(ImageView)itemView.findViewById(R.id.iv_user_avatar);
            personName=(TextView)itemView.findViewById(R.id.tv_user_name);
            positionName=(TextView)itemView.findViewById(R.id.common_mask_tips_text);
        }
    }

}
