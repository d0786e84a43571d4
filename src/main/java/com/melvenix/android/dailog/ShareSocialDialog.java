/*
 * Shows a grid of share targets and, when one is picked, captures an image of a view in the host
 * activity and passes it to a share helper for that target. The hide flags, set directly or
 * through shareWay, decide which targets initShareDetails puts into the list that the adapter
 * draws. The views only exist after onCreate, which runs on the first show, so initShareTitle and
 * initShareDetails call show() before touching them. setCancelOnclick also needs the views, so it
 * must come after one of those calls.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.SharedToWeibo;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class ShareSocialDialog extends KdBaseDialog {
	private Activity context;
	public static final String SHARE_TYPE_WECHAT = "wechat";
	public static final String SHARE_TYPE_WEIBO = "weibo";
	public static final String SHARE_TYPE_WXCircle = "moments";

	protected TextView tvTitle;
	protected GridView gridView;
	protected View cancelView;

	/**
	 * This is the same list object handed to the adapter, so clearing and refilling it and then
	 * calling notifyDataSetChanged updates the grid.
	 */
	protected List<ShareItem> itemList = null;
	protected ShareOtherAdapter mAdapter;
	
	protected SharedUtil mSharedUtil = null;
	
	public static class ShareItem {
		public int iconRid;
		public int textRid;
	}

	protected class ShareOtherAdapter extends BaseAdapter {
		private List<ShareItem> items = null;

		public ShareOtherAdapter(List<ShareItem> list) {
			items = list;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row by reading the ViewHolder stored in its tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(items.get(position).iconRid);
			holder.text.setText(items.get(position).textRid);
			return convertView;
		}
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView text;

		public ViewHolder(View convertView) {
			icon = (ImageView) convertView.findViewById(R.id.iv_img);
			text = (TextView) convertView.findViewById(R.id.tv_name);
		}
	}

	public ShareSocialDialog(Activity context) {
		super(context);
		this.context = context;
	}

	/**
	 * All flags start false, so every target is listed unless hidden.
	 */
	private boolean isHideWB = false;
	private boolean isHideWX = false;
	private boolean isHideWxCircle = false;

	public void setHideWB(boolean isHide) {
		isHideWB = isHide;
	}

	public void setHideWX(boolean isHide) {
		isHideWX = isHide;
	}

	public void setHideWxCircle(boolean isHide) {
		isHideWxCircle = isHide;
	}

	/**
	 *
	 * 传入一个分享类型的字符串，判断用户允许的分享
	 *
	 * @param shareWay
	 *            ：1.SHARE_TYPE_WEIBO : 微博
	 *            （“weibo”）2.SHARE_TYPE_WECHAT : 微信（“wechat”）
	 *            3.SHARE_TYPE_WXCircle : 微信朋友圈（“moments”）
	 *
	 */
	public void shareWay(String shareWay) {
		// A null argument leaves the flags as they were. The checks are substring matches, so
		// "wechat,weibo" shows the wechat and weibo items and hides the moments item.
		if (shareWay != null) {
			this.setHideWX(!shareWay.contains(SHARE_TYPE_WECHAT));
			this.setHideWB(!shareWay.contains(SHARE_TYPE_WEIBO));
			this.setHideWxCircle(!shareWay.contains(SHARE_TYPE_WXCircle));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_other);
		tvTitle = (TextView) findViewById(R.id.share_other_title);
		gridView = (GridView) findViewById(R.id.share_other_grid);
		cancelView = findViewById(R.id.share_other_cancel);

		itemList = new ArrayList<ShareItem>();
		mAdapter = new ShareOtherAdapter(itemList);
		gridView.setAdapter(mAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes itemList directly, because the adapter shows that
				// list in the same order.
				dismiss();
				ShareItem item = itemList.get(position);
				gotoShared(item);
			}
		});
		// Back-key cancelling is turned off, so the dialog closes through an item click or
		// whatever listener is set by setCancelOnclick.
		setCancelable(false);
	}

	public void setCancelOnclick(View.OnClickListener cancelOnclick) {
		cancelView.setOnClickListener(cancelOnclick);
	}
	
	private void gotoShared(ShareItem item) {
		try {
			// The image comes from the app_detaill_wv view in the host activity. A null or
			// recycled bitmap, or any exception while sharing, ends in the same failure toast.
			View view = context.findViewById(R.id.app_detaill_wv);
			Bitmap qrBitmap = ImageUtils.getViewBitmap(view);
			if (qrBitmap == null || qrBitmap.isRecycled()) {
				YZJLog.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
				ToastUtils.showMessage(context, context.getString(R.string.share_failed_im));
			} else {
			MediaMessage mediaMessage = new MediaMessage();
			mediaMessage.shareType = 2;
			mediaMessage.bitmap = qrBitmap;
			// The target is chosen by the item's text resource, not its icon. An unmatched id does
			// nothing.
			switch (item.textRid) {
			case R.string.invite_link_share_wb:
				new SharedToWeibo(context, mediaMessage);
				break;
			case R.string.invite_link_share_wx:
				mediaMessage.isShareToFriendCircle = false;
				new SharedToWx(context, mediaMessage);
				break;
			case R.string.invite_link_share_wxcircle:
				mediaMessage.isShareToFriendCircle = true;
				new SharedToWx(context, mediaMessage);
				break;
			default:
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showMessage(context, context.getString(R.string.share_failed_im));
		}

	}

	public void initShareTitle(String title) {
		show();
		// show() runs first so that onCreate has assigned tvTitle.
		tvTitle.setText(title);
	}

	public void initShareTitle(int resId) {
		show();
		tvTitle.setText(resId);
	}

	/**
	 * Rebuilds the list in the order wechat, moments, weibo from the current hide flags.
	 */
	public void initShareDetails() {
		show();
		itemList.clear();
		ShareItem item =null;
		if (!isHideWX) {
			item = new ShareItem();
			item.iconRid = R.drawable.me_icon_wechat;
			item.textRid = R.string.invite_link_share_wx;
			itemList.add(item);
		}
		if (!isHideWxCircle) {
			item = new ShareItem();
			item.iconRid = R.drawable.me_icon_friend;
			item.textRid = R.string.invite_link_share_wxcircle;
			itemList.add(item);
		}
		if (!isHideWB) {
			item = new ShareItem();
			item.iconRid = R.drawable.me_icon_weibo;
			item.textRid = R.string.invite_link_share_wb;
			itemList.add(item);
		}
		// With exactly one entry, item still points at that only entry added, so it is shared
		// straight away without showing the grid. With zero entries an empty grid is shown.
		if(itemList.size()==1){
			gotoShared(item);
			dismiss();
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
}
