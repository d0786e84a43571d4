/*
 * Builds the floating view shown while a row is dragged. The view is inflated once and starts
 * hidden. Before each drag, onBindDragView copies the row's label text, icon drawable and
 * background, and delete button visibility into it, then makes it slightly see-through.
 */
package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * Floating copy of the dragged row: inflated from the row layout and filled from the row it
 * stands in for.
 */
public class MyDragItem {

	private View mDragView;

	public MyDragItem(Context context, int layoutId) {
		mDragView = LayoutInflater.from(context).inflate(layoutId, null);
		mDragView.setVisibility(View.GONE);
	}

	public View getDragItemView() {
		return mDragView;
	}

	public void onBindDragView(View clickedView, View dragView) {
		TextView text = (TextView) dragView.findViewById(R.id.session_func_item_text);
		TextView from = (TextView) clickedView.findViewById(R.id.session_func_item_text);
		// Each part is copied only when both views have it, so a layout without a label, icon or
		// delete button keeps those parts as inflated.
		if (text != null && from != null) text.setText(from.getText());
		ImageView icon = (ImageView) dragView.findViewById(R.id.session_func_item_icon);
		ImageView fromIcon = (ImageView) clickedView.findViewById(R.id.session_func_item_icon);
		if (icon != null && fromIcon != null) {
			icon.setImageDrawable(fromIcon.getDrawable());
			icon.setBackgroundDrawable(fromIcon.getBackground());
		}
		View del = dragView.findViewById(R.id.del_btn);
		View fromDel = clickedView.findViewById(R.id.del_btn);
		if (del != null && fromDel != null) del.setVisibility(fromDel.getVisibility());
		dragView.setAlpha(0.9f);
	}
}
