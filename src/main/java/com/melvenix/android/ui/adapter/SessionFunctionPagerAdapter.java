/*
 * Supplies function-button cells from an insertion-ordered map whose keys are string-resource ids
 * and whose values are (icon resource, label) pairs. Each inflated cell gets a BadgeView attached
 * to its button. A click hides the badge and forwards to the adapter's onClick, which relays it to
 * the supplied listener. The work-report and approval entries show a small dot while AppPrefs
 * reports them as new features.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class SessionFunctionPagerAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Activity mActivity;

	private LayoutInflater mInflater;
	private LinkedHashMap mHashMap;
	private View.OnClickListener mOnClickListener;

	public SessionFunctionPagerAdapter(Activity ctx, LinkedHashMap<Integer, Pair> data,
			View.OnClickListener clickListener) {
		mActivity = ctx;
		mInflater = LayoutInflater.from(ctx);
		mHashMap = data;
		mOnClickListener = clickListener;

        final int normal = mActivity.getResources().getColor(R.color.session_message_function_text_normal);
        final int press = mActivity.getResources().getColor(R.color.session_message_function_text_press);
		mColorStateList = Utils.getColorStateList(press, press, normal, normal);
	}
	
	public void setOnClickListener(View.OnClickListener clickListener){
		mOnClickListener = clickListener;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are given; a click handler finds the function from the clicked
		// button's tag (a BadgeView), whose own tag is the map key.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private ColorStateList mColorStateList;

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FuncHolder fh;
		BadgeView badgeView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.session_func_item, null);
			fh = new FuncHolder(convertView);
			// The badge is made once per inflated cell and kept as the button's tag, so recycled
			// cells reuse it.
			badgeView = new BadgeView(mActivity, fh.ll_btn_item);
			badgeView.setBadgePosition(2);
			fh.ll_btn_item.setTag(badgeView);
			fh.ll_btn_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BadgeView view = (BadgeView)v.getTag();
					if(view != null){
						view.hide();
					}
					
					SessionFunctionPagerAdapter.this.onClick(v);
				}
			});

			convertView.setTag(fh);
		} else {
			fh = (FuncHolder) convertView.getTag();
			badgeView = (BadgeView) fh.ll_btn_item.getTag();
		}
		// Walks the keys in insertion order to the pos-th one, so a cell costs time linear in the
		// number of entries.
		Set set = mHashMap.keySet();
		Iterator iter = set.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int key = (Integer) iter.next();
			if (i == pos) {
				Pair<Integer, String> apair = (Pair<Integer, String>) mHashMap.get(key);
				fh.text.setText(apair.second);
				fh.icon.setBackgroundResource(apair.first);
				// Hidden first so that a dot left from the entry this recycled cell showed before
				// does not carry over.
				badgeView.hide();
				if (key == R.string.multexpression_item_operational_report 
						&& AppPrefs.isNewFeature("chat_function_workreport")) {
					badgeView.showOnlyIcon(true, 8, 6);//小红点
				}else if (key == R.string.multexpression_item_approval 
						&& AppPrefs.isNewFeature("chat_function_approval")) {
					badgeView.showOnlyIcon(true, 8, 6);//小红点
				}
				// Stores the key so that the outer click listener can tell which function was
				// pressed.
				badgeView.setTag(key);
				break;
			}
			i++;
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mHashMap.size();
	}

	private class FuncHolder {
		ImageView icon;
		TextView text;
		View ll_btn_item;

		public FuncHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.session_func_item_icon);
			text = (TextView) v.findViewById(R.id.session_func_item_text);
			ll_btn_item = v.findViewById(R.id.ll_btn_item);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click only hides the badge.
		if(mOnClickListener != null){
			mOnClickListener.onClick(v);
		}
	}

}
