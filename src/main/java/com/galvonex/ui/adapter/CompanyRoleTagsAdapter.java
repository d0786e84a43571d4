/*
 * Feeds a ListView-style list of company role tags, each row showing the role name on the left and
 * the person count on the right. It reuses a shared single-list-item layout and hides that
 * layout's left icon and centre text. Rows are recycled through convertView, with a ViewHolder
 * stored in the view's tag.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.domain.CompanyRoleTagInfo;

import java.util.List;

public class CompanyRoleTagsAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; it must be non-null because getCount calls size().
     */
    List<CompanyRoleTagInfo>companyRoleTagInfos;
    Context context;
    public CompanyRoleTagsAdapter(Context context,List<CompanyRoleTagInfo>companyRoleTagInfos){
        this.companyRoleTagInfos=companyRoleTagInfos;
        this.context=context;
    }
    @Override
    public int getCount() {
        return companyRoleTagInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return companyRoleTagInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is given; the holder kept
        // in the tag avoids repeated findViewById calls.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.v8_single_list_item,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        holder.left_text.setText(companyRoleTagInfos.get(position).getRolename());
        // Hides the left icon and centre text on every bind. right_arrow is looked up but never
        // changed, so its visibility comes from the layout.
        holder.left_icon.setVisibility(View.GONE);
        holder.center_text.setVisibility(View.GONE);
        // When StringUtils.isStickBlank is true for the count, the right text is set empty so a
        // recycled row drops its previous count.
        if(StringUtils.isStickBlank(companyRoleTagInfos.get(position).getPersonCount())){
            holder.right_text.setText("");
        }else{
            holder.right_text.setText(companyRoleTagInfos.get(position).getPersonCount());
        }

        return convertView;
    }

    class ViewHolder{
        ImageView left_icon;
        ImageView right_arrow;
        TextView left_text;
        TextView center_text;
        TextView right_text;
        public ViewHolder(View view){
            left_icon=(ImageView)view.findViewById(R.id.left_icon);
            right_arrow=(ImageView)view.findViewById(R.id.right_arrow);
            left_text=(TextView)view.findViewById(R.id.left_text);
            center_text=(TextView)view.findViewById(R.id.center_text);
            right_text=(TextView)view.findViewById(R.id.right_text);
        }
    }
}
