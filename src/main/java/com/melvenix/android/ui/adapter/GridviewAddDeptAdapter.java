/*
 * Shows a grid of people, each cell with a round avatar loaded from photoUrl and the person's
 * name. The list is held by reference, so changes made by the caller show after the next refresh.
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

public class GridviewAddDeptAdapter extends BaseAdapter {

    private Context context;
    private List<PersonDetail> mDatas;

    public GridviewAddDeptAdapter(Context context, List<PersonDetail> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the PersonDetail at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_colleague_listheader_newjoin_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonDetail item = mDatas.get(position);
        // Avatar and name are set on every bind, overwriting whatever a recycled cell showed.
        ImageLoaderUtils.displayImageCircle(context, item.photoUrl, holder.avatar);
        holder.name.setText(item.name);

        return convertView;
    }

    /**
     * Looks up both views once, in the constructor, when a row is first inflated; recycled rows
     * reach it again through the view tag.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
            name = (TextView) view.findViewById(R.id.tv_user_name);
        }
    }
}
