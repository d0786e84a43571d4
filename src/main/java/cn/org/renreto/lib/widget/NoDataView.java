/*
 * Static helpers that give different list views an empty-state layout. Each overload inflates
 * layout_empty at match_parent, optionally replaces its text and image, adds it to the list's
 * parent and registers it as the list's empty view. The list must already sit in a ViewGroup
 * parent, because getParent() is cast and used directly. Every call adds a new view, so calling
 * twice on the same list leaves two empty layouts in the parent.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshExpandableListView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshFloatGroupExpandListView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

public class NoDataView{

	/**
	 * Keeps the text and image that layout_empty already defines.
	 */
	public static void setViewData(Context context, PullToRefreshListView linearList) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) linearList.getParent()).addView(convertView);
		// Once it is registered, the list's own empty-view handling shows or hides this layout as
		// its data changes.
		linearList.setEmptyView(convertView);
	}
	/**
	 * 动态的设置空白布局
	 * @param context
	 * @param lv
	 * @param string 提示的文字
	 */
	public static void setViewData(Context context, PullToRefreshListView lv,
			String string) {
		// The string replaces the text in txt_empty; the image stays as the layout defines it.
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_empty = (TextView) convertView.findViewById(R.id.txt_empty);
		tv_empty.setText(string);
		((ViewGroup) lv.getParent()).addView(convertView);
		lv.setEmptyView(convertView);
	}
	/**
	 * 动态的设置空白布局
	 * @param context
	 * @param linearList
	 * @param noDataString 提示的文字
	 */
	public static void setViewData(Context context, PullToRefreshExpandableListView linearList, String noDataString) {
		// Same steps as the PullToRefreshListView variant, applied to an expandable
		// pull-to-refresh list.
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_empty = (TextView) convertView.findViewById(R.id.txt_empty);
		tv_empty.setText(noDataString);
		((ViewGroup) linearList.getParent()).addView(convertView);
		linearList.setEmptyView(convertView);
	}

	/**
	 * Also swaps the iv_empty image for the given drawable resource ID.
	 */
	public static void setViewData(Context context, PullToRefreshListView linearList, int ResoureId, String noDataString) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_empty = (TextView) convertView.findViewById(R.id.txt_empty);
		tv_empty.setText(noDataString);
		ImageView iv_empty = (ImageView)convertView.findViewById(R.id.iv_empty);
		iv_empty.setImageResource(ResoureId);
		((ViewGroup) linearList.getParent()).addView(convertView);
		linearList.setEmptyView(convertView);
	}

	/**
	 * Variant for NoScrollerListView, whose parent must also be a ViewGroup.
	 */
	public static void setViewData(Context context, NoScrollerListView noScrollerListView, String string) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_empty = (TextView) convertView.findViewById(R.id.txt_empty);
		tv_empty.setText(string);
		((ViewGroup) noScrollerListView.getParent()).addView(convertView);
		noScrollerListView.setEmptyView(convertView);
	}

	/**
	 * Same steps for the floating-group expandable list.
	 */
	public static void setViewData(Context context, PullToRefreshFloatGroupExpandListView linearList, String noDataString) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
		convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tv_empty = (TextView) convertView.findViewById(R.id.txt_empty);
		tv_empty.setText(noDataString);
		((ViewGroup) linearList.getParent()).addView(convertView);
		linearList.setEmptyView(convertView);
	}
}
