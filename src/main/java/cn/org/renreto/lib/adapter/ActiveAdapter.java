/*
 * Binds ActiveModel items to active_item rows, reusing recycled views through ViewHolder tags.
 * Each row shows the item's name, a date range, its place, an optional photo loaded by the item's
 * id, and a marker whose visibility follows the registration status. Tapping a row opens a light
 * app through ZlzBase, passing the item id and the stored user's telephone.
 */
package cn.org.renreto.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.model.ActiveModel;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

/**
 * 活动列表
 */

public class ActiveAdapter extends BaseAdapter<ActiveModel> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mUserId;

    public ActiveAdapter(Context context, Activity activity) {
        super(context);
        this.mContext = context;
        // The activity is kept for gotoLightApp in the row click listener.
        this.mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        // The current user id is read once when the adapter is built, so a later change of user
        // does not update this instance.
        this.mUserId = ZlzBase.ins().mKdAction.getCurUser().userId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null
                ) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.active_item, null);
            holder.active_item = getViewById(convertView, R.id.active_item);
            holder.active_bg = getViewById(convertView, R.id.active_bg);
            holder.active_name = getViewById(convertView, R.id.active_name);
            holder.active_time = getViewById(convertView, R.id.active_time);
            holder.active_address = getViewById(convertView, R.id.active_address);
            holder.active_start = getViewById(convertView, R.id.active_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is final so that the click listener captures this row's item.
        final ActiveModel mBean = dataSet.get(position);
        holder.active_name.setText(mBean.getName());
        String convoke_from = mBean.getConvoke_from();
        String convoke_to = mBean.getConvoke_to();
        // Both strings must exceed 10 characters so that substring(5, 10) stays in range.
        // Otherwise the time text is cleared.
        if (convoke_from.length() > 10 && convoke_to.length() > 10) {
            // 取日期中的 MM-dd 部分
            String beginDay = convoke_from.substring(5, 10).replace("-", "/");
            String endDay = convoke_to.substring(5, 10).replace("-", "/");
            // The resulting text has the form 时间：MM/dd-MM/dd, with the begin date first.
            holder.active_time.setText("时间：" + String.format("%1$s-%2$s", beginDay, endDay));
        } else {
            holder.active_time.setText("");
        }
        holder.active_address.setText("地址：" + mBean.getPlace());
        if (mBean.isPhoto()) {
            GlideUtils.loadItem(mContext, String.format("http://server.example:58881/meetings/%1$s/photo", mBean.getId()), holder.active_bg);
        } else {
            // Without a photo the image is cleared, so a recycled row does not keep the previous
            // item's picture.
            holder.active_bg.setImageDrawable(null);
        }
        // "missing" shows the marker and "pending" hides it. Any other status leaves the
        // visibility the recycled view already had.
        if (mBean.getRegstat().equals("missing")) {
            holder.active_start.setVisibility(View.VISIBLE);
        } else if (mBean.getRegstat().equals("pending")) {
            holder.active_start.setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled row always opens its current item.
        holder.active_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at click time, so the telephone sent is the one stored when the
                // row is tapped.
                ZlzUser u = SpUtils.getUser();
                ZlzBase.ins().mKdAction.gotoLightApp(mActivity, ZlzConstants.ZLZ_APPID, mBean.getName(), String.format("id=%1$s&phone=%2$s", mBean.getId(), u.telephone));
            }
        });

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout active_item;
        ImageView active_bg;
        TextView active_name;
        TextView active_time;
        TextView active_address;
        TextView active_start;
    }

    private Activity mActivity;
}
