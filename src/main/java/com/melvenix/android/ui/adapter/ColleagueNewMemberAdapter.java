/*
 * Shows a list of people as rows with a circular avatar and a name. The list given to the
 * constructor or to setDatas is held by reference and read on each getCount and getView call, so
 * it must not be null.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class ColleagueNewMemberAdapter extends BaseAdapter {
    private List<PersonDetail> users;
    private Context context;
    private LayoutInflater mInflater;

    public ColleagueNewMemberAdapter(Context context, List<PersonDetail> users) {
        this.context = context;
        this.users = users;
        this.mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public Object getItem(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated once per row and tagged with its holder, so recycled views skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.act_colleague_listheader_newjoin_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonDetail user = users.get(position);

        // Loaded on every bind, so a recycled row's avatar is replaced with this person's photo.
        ImageLoaderUtils.displayImageCircle(context,user.photoUrl,holder.avatar);
        holder.name.setText(user.name);
        return convertView;
    }

    public void setDatas(List<PersonDetail> users){
        // Replaces the held list and redraws at once, so the new rows appear without a separate
        // notify call.
        this.users = users;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            name = (TextView) convertView.findViewById(R.id.tv_user_name);
        }
    }
}
