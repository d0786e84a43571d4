/*
 * Shows a list of CompanyContact rows, each with an avatar, the network name and a button that
 * reflects the contact's hasBind flag. Each button carries its row position as a tag and shares
 * the listener given to the constructor, so that listener can map a click back to a contact
 * through getItem. reloadData swaps the list without redrawing, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * 团队关联Adapter
 *
 */
public class TeamAssociatedAdapter extends BaseAdapter {

    private List<CompanyContact> mTeamAssociatedList;
    private Context mContext;
    private View.OnClickListener mListener;


    public TeamAssociatedAdapter(List<CompanyContact> teamAssociatedList, Context context, View.OnClickListener listener) {
        mTeamAssociatedList = teamAssociatedList;
        mContext = context;
        mListener = listener;
    }

    /**
     * Only the reference is replaced; nothing refreshes until notifyDataSetChanged is called.
     */
    public void reloadData(List<CompanyContact> teamAssociatedList) {
        mTeamAssociatedList = teamAssociatedList;
    }

    @Override
    public int getCount() {
        return mTeamAssociatedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeamAssociatedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the item layout's own
            // layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_my_company_associated_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CompanyContact item = mTeamAssociatedList.get(position);
        ImageLoaderUtils.displayCircleRadixAvatar(mContext, item.networkPhotoUrl, viewHolder.image, R.drawable.common_img_company_logo);
        // A bound contact shows the remove text, the relation selector and the fc5 name color. An
        // unbound contact shows the associate text, the login selector and the fc1 color. Both
        // branches set every property, so recycled rows keep no state from an earlier contact.
        if (item.hasBind) {
            viewHolder.relationBtn.setText(R.string.remove_associated);
            viewHolder.relationBtn.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
            viewHolder.relationBtn.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_btn_relation));
            viewHolder.networkName.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.guide_fc5));
            // Concatenating with "" turns a null networkName into the text "null" rather than
            // failing.
            viewHolder.networkName.setText(item.networkName + "");
        } else {
            viewHolder.relationBtn.setText(R.string.associated);
            viewHolder.relationBtn.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
            viewHolder.relationBtn.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_btn_common_login));
            viewHolder.networkName.setTextColor(mContext.getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
            viewHolder.networkName.setText(item.networkName + "");
        }

        // The position tag is what the shared listener uses to find the contact whose button was
        // pressed.
        viewHolder.relationBtn.setTag(position);
        viewHolder.relationBtn.setOnClickListener(mListener);

        // The divider is hidden on the last row. For example, with 4 contacts only position 3
        // hides its line.
        boolean isLastPos = position == getCount() - 1;
        viewHolder.lineView.setVisibility(isLastPos ? View.GONE : View.VISIBLE);

        return convertView;
    }


    public class ViewHolder {
        public ImageView image;
        public TextView networkName;
        public Button relationBtn;
        public View lineView;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.company_avatar);
            networkName = (TextView) view.findViewById(R.id.my_company_item_tv_result);
            relationBtn = (Button) view.findViewById(R.id.relation);
            lineView = view.findViewById(R.id.line);
        }
    }
}
