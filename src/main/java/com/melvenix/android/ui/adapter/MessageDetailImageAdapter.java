/*
 * Fills a grid of cells from a list of DataHolder entries. Types 1 and 2 show a fixed image with
 * no name, and any other type shows a user's portrait and screen name. The isDel flag hides the
 * type 1 and 2 cells and puts a delete badge on each user cell. Every cell's root view gets the
 * one listener passed to setOnListener. New data or a new flag shows only on the next getView, so
 * callers must call notifyDataSetChanged after changing them.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.DataHolder;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class MessageDetailImageAdapter extends BaseAdapter {
    private List<DataHolder> mDatas;
    private Activity ctx;
    private View.OnClickListener mClickListener;
    private boolean isDel;
    public String type = "";

    public MessageDetailImageAdapter(Activity aCtx, List<DataHolder> aDatas) {
        ctx = aCtx;
        mDatas = aDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView assume a non-null list.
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

    public void setOnListener(View.OnClickListener listener) {
        this.mClickListener = listener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Private_Detail_UserViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.private_message_user_image_header_item, null);
            holder = new Private_Detail_UserViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.screen_name = (TextView) convertView.findViewById(R.id.screen_name);
            // A new cell is padded on both sides by the computed spacing once, when it is
            // inflated, and recycled cells keep that padding.
            int sapce = getGridViewSpacing();
            holder.root.setPadding(sapce, 0, sapce, 0);
            convertView.setTag(holder);
        } else {
            holder = (Private_Detail_UserViewHolder) convertView.getTag();
        }

        // The BadgeView is kept in the portrait's tag, so each portrait gets one badge that is
        // reused when the cell is recycled.
        BadgeView bv = null;
        if (holder.portrait.getTag() != null) {
            bv = (BadgeView) holder.portrait.getTag();
        } else {
            bv = new BadgeView(ctx, holder.portrait);
            holder.portrait.setTag(bv);
        }

        // Binds the cell's content for this position on every call, including recycled views.
        {

            // Position and user id are stored on the holder, which is the cell's tag.
            holder.position = position;
            DataHolder data = mDatas.get(position);
            if (data.type == 1) {
                holder.screen_name.setVisibility(View.INVISIBLE);
                bv.hide();
                holder.portrait.setImageResource(R.drawable.message_tip_add);
                if (isDel) {
                    holder.root.setVisibility(View.INVISIBLE);
                } else {
                    holder.root.setVisibility(View.VISIBLE);
                }
            } else if (data.type == 2) {
                holder.screen_name.setVisibility(View.INVISIBLE);
                bv.hide();
                holder.portrait.setImageResource(R.drawable.dm_btn_deletebtn_normal);
                if (isDel) {
                    holder.root.setVisibility(View.INVISIBLE);
                } else {
                    holder.root.setVisibility(View.VISIBLE);
                }
            } else {
                holder.root.setVisibility(View.VISIBLE);
                holder.screen_name.setVisibility(View.VISIBLE);
                holder.screen_name.setText(data.user.screenName);
                if (!Utils.isEmptyString(data.user.id)) {
                    holder.id = data.user.id;
                    String portraitUrl = data.user.profileImageUrl;
                    if (StringUtils.hasText(portraitUrl)) {
                        ImageLoaderUtils.displayImage(ctx,
                                portraitUrl,
                                holder.portrait,
                                R.drawable.common_img_people);
                    } else {
                        holder.portrait.setImageResource(R.drawable.common_img_people);
                    }

                } else {
                    // A user without an id shows no name and the message_tip_add image instead of
                    // a portrait.
                    holder.screen_name.setVisibility(View.GONE);
                    holder.portrait.setImageResource(R.drawable.message_tip_add);
                }
                if (isDel) {
                    bv.setBadgePosition(2);
                    bv.show(R.drawable.dm_btn_delete_normal);
                } else {
                    bv.hide();
                }
            }

            // Set on every bind, so a recycled cell always uses the current listener.
            holder.root.setOnClickListener(mClickListener);
        }

        return convertView;
    }

    public void setDataSet(List<DataHolder> aDataSet) {
        mDatas = aDataSet;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }

    /**
     * Takes the screen width, or 480 px when the display is unknown, and removes a 30 dp margin.
     * It splits the rest into five columns, subtracts 55 dp per cell and halves what is left for
     * each side. At 1080 px and density 3: (1080 - 90) / 5 - 165 = 33, giving 16 px per side.
     */
    private int getGridViewSpacing() {
        int sWidth = 480;
        int[] display = AndroidUtils.Screen.getDisplay();
        if (display != null && display.length > 0) {
            sWidth = display[0];
        }
        int space = (sWidth - AndroidUtils.Screen.dp2pix(30)) / 5 - AndroidUtils.Screen.dp2pix(55);
        return space / 2;
    }

    public class Private_Detail_UserViewHolder {
        public int position;
        public String id;
        public TextView screen_name;
        public ImageView portrait;
        public View root;
    }
}
