/*
 * Shows the downloaded attachments that are recorded locally and whose files are still on disk,
 * leaving out .mp4 and .amr files, and lets the user expand a row to open or delete its file.
 * initViewsValue reads every record from LocalDocumentsDaoHelper, filters them into the shared
 * attachments list and hands that same list to ListAdapter, which draws the rows. currentPosition
 * is shared by the item-click listener and the adapter and marks the one expanded row. Deleting
 * removes the file, then clears the attachment record and deletes the document record on
 * background tasks, and removes the row from the list. onResume reloads the list, so files gone
 * from disk drop out on each return.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.AttachmentDaoHelper;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已下载附件
 */
public class DownloadedAnnexActivity extends SwipeBackActivity {

	private ListView lv_annex;
	/**
	 * The same list object is passed to the adapter through setDatas, so the adapter's list and
	 * this field are one list, and changes here show up in the adapter.
	 */
	private List<Attachment> attachments;
	/**
	 * Index of the expanded row, or -1 when no row is expanded. Deleting a row shifts or resets it
	 * so it keeps pointing at the same item.
	 */
	private int currentPosition = -1;
	private ListAdapter adapter;
	private LocalDocumentsDaoHelper documentsDaoHelper;
	private AttachmentDaoHelper attachmentDaoHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_downloaded_annex);
		
		initActionBar(this);

		documentsDaoHelper = new LocalDocumentsDaoHelper("");
		attachmentDaoHelper = new AttachmentDaoHelper("");

		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle(R.string.ext_84);
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
	}

	private void initFindViews() {
		lv_annex = (ListView) findViewById(R.id.list_annex);
	}

	private void initViewsValue() {
		// The list is cleared in place, not replaced, so the adapter, which holds this same
		// reference, sees the reloaded content.
		if (attachments != null && attachments.size() > 0) {
			attachments.clear();
		}
		List<Attachment> attachs = documentsDaoHelper.queryAll();
		if (attachments == null) {
			attachments = new ArrayList<Attachment>();
		}
		// Example: fileId "abc" with name "report.PDF" gives type ".PDF", which is kept because
		// its lowercase ".pdf" is not skipped, and the file is looked up as "abc.PDF". A name with
		// no dot gives the bare fileId.
		for (Attachment att : attachs) {
			String type = "";
			if (att.getFileName() != null
					&& att.getFileName().lastIndexOf(".") != -1) {
				type = att.getFileName().substring(
						att.getFileName().lastIndexOf("."));
			}
			if (type.toLowerCase().equals(".mp4")
					|| type.toLowerCase().equals(".amr"))
				continue;
			String fileName = att.getFileId() + type;
			if (FileUtils.isAttachmentFileExist(fileName))
				attachments.add(att);
		}
		setListHeight();
		// An empty result shows the background picture instead of creating the adapter; an
		// existing adapter is still refreshed.
		if (attachments != null && attachments.size() > 0)
			notifyDataSetChanged();
		else{
			findViewById(R.id.containerBody_backPic).setVisibility(View.VISIBLE);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	private void initViewsEvent() {
		lv_annex.setFocusable(true);
		lv_annex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a collapsed row expands it and collapses the one open before; tapping
				// the expanded row again sets -1 so nothing is open.
				if (currentPosition != position) {
					currentPosition = position;
				} else {
					currentPosition = -1;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void notifyDataSetChanged() {
		// The adapter is created only on the first non-empty load, and that is also when the
		// background picture is hidden.
		if (adapter == null) {
			findViewById(R.id.containerBody_backPic).setVisibility(View.GONE);
			
			adapter = new ListAdapter(this);
			adapter.setDatas(attachments);
			lv_annex.setAdapter(adapter);
		} else {
			adapter.setDatas(attachments);
			adapter.notifyDataSetChanged();
		}
	}

	private void setListHeight() {
		ViewGroup.LayoutParams params = lv_annex.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lv_annex.setLayoutParams(params);
	}

	@Override
	protected void onResume() {
		// Runs on each resume, which includes the resume right after onCreate. Setting the click
		// listener again replaces the earlier one.
		initViewsValue();
		initViewsEvent();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class ListAdapter extends BaseAdapter {

		private List<Attachment> list;
		private LayoutInflater mInflater;
		private TextView sizeText = null;
		private TextView time = null;
		private TextView name = null;
		private ImageView annex_style_icon = null;
		private RelativeLayout open_operation_layout;
		private RelativeLayout delete_operation_layout;
		private LinearLayout annex_item_layout = null;
		private ImageView annex_item_operate_iv = null;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setDatas(List<Attachment> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Builds the same fileId-plus-extension path that initViewsValue checked, then passes the
		 * display name and that file to FileOpenUtils.
		 */
		public void openAnnex(int position) {
			StringBuffer sb = new StringBuffer(
					FileUtils.ATTACHMENT_PATH);
			sb.append(attachments.get(position).getFileId());
			// getFileName() may be null here. The path is built the same way as the existence
			// check in initViewsValue.
			if (attachments.get(position).getFileName() != null
					&& attachments.get(position).getFileName().lastIndexOf('.') != -1) {
				sb.append(attachments.get(position).getFileName()
						.substring(
								attachments.get(position).getFileName()
										.lastIndexOf('.')));
			}

			File file = new File(sb.toString());
			FileOpenUtils opener = new FileOpenUtils();
			opener.openFile(attachments.get(position).getFileName(), file, DownloadedAnnexActivity.this);
		}

		public void delAnnex(int position) {
			StringBuffer sb = new StringBuffer(
					FileUtils.ATTACHMENT_PATH);
			sb.append(attachments.get(position).getFileId());
			if (attachments.get(position).getFileName() != null
					&& attachments.get(position).getFileName().lastIndexOf('.') != -1) {
				sb.append(attachments.get(position).getFileName()
						.substring(
								attachments.get(position).getFileName()
										.lastIndexOf('.')));
			}

			// If the file is already missing or cannot be deleted, flag stays false, so both
			// database records and the row are left as they are and the failure message is shown.
			boolean flag = false;
			File file = new File(sb.toString());
			if (file != null && file.exists()) {
				flag = file.delete();
			}
			if (flag) {
				// Both record changes run as background tasks. The row is removed from the list
				// straight away, without waiting for them to finish.
				updateAttachment(attachments.get(position).getFileId(), "");
				deleteDocement(attachments.get(position).getFileId());

				attachments.remove(position);
				// Example: with row 3 expanded, deleting row 1 moves the expanded item to index 2,
				// so currentPosition becomes 2. Deleting row 3 itself collapses it to -1.
				if (position == currentPosition) {
					currentPosition = -1;
				} else if (position < currentPosition) {
					currentPosition--;
				}
				notifyDataSetChanged();
				ToastUtils.showMessage(getBaseContext(),
						getString(R.string.ext_82), Toast.LENGTH_SHORT);
			} else {
				ToastUtils.showMessage(getBaseContext(),
						getString(R.string.ext_83), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused. Every child view is looked up again and every field is
			// reset below, so nothing shown carries over from an earlier row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.downloaded_annex_item,
						null);
			}
			annex_item_layout = (LinearLayout) convertView
					.findViewById(R.id.document_operation_layout);
			annex_item_operate_iv = (ImageView) convertView
					.findViewById(R.id.annex_item_operate_iv);

			annex_style_icon = (ImageView) convertView
					.findViewById(R.id.annex_style_icon);
			open_operation_layout = (RelativeLayout) convertView
					.findViewById(R.id.open_operation_layout);
			delete_operation_layout = (RelativeLayout) convertView
					.findViewById(R.id.delete_operation_layout);
			time = (TextView) convertView
					.findViewById(com.wang.avi.R.id.time);
			name = (TextView) convertView.findViewById(R.id.name);
			sizeText = (TextView) convertView.findViewById(R.id.size);
			//附件大小

			sizeText.setText(StringUtils.getStringBySize(list.get(position).getFileSize()));
			
			//下载时间
			String dTime = list.get(position).getDownloadTime();
			// An empty download time is treated as 0, which shows as the epoch date. A non-empty
			// value must be a decimal count of milliseconds, or Long.parseLong throws
			// NumberFormatException.
			if(!StringUtils.hasText(dTime))dTime = "0";
			long downloadTime = Long.parseLong(dTime);
			Date downloadDate = new Date(downloadTime);
			time.setText(DateUtils.getRelativeDate(downloadDate));
			
			//name
			String fileName = list.get(position).getFileName();
			name.setText(fileName);

			// Only the row at currentPosition shows the open/delete panel, with the drop-down
			// icon. Every other row hides the panel and shows the right arrow.
			if (position == currentPosition) {
				annex_item_layout.setVisibility(View.VISIBLE);
				annex_item_operate_iv
						.setImageResource(R.drawable.login_btn_droplist_normal);
			} else {
				annex_item_operate_iv
						.setImageResource(R.drawable.common_tip_arrow_right);
				annex_item_layout.setVisibility(View.GONE);
			}

			// 打开
			open_operation_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					openAnnex(position);
				}
			});

			// 删除
			delete_operation_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delAnnex(position);
				}
			});

			// The icon is chosen from the lowercased extension including its dot, for example
			// ".pdf". A null or dotless name passes "".
			String extension = "";
			if (fileName != null && fileName.lastIndexOf('.') != -1) {
				extension = fileName.substring(fileName.lastIndexOf('.'))
						.toLowerCase();
			}
			annex_style_icon.setImageResource(ImageUitls.getFileIconRes(
					extension, false));
			return convertView;
		}

	}

	private void deleteDocement(final String delFileId) {
		// The record is deleted off the UI thread. The activity learns nothing back once the task
		// finishes.
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				documentsDaoHelper.delete(delFileId);
				return null;
			}
		}, new Void[0]);
	}

	private void updateAttachment(final String updatedFileId,
			final String updatedRealName) {
		AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				attachmentDaoHelper.updateAttachment(updatedFileId,
						updatedRealName);
				return null;
			}
		}, new Void[0]);
	}
}
