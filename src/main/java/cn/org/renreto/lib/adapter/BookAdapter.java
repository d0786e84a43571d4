/*
 * Binds each BookInfo to a row of item_library_category_book_list: title, a fixed label followed
 * by the publish date from TimeUtils.getTimeDay4, and a cover loaded by GlideUtils. A tap on a row
 * starts LibraryBookDetailActivity with the book's id as the "id" extra.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LibraryBookDetailActivity;
import cn.org.renreto.lib.entity.BookInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.List;

/**
 * Books of a library search: cover, title and date; a tap opens the book.
 */
public class BookAdapter extends CommonAdapterV2<BookInfo> {

    public BookAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_library_category_book_list, position);
        final BookInfo info = getItem(position);
        holder.setText(R.id.tv_content, info.title);
        // The fixed label means "Time:" and is followed by two spaces and the formatted date.
        holder.setText(R.id.tv_time, "时间:  " + TimeUtils.getTimeDay4(info.publishTime));
        GlideUtils.loadItem(mContext, info.imgurl, (ImageView) holder.getView(R.id.iv_pic));
        // The listener is set again on every bind, so a recycled row opens the book it now shows,
        // not the one it was first built for.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is added, so mContext should be an Activity for this
                // start to work everywhere.
                mContext.startActivity(new Intent(mContext, LibraryBookDetailActivity.class).putExtra("id", info.id));
            }
        });
        return holder.getConvertView();
    }
}
