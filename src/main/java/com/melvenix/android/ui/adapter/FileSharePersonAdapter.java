/*
 * ListView adapter that shows people as rows with a circular photo and a name. getView reuses rows
 * through a FileSharePersonHolder kept in the view's tag. It substitutes an empty-named
 * PersonDetail for null entries and loads the photo from a resized URL. setDataSet swaps the list
 * by reference without notifying, so callers must notify afterwards; getCount treats a null list
 * as empty.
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

public class FileSharePersonAdapter extends BaseAdapter {
    public String type = "";
    private Context ctx;
    private List<PersonDetail> mDatas;

    public FileSharePersonAdapter(Context aCtx, List<PersonDetail> aDatas) {
        this.ctx = aCtx;
        this.mDatas = aDatas;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup parent) {
        FileSharePersonHolder holder;

        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.file_shareperson_item, null);
            holder = new FileSharePersonHolder();
            holder.portrait = (ImageView) view
                    .findViewById(R.id.photo);
            holder.tv_fileshare_name = (TextView) view
                    .findViewById(R.id.tv_fileshare_name);
            view.setTag(holder);
        } else {
            holder = (FileSharePersonHolder) view.getTag();
        }

        PersonDetail detail = mDatas.get(position);
        // A null entry becomes a blank row instead of failing on detail.name; its photo URL is
        // whatever a new PersonDetail starts with.
        if (detail == null) {
            detail = new PersonDetail();
            detail.name = "";
        }
        holder.tv_fileshare_name.setText(detail.name);
        // Requests the photo through getResizeUrl with 180 as the size argument instead of loading
        // the stored URL directly.
        String logo = ImageLoaderUtils.getResizeUrl(detail.photoUrl, 180);
        ImageLoaderUtils.displayImageCircle(ctx, logo, holder.portrait);
        return view;
    }

    public void setDataSet(List<PersonDetail> aDataSet) {
        mDatas = aDataSet;
    }

    /**
     * Holds the row's two child views so recycled rows skip findViewById.
     */
    public class FileSharePersonHolder {
        public ImageView portrait;
        public TextView tv_fileshare_name;
    }
}
