/*
 * Builds the grid of chat function buttons from an insertion-ordered map whose values pair a
 * string with a ChatAppBean. Each cell shows the bean's name and icon, loading an icon from the
 * web through the image loader or a local one otherwise. A BadgeView dot appears when the app is
 * flagged as new. A tap hides that cell's badge and then passes through the adapter's own onClick
 * to the listener given in the constructor or by setOnClickListener, so the listener can be
 * swapped later.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.utils.AppListUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class SessionFunctionPagerAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Raw type: getView casts the keys to String and the values to Pair<String, ChatAppBean>, as
     * the constructor's parameter declares, and LinkedHashMap iteration order gives the cell
     * order.
     */
    private LinkedHashMap mHashMap;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;
    private ColorStateList mColorStateList;

    public SessionFunctionPagerAdapter(Activity activity, LinkedHashMap<String, Pair<String, ChatAppBean>> hashMap, View.OnClickListener onClickListener) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mHashMap = hashMap;
        mOnClickListener = onClickListener;
        int normal = mActivity.getResources().getColor(R.color.session_message_function_text_normal);
        int press = mActivity.getResources().getColor(R.color.session_message_function_text_press);
        // The pressed color fills the first two arguments and the normal color the last two.
        mColorStateList = Utils.getColorStateList(press, press, normal, normal);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public Object getItem(int id) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int pos, View conView, ViewGroup vg) {
        FuncHolder holder = null;
        BadgeView badge = null;
        if (conView == null) {
            conView = mInflater.inflate(R.layout.session_func_item, null);
            holder = new FuncHolder(conView);
            // The badge is made once per new cell view and kept as the button's tag, so the else
            // branch finds it again on a recycled cell.
            badge = new BadgeView(mActivity, holder.ll_btn_item);
            badge.setBadgePosition(2);
            holder.ll_btn_item.setTag(badge);
            holder.ll_btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's tag is this cell's badge, so a tap hides its dot before the
                    // click is forwarded.
                    BadgeView badgeView = (BadgeView) v.getTag();
                    if (badgeView != null) {
                        badgeView.hide();
                    }
                    SessionFunctionPagerAdapter.this.onClick(v);
                }
            });
            conView.setTag(holder);
        } else {
            holder = (FuncHolder) conView.getTag();
            badge = (BadgeView) holder.ll_btn_item.getTag();
        }
        // LinkedHashMap has no indexed access, so the keys are walked in insertion order and
        // binding happens at the pos-th one; for pos 2, two keys are skipped and the third is
        // bound.
        int i = 0;
        Iterator it = mHashMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (i != pos) {
                i++;
                continue;
            }
            Pair<String, ChatAppBean> pair = (Pair<String, ChatAppBean>) mHashMap.get(key);
            holder.text.setText(pair.second.getAppName());

            if (pair.second.getIconUrl().startsWith("http://") || pair.second.getIconUrl().startsWith("https://")) {
                ImageLoaderUtils.displayV8AppIconStyle(MelvenixApplication.getContext(), pair.second.getIconUrl(), holder.icon, R.drawable.app_img_app_normal_v8, R.drawable.app_img_app_normal_v8, true);
            } else {
                try {
                    holder.icon.setBackgroundDrawable(AppListUtils.getDrawable(pair.second.getIconUrl()));
                } catch (Resources.NotFoundException e) {
                    holder.icon.setImageResource(R.drawable.app_img_app_normal_v8);
                }
            }
            // Hidden first because a recycled badge may still be showing for another app.
            badge.hide();
            // Either check shows the dot. One case is a bean with an empty app name while the
            // "first_manager_group_app" feature is still new. The other is a bean whose isNew is
            // 1.
            if (TextUtils.equals(pair.second.getAppName(), "") && AppPrefs.isNewFeature("first_manager_group_app")) {
                badge.showOnlyIcon(true, 9, 2);
            }
            if (pair.second.getIsNew() == 1) {
                badge.showOnlyIcon(true, 9, 2);
            }
            // The button's tag is the badge and the badge's tag is the bean, so a click receiver
            // can reach the bean from the clicked view.
            badge.setTag(pair.second);
            break;
        }

        return conView;
    }

    @Override
    public int getCount() {
        return mHashMap.size();
    }

    /**
     * Forwards only when an outer listener is set.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    private class FuncHolder {
        ImageView icon;
        TextView text;
        View ll_btn_item;

        public FuncHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.session_func_item_icon);
            text = (TextView) convertView.findViewById(R.id.session_func_item_text);
            ll_btn_item = convertView.findViewById(R.id.ll_btn_item);
        }
    }
}
