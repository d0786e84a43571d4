/*
 * Shows a list of User members, each row with a resized avatar, the screen name and, when present,
 * the department. Row inflation and view lookup are handed to CommonMemberHolder, which supplies
 * the reused view and its holder.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {

    private List<User> members;

    private LayoutInflater mInflater;
    private Context mContext;

    public GroupMembersAdapter(Context ctx, List<User> members) {
        // The list is kept by reference, so caller changes show after notifyDataSetChanged.
        this.members = members;
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = CommonMemberHolder.initConvertView(mContext, convertView);
        CommonMemberHolder holder = CommonMemberHolder.returnHolder(convertView);
        User user = members.get(position);
        // The profile URL passes through ImageLoaderUtils.getResizeUrl, with the people drawable
        // as the fallback image.
        holder.contactInfoHolder.setAvator(ImageLoaderUtils.getResizeUrl(user.profileImageUrl), R.drawable.common_img_people);
        holder.contactInfoHolder.setFirstText(user.screenName);
        // Visibility is set in both branches because a recycled row may have hidden the second
        // line for a member without a department.
        if (VerifyTools.isEmpty(user.department)) {
            holder.contactInfoHolder.setSecondTextVisibility(View.GONE);
        } else {
            holder.contactInfoHolder.setSecondTextVisibility(View.VISIBLE);
            holder.contactInfoHolder.setSecondText(user.department);
        }
        return convertView;
    }
}
