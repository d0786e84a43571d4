/*
 * Shows a grid of app types as filter choices, each with a round logo and a name. The cell whose
 * app id matches the current choice is marked with a check icon. setChooseItem stores that id and
 * redraws the grid, and initializeViews reads it for every cell it binds. Cells are recycled, with
 * their child views looked up once and kept in a holder tag.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.AppType;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgFilterAdapter extends BaseAdapter {

    /**
     * Replaced by the list handed to the constructor, which the adapter reads directly.
     */
    private List<AppType> filters = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Null means nothing is chosen, so no cell shows a check.
     */
    private String mChooseAppId = null;

    public SearchAppMsgFilterAdapter(Context context, List<AppType> filters) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.filters = filters;
    }


    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.todo_pub_grid_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mainItemLayout = (LinearLayout) convertView.findViewById(R.id.main_item_layout);
            holder.ivAppLayout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
            holder.appIconLayout = (RelativeLayout) convertView.findViewById(R.id.app_icon_layout);
            holder.icAppIco = (ImageView) convertView.findViewById(R.id.ic_app_ico);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.icAppName = (TextView) convertView.findViewById(R.id.ic_app_name);
            convertView.setTag(holder);

        }
        // Runs for both fresh and recycled cells, so every field that is shown gets reset for the
        // current position.
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Passing null clears the choice.
     */
    public void setChooseItem(String appid) {
        mChooseAppId = appid;
        notifyDataSetChanged();
    }

    private void initializeViews(int position, ViewHolder holder) {
        AppType filter = filters.get(position);

        ImageLoaderUtils.displayImageCircle(context, filter.getLogoPath(), holder.icAppIco,
                R.drawable.app_img_app_circle);


        holder.icAppName.setText(filter.getAppName());
        // The comparison starts from the filter's id, so an app type with a null id is never
        // checked, even while the chosen id is null too.
        if (filter.getAppid() != null && filter.getAppid().equals(mChooseAppId)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check's space in the layout, so a cell's size does not change
            // when the choice moves.
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
    }

    protected class ViewHolder {
        private LinearLayout mainItemLayout;
        private FrameLayout ivAppLayout;
        private RelativeLayout appIconLayout;
        private ImageView icAppIco;
        private ImageView ivCheck;
        private TextView icAppName;

    }


}
