/*
 * Shows a list of image URLs for the app detail screen, one ImageView per row, loaded through
 * ImageLoaderUtils with ic_default_empty as the default drawable.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;

/**
 * 应用详情图片适配器
 */
public class AppDetailImageAdapter extends CommonListAdapter<String> {
    /**
     * @param context
     * @param rId     the r id
     */
    public AppDetailImageAdapter(Context context, int rId) {
        super(context, rId);
    }

    @Override
    protected void render(String item, View view, int position) {
        // The holder is cached in the row's tag, so only a new row searches for the imageview id
        // and recycled rows reuse the stored ImageView.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        ImageLoaderUtils.displayImage(context, item,holder.view,R.drawable.ic_default_empty);

    }


    private class ViewHolder{
        public ImageView view;
        public ViewHolder(View convertView) {
            view=(ImageView)convertView.findViewById(com.melvenix.client.R.id.imageview);
        }
    }
}
