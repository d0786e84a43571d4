/*
 * Renders the cells of a draggable app grid from askerov's dynamic grid with four columns, each
 * cell showing a PortalModel's icon, name, badge and, in delete mode, a delete button. getView
 * caches child views in a ViewHolder and a BadgeView in the icon layout's tag. It also stores the
 * item on the delete button and app layout so click handlers can find the app from the clicked
 * view. setDelete switches delete mode, and delete clicks go to the listener from
 * setDelClickListener.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class LocalAppGridAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    /**
     * Read on every bind, so cells reflect a change only once they are drawn again.
     */
    private boolean isDelete = false; // 是否进入删除模式
    private View.OnClickListener mDelClickListener;
    private XTAppChooseDaoHelper portalModelHelper;

    public LocalAppGridAdapter(Context context, List<PortalModel> mPortalModels) {
        super(context, mPortalModels, 4);
        mContext = context;
        portalModelHelper = new XTAppChooseDaoHelper("");
    }

    public void setDelClickListener(View.OnClickListener mDelClickListener) {
        this.mDelClickListener = mDelClickListener;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<PortalModel> datas) {
        set(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PortalModel item = (PortalModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.local_apps_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.app_log_iv = (ImageView) convertView.findViewById(R.id.ic_app_ico);
            viewHolder.app_name_tv = (TextView) convertView.findViewById(R.id.ic_app_name);
            viewHolder.local_del_btn = (ImageView) convertView.findViewById(R.id.local_del_btn);
            viewHolder.app_layout = (FrameLayout) convertView.findViewById(R.id.iv_app_layout);
            viewHolder.app_icon_layout = convertView.findViewById(R.id.app_icon_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The shared delete listener receives only the button, so its tag tells which PortalModel
        // was tapped.
        viewHolder.local_del_btn.setTag(item);

        BadgeView badgeView;
        // One BadgeView is cached per icon layout, so recycled cells reuse it instead of attaching
        // another.
        Object object = viewHolder.app_icon_layout.getTag();
        if (object == null) {
            badgeView = new BadgeView(mContext, viewHolder.app_icon_layout);
            badgeView.setBadgePosition(2);
            viewHolder.app_icon_layout.setTag(badgeView);
        } else {
            badgeView = (BadgeView) object;
        }

        // Every branch of the next block shows or hides the badge again, so the final state comes
        // from the unread and public counts, and for app 103 of type 1 from RuntimeConfig.
        if (item.isNewApp()) {
            badgeView.showOnlyIcon();
        } else {
            badgeView.hide();
        }

        // An unread count of 150 shows "N", 7 shows "7"; with no unread but public statuses above
        // zero only the bare icon shows.
        if (item.getShareUnreadCount() > 0) {
            if (item.getShareUnreadCount() > 99) {
                badgeView.setText("N");
                badgeView.showNumberWithMargin(3);
            } else if (item.getShareUnreadCount() > 0) {
                badgeView.setText(item.getShareUnreadCount() + "");
                badgeView.showNumberWithMargin(3);
            }

        } else if (item.getSharePublicStatuses() > 0) {
            badgeView.showOnlyIcon();
        } else {
            badgeView.hide();
        }

        // For the app of type 1 with id "103" the badge follows the global unread share count
        // instead.
        if (item.getAppType() == 1 && "103".equals(item.getAppId())) {
            if (RuntimeConfig.getUnreadShared() > 0) {
                badgeView.showOnlyIcon();
            } else {
                badgeView.hide();
            }
        }

        viewHolder.app_layout.setTag(item);

        if (item != null) {
            viewHolder.app_name_tv.setVisibility(View.VISIBLE);
            // Reset on each bind because a recycled cell may still show its button; INVISIBLE
            // keeps the space so the icon does not shift.
            viewHolder.local_del_btn.setVisibility(View.INVISIBLE);
            if (isDelete()) {
                // The button appears only in delete mode and only for items whose isDeleted is
                // true.
                if (item.isDeleted()) {
                    viewHolder.local_del_btn.setVisibility(View.VISIBLE);
                    viewHolder.local_del_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null listener makes the tap do nothing.
                            if (mDelClickListener != null) {
                                mDelClickListener.onClick(v);
                            }
                        }
                    });
                }
            }
            convertView.setVisibility(View.VISIBLE);
            // The default drawable id is a string holding a resource id; Integer.parseInt throws
            // NumberFormatException if it is not numeric. Otherwise the logo loads with
            // percentage-rounded corners and app_img_app_normal as placeholder.
            if (item.getDefaultDrawableId() != null) {
                viewHolder.app_log_iv.setImageResource(Integer.parseInt(item.getDefaultDrawableId()));
            } else {
                ImageLoaderUtils.displayCornerByPercentage(getContext(), item.getAppLogo(), viewHolder.app_log_iv, R.drawable.app_img_app_normal);
            }
            viewHolder.app_name_tv.setText(item.getAppName());
        }
        return convertView;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean b) {
        isDelete = b;
    }

    /**
     * Holds one cell's child views, found once when the cell is inflated.
     */
    class ViewHolder {
        ImageView app_log_iv;
        TextView app_name_tv;
        ImageView local_del_btn;
        FrameLayout app_layout;
        View app_icon_layout;
    }
}
