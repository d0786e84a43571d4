/*
 * Shows the people of a department group as circular avatars with an optional text label.
 * setUnShowPersonName hides all labels. The list given to the constructor is held by reference,
 * and setUnShowPersonName does not notify, so it should be called before the rows are bound.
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
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

public class DeptGroupPersonAdapter extends RecyclerView.Adapter<DeptGroupPersonAdapter.ViewHolder> {

        Context context;
        List<PersonDetail>personDetails;
        /**
         * When true, every bound row hides its name label.
         */
        private boolean unShowPersonName=false;
        public DeptGroupPersonAdapter(List<PersonDetail> personDetails,Context context){
                this.context=context;
                this.personDetails=personDetails;
        }
        public void setUnShowPersonName(boolean unShowPersonName){
                this.unShowPersonName=unShowPersonName;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolder holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.deptgroup_adapter_item,parent,false));
                return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
                if(personDetails!=null){
                        PersonDetail personDetail=personDetails.get(position);
                        if(personDetail!=null){
                                // Passes the photo URL and the common_img_people drawable to
                                // ImageLoaderUtils for a circular image.
                                ImageLoaderUtils.displayImageCircle(context,personDetail.photoUrl,holder.iv_icon,R.drawable.common_img_people);
                                // Sets visibility in both branches because recycled holders keep
                                // their previous state.
                                if(unShowPersonName){
                                        holder.tv_name.setVisibility(View.GONE);
                                }else{
                                        holder.tv_name.setVisibility(View.VISIBLE);
                                        // Prefers the name and falls back to the default phone.
                                        // When both are blank, the text is cleared.
                                        if(!StringUtils.isStickBlank(personDetail.name)){
                                                holder.tv_name.setText(personDetail.name);
                                        }else if(!StringUtils.isStickBlank(personDetail.defaultPhone)){
                                                holder.tv_name.setText(personDetail.defaultPhone);
                                        }else{
                                                holder.tv_name.setText("");
                                        }
                                }

                        }
                }
        }

        @Override
        public int getItemCount() {
                // Unlike onBindViewHolder, this does not check for null, so the constructor's list
                // must be non-null.
                return personDetails.size();
        }
        /**
         * Holds the avatar and name views so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
                ImageView iv_icon;
                TextView tv_name;

                public ViewHolder(View itemView) {
                        super(itemView);
                        iv_icon=(ImageView) itemView.findViewById(R.id.iv_icon);
                        tv_name=(TextView)itemView.findViewById(R.id.tv_name);
                }
        }


}
