/*
 * Backs a list of user avatars for choosing private message contacts. Each row inflates
 * private_contact_choose_header_item once and keeps its ImageView in a holder stored as the view
 * tag. On every bind it either loads the user's profile image at size 180 or, for an entry with no
 * usable id, shows the add icon. The list is held by reference, and setDataSet does not refresh
 * the view, so the caller must call notifyDataSetChanged afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * 私信选择好友头像适配器
 */
public class Private_User_HeadImageAdapter extends BaseAdapter {
    private Context ctx;
    private List<User> mDatas;
    public String type = "";

    public Private_User_HeadImageAdapter(Context context, List<User> datas) {
        this.ctx = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view asks for no items before data is supplied.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater;
        Private_Detail_UserViewHolder holder;
        // Only fresh views are inflated; a recycled view already carries the holder set as its tag
        // below.
        if (convertView == null) {
            mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.private_contact_choose_header_item, null);
            holder = new Private_Detail_UserViewHolder();
            holder.portrait=(ImageView)convertView.findViewById(R.id.portrait);
            convertView.setTag(holder);

        } else {
            holder = (Private_Detail_UserViewHolder) convertView.getTag();
        }
        // A null entry, or one whose id fails StringUtils.hasText, is drawn as the add slot rather
        // than as a portrait.
        if(mDatas.get(position)!=null&& StringUtils.hasText(mDatas.get(position).getId())){
            // Records which user this possibly recycled row now shows.
            holder.id = mDatas.get(position).getId();
            String portraitUrl = ImageLoaderUtils.getResizeUrl(mDatas.get(position).profileImageUrl, 180);
            ImageLoaderUtils.displayImage(ctx, portraitUrl, holder.portrait, R.drawable.common_img_people);
        }else{
            // Setting the image here also replaces any portrait left over from a recycled row.
            holder.portrait.setImageResource(R.drawable.message_tip_add);
        }
        return convertView;
    }
    /**
     * Only swaps the list reference and does not notify, so rows change only after the caller
     * calls notifyDataSetChanged.
     */
    public void setDataSet(List<User> dataSet) {
        mDatas = dataSet;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter.
     */
    public class Private_Detail_UserViewHolder {
        public ImageView portrait;
        public String id;
    }
}
