/*
 * Lists the people being added while a company is created, each with a two-character badge taken
 * from the phone number on a randomly chosen background, the name and a delete button. The delete
 * button is hidden for the current user, matched either by id against Me.get() or by default phone
 * against UserPrefs' current input user name. A delete tap reports the bound position through the
 * setOnBtnClicked listener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class CreateCompanyAddMembersAdapter extends RecyclerView.Adapter<CreateCompanyAddMembersAdapter.ViewHolder>  {
    private List<PersonDetail> personDetailList;
    private Context context;
    /**
     * Called without a null check when delete is tapped, so it must be set before any delete
     * button is pressed.
     */
    setOnBtnClicked onBtnClicked;
    public void setOnBtnClicked(setOnBtnClicked onBtnClicked ){
     this.onBtnClicked=onBtnClicked;
    }
    /**
     * Leaves context and personDetailList null, while onCreateViewHolder and getItemCount both use
     * them.
     */
    public CreateCompanyAddMembersAdapter(){

    }
    public CreateCompanyAddMembersAdapter(Context context, List<PersonDetail> personDetailList){
        this.context=context;
        this.personDetailList=personDetailList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.createcompany_recycle_item,parent,false));
        return holder;
    }
    /**
     * Five background drawables; setIconBackGroundAndText picks an index from 0 to 4.
     */
    int bg[]=new int[] { R.drawable.bg_shape_createcompany_member,R.drawable.bg_shape_createcompany_member1,R.drawable.bg_shape_createcompany_memmber2,R.drawable.bg_shape_createcompany_memmber3,R.drawable.bg_shape_createcompany_memmber4};
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null list or null entry skips binding, so the holder keeps whatever it showed before.
        if(personDetailList!=null){
            PersonDetail personDetail=personDetailList.get(position);
                if(personDetail!=null){
                    // A matching id hides delete first; the phone comparison is reached only when
                    // the id is blank or differs.
                    if(!StringUtils.isStickBlank(personDetail.id)&&personDetail.id.equals(Me.get().id)){
                        holder.iv_member_del_btn.setVisibility(View.GONE);
                    }else{
                         // Calls equals on UserPrefs.getCurrentInputUserName(), so that value must
                         // be non-null whenever the default phone is not blank.
                         if(!StringUtils.isStickBlank(personDetail.defaultPhone)&&UserPrefs.getCurrentInputUserName().equals(personDetail.defaultPhone)){
                             holder.iv_member_del_btn.setVisibility(View.GONE);
                         }else{
                             holder.iv_member_del_btn.setVisibility(View.VISIBLE);
                         }
                    }
                    setIconBackGroundAndText(holder.tv_icon, personDetail.defaultPhone);
                    holder.tv_name.setText(StringUtils.isStickBlank(personDetail.name)?"":personDetail.name);
                    // Captures the position given to this bind, so the reported index is as of the
                    // last bind.
                    holder.iv_member_del_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBtnClicked.onDeleteBtnClicked(position);
                        }
                    });
                }
        }
    }

    @Override
    public int getItemCount() {
        return personDetailList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
          public TextView tv_icon;
          public TextView tv_name;
          public ImageView iv_member_del_btn;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_icon=(TextView)itemView.findViewById(R.id.tv_icon);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            iv_member_del_btn=(ImageView)itemView.findViewById(R.id.iv_member_del_btn);
        }
    }

    private void setIconBackGroundAndText(TextView textView,String phoneNum) {
          String usercodeShow="";
            // Takes the last two characters only when the number is longer than two: "12345" gives
            // "45", while a number of two or fewer characters shows an empty badge.
            if(!StringUtils.isStickBlank(phoneNum)&&phoneNum.length()>2){
                usercodeShow = phoneNum.substring(phoneNum.length()-2, phoneNum.length());
            }
            double randbgv=Math.random();
            // Math.random() lies in [0, 1), so times 5 and truncated it gives 0 to 4, a valid
            // index into bg; for example 0.73 gives 3.65, which becomes 3. A new colour is picked
            // on every bind, so a row's badge colour can change when it is rebound.
            int randbg=(int)(randbgv*5);
            textView.setText(usercodeShow);
            textView.setBackgroundResource(bg[randbg]);
    }

    public interface setOnBtnClicked{
        void onDeleteBtnClicked(int position);
    }
}
