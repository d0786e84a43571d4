/*
 * Binds a Cursor of marks to list rows, turning the current cursor row into a MarkInfo with
 * MarkInfo.fromCursor in both bindView and getItem. bindView fills the avatar and title, then a
 * time label, then one media area chosen by media.type. Type 2 shows an image, type 3 a link or
 * file card, and any other type shows text. The notice and delete views each carry their row's
 * MarkInfo as a tag and share the listener given to the constructor, so that listener reads getTag
 * to learn which mark was tapped.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class TagAdapter extends CursorAdapter {

    private LayoutInflater mInflater;
    private View.OnClickListener listener;

    public TagAdapter(Activity context, View.OnClickListener listener) {
        // Starts with no cursor and autoRequery off, so the list stays empty until the caller
        // supplies a cursor and refreshes it itself.
        super(context, null, false);
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        // A negative position returns null rather than moving the cursor.
        if (position < 0) {
            return null;
        }
        // This moves the adapter's shared cursor, so its current row changes as a side effect of
        // getItem.
        mCursor.moveToPosition(position);
        return MarkInfo.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = mInflater.inflate(R.layout.fag_tag_list_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A view that did not come through newView has no holder yet, so one is built and attached
        // here.
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);

        }

        MarkInfo item = MarkInfo.fromCursor(cursor);
        ImageLoaderUtils.displayImageCircle(context, item.headUrl, holder.avatar);
        holder.tvOwner.setText(item.title);

        // The update time is parsed and then formatted as a day label, which is compared with the
        // localized "today" string below.
        String updateTime= DateUtils.getFormatMyChDayStr(DateUtils.getFormatDateNormalTime(item.updateTime));
        String timeToday =  MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if(TextUtils.isEmpty(updateTime)){
            updateTime = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        }else if(!TextUtils.isEmpty(timeToday) && timeToday.equals(updateTime)){
            updateTime =DateUtils.getFormatHmStr(DateUtils.getFormatDateNormalTime(item.updateTime));
        }
        holder.tvTime.setText(updateTime);

        if (item.media != null) {
            // 1: 文本, 2: 图片, 3: 链接/文件
            holder.tvContent.setVisibility(item.media.type == 1 ? View.VISIBLE : View.GONE);
            holder.image.setVisibility(item.media.type == 2 ? View.VISIBLE : View.GONE);
            holder.mediaView.setVisibility(item.media.type == 3 ? View.VISIBLE : View.GONE);
            switch (item.media.type) {
                case 2:
                    String imageUrl = item.media.imgUrl;
                    if (imageUrl != null) {
                        // A width parameter is appended. For example, ".../a.png" becomes
                        // ".../a.png?w280", and ".../a.png?id=5" becomes ".../a.png?id=5&w280".
                        if (imageUrl.contains("?")) {
                            imageUrl = imageUrl + "&w280";
                        } else {
                            imageUrl = imageUrl + "?w280";
                        }
                    }
                    ImageLoaderUtils.displayImage(context, imageUrl, holder.image, R.drawable.common_img_place_pic);
                    break;
                case 3:
                    holder.appTitle.setText(item.media.header);
                    holder.appDescription.setText(item.media.text);
                    // Visibility is set back to visible because the file branch below may have
                    // hidden the description on a recycled row.
                    holder.appDescription.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.media.icon)) {
                        if (item.media.icon.startsWith("drawable://")) {
                            int resId = Integer.parseInt(item.media.icon.substring("drawable://".length()));
                            ImageLoaderUtils.displayImageCircle(context, resId, holder.appIcon, resId);
                        } else if (item.media.icon.startsWith("http")) {
                            ImageLoaderUtils.displayImageCircle(context, item.media.icon, holder.appIcon, R.drawable.mark_tip_link);
                        } else {
                            // In this branch the icon string picks a file-type icon, and the
                            // description shows the file size derived from media.text, or is
                            // hidden when no size comes back.
                            holder.appIcon.setImageResource(ImageUitls.getFileIconRes(item.media.icon, false));
                            String size = StringUtils.getFileSize(item.media.text);
                            if (TextUtils.isEmpty(size)) {
                                holder.appDescription.setVisibility(View.GONE);
                            } else {
                                holder.appDescription.setVisibility(View.VISIBLE);
                                holder.appDescription.setText(size);
                            }

                        }
                    } else {
                        // An empty icon string is still passed to the loader, so the mark_tip_link
                        // placeholder is what appears.
                        ImageLoaderUtils.displayImageCircle(context, item.media.icon, holder.appIcon, R.drawable.mark_tip_link);
                    }
                    break;
                default:
                    holder.tvContent.setText(item.media.text);
                    break;
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.mediaView.setVisibility(View.GONE);
        }
        holder.iconRing.setVisibility(item.hasRing() ? View.VISIBLE : View.GONE);
        // The tag is set on every bind, so a recycled row's buttons always point at the mark now
        // shown.
        setOnClickListener(holder.tagNotice, item);
        setOnClickListener(holder.tagDelete, item);
    }

    private void setOnClickListener(View v, MarkInfo item) {
        v.setTag(item);
        v.setOnClickListener(listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A given view is reused only if it has the xtchating_item_msg_todo id. Any other non-null
        // view is dropped by passing null, which makes CursorAdapter call newView for a fresh row.
        if (convertView == null || convertView.getId() == R.id.xtchating_item_msg_todo) {
            return super.getView(position, convertView, parent);
        } else {
            return super.getView(position, null, parent);
        }
    }

    protected class ViewHolder {
        private ImageView avatar;
        private TextView tvOwner, tvTime, tvContent;
        private ImageView iconRing;
        private ImageView image;
        private View mediaView;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDescription;

        private View tagNotice, tagDelete;

        public ViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.tag_list_item_avatar);
            tvOwner = (TextView) convertView.findViewById(R.id.tag_list_item_tv_owner);
            tvTime = (TextView) convertView.findViewById(R.id.tag_list_item_tv_time);
            tvContent = (TextView) convertView.findViewById(R.id.tag_list_item_tv_content);
            iconRing = (ImageView) convertView.findViewById(R.id.tag_list_item_iv_ring);
            image = (ImageView) convertView.findViewById(R.id.tag_list_item_image);
            mediaView = convertView.findViewById(R.id.tag_list_item_app_view);
            appIcon = (ImageView) convertView.findViewById(R.id.tag_list_item_app_icon);
            appTitle = (TextView) convertView.findViewById(R.id.tag_list_item_app_title);
            appDescription = (TextView) convertView.findViewById(R.id.tag_list_item_app_description);
            tagNotice = convertView.findViewById(R.id.tag_notice);
            tagDelete = convertView.findViewById(R.id.tag_delete);
        }
    }
}
