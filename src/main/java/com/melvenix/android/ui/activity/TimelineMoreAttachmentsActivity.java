/*
 * Lists the attachments of one status passed in the Intent. Each row shows name, size and a type
 * icon, plus a downloaded mark when a file named fileId plus extension exists under
 * FileUtils.ATTACHMENT_PATH. Tapping a row opens the download screen if the file is not on disk,
 * otherwise it opens the local file. The title-bar button checks the local document cache against
 * disk and opens the downloaded list only if something is found. onResume reloads from the Intent
 * so rows re-check the disk after returning from a download.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态更多附件页面
 */
@SuppressWarnings("unchecked")
public class TimelineMoreAttachmentsActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

	/**
	 * Filled by getView with each attachment found on disk, and read by the title-bar button.
	 */
	private LocalDocumentsDaoHelper documentsDaoHelper;	//本地文档缓存
	private ListView annexListView;												//文件列表
	private MoreAttachmentsAdapter attachAdapter;									//文件列表适配器
	
	/**
	 * Rebuilt on every title-bar click; only whether it is empty decides what happens.
	 */
	private List<Attachment> downloadedAttachments;								//已下载文件附件列表
	
	private List<Attachment> downloadingAttachments;								//全部附件列表
	private String statusId;													//动态Id
	private String comefrom; 													//来源
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timeline_more_attachments);
		this.initActionBar(this);
		mContext = this;
		
		documentsDaoHelper = new LocalDocumentsDaoHelper("");
		
		// Views are found first because notifyDataSetChanged needs annexListView.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.getTitleBar().setRightBtnText(R.string.ext_84);
		this.getTitleBar().setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disk names are fileId plus the name's last extension, e.g. fileId "f1" and
				// "report.pdf" give "f1.pdf", and a name with no dot gives "f1".
				List<Attachment> attachs = documentsDaoHelper.queryAll();
				if (downloadedAttachments == null) {
					downloadedAttachments = new ArrayList<Attachment>();
				}
				downloadedAttachments.clear();
				for (Attachment att : attachs) {
					String fileName;
					if (att.getFileName() != null && att.getFileName().lastIndexOf(".") != -1) {
						fileName = att.getFileId() + "."
								+ att.getFileName().substring(
										att.getFileName().lastIndexOf(".") + 1);
					} else {
						fileName = att.getFileId();
					}
					if (FileUtils.isAttachmentFileExist(fileName)) {
						downloadedAttachments.add(att);
					}
				}
				// Opens the downloaded list only when at least one cached attachment still exists
				// on disk; otherwise it shows a toast.
				if (downloadedAttachments.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(TimelineMoreAttachmentsActivity.this,DownloadedAnnexActivity.class);
					startActivity(intent);
				} else {
					ToastUtils.showMessage(
							TimelineMoreAttachmentsActivity.this.mContext,
							TimelineMoreAttachmentsActivity.this
									.getString(R.string.ext_163));
				}
			}
		});
	}
	
	private void initFindViews() {
		annexListView = (ListView) findViewById(R.id.list_timeline_annex);
	}
	
	@SuppressWarnings("unchecked")
	private void initViewsValue() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// These extra keys are the same ones startDownload passes on to the download screen.
			statusId = intent.getStringExtra("timeline_id");
			//附件列表
			downloadingAttachments = intent
					.getParcelableArrayListExtra("attachment");
			comefrom = intent.getStringExtra("comefrom");
			// The title depends only on whether comefrom has text.
			if (!StringUtils.hasText(comefrom)) {
				this.getTitleBar().setTopTitle(R.string.ext_164);
			} else {
				this.getTitleBar().setTopTitle(R.string.ext_165);
			}
		}
		
		notifyDataSetChanged();
	}
	
	private void initViewsEvent() {
		annexListView.setOnItemClickListener(this);
	}
	
	private void notifyDataSetChanged(){
		// The adapter is created once; later calls from onResume swap in the re-read list.
		if(attachAdapter==null){
			attachAdapter = new MoreAttachmentsAdapter(mContext, downloadingAttachments, statusId);
			annexListView.setAdapter(attachAdapter);
		}else{
			attachAdapter.setDateSet(downloadingAttachments);
			attachAdapter.notifyDataSetChanged();
		}
	}
	
	private void startDownload(int position){
		Intent intent = new Intent();
		intent.putExtra("comefrom", comefrom);
		// The tapped attachment and the same timeline_id and comefrom extras go to the download
		// screen.
		intent.putExtra("attachment", (Parcelable) downloadingAttachments.get(position));
		intent.putExtra("timeline_id", statusId);
		intent.setClass(this, DownloadAttachmentActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is 0 or 1 when set by getView: 0 means the file is not on disk yet. An unbound row has none.
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}
		int status = (Integer)tag;
		if(status == 0){
			startDownload(position);
		}else {
			
			File file;
			// A stored local path wins; otherwise the path is rebuilt as getView builds it, e.g.
			// ATTACHMENT_PATH + "f1" + ".pdf".
			if(downloadingAttachments.get(position).getLocalPath() != null && !downloadingAttachments.get(position).getLocalPath().equals("") ){
				file = new File(downloadingAttachments.get(position).getLocalPath());
			} else { 
				StringBuffer fileName=new StringBuffer(FileUtils.ATTACHMENT_PATH);
				fileName.append(downloadingAttachments.get(position).getFileId());
				String attachFileName = downloadingAttachments.get(position).getFileName();
				if (attachFileName.lastIndexOf('.') != -1) {
					fileName.append(attachFileName.substring(attachFileName.lastIndexOf('.')));
				}
				file = new File(fileName.toString());
			}
			FileOpenUtils openFile = new FileOpenUtils();
			openFile.openFile(downloadingAttachments.get(position).getFileName(), file, this);
		}		
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate too, so the first launch binds twice; on return from a download the
		// rows re-check the disk.
		initViewsValue();
		initViewsEvent();
		super.onResume();
	}
	
	/**
	 * 附件列表适配器
	 *
	 */
	public class MoreAttachmentsAdapter extends BaseAdapter {
		private LayoutInflater mInflater ;			//布局control
		private List<Attachment> moreAttachmensList;		//附件列表
		private ImageView attach_icon; 			//附件图标
		private ImageView downloaded_icon; 			//已下载附件图标
		private TextView attachName;			//附件名称
		private TextView attachSize;			//附件大小
		/**
		 * One field reused across rows; each getView writes its value into that row's tag.
		 */
		private int downloadStatus = 0;		//下载状态
		public MoreAttachmentsAdapter(Context context,
				List<Attachment> moreAttachmensList,final String statusId) {
			this.moreAttachmensList = moreAttachmensList;
			mInflater = LayoutInflater.from(context);
		}
		
		public void setDateSet(List<Attachment> moreAttachmensList) {
			this.moreAttachmensList = moreAttachmensList;
		}

		@Override
		public int getCount() {
			// A missing list gives zero rows, not an error.
			return moreAttachmensList != null ? moreAttachmensList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return moreAttachmensList != null ? moreAttachmensList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_download_attachments_item, null);
			}
			// Rows with an empty or literal "null" file name are returned without binding or a
			// tag, so a fresh one is ignored by onItemClick.
			if(!StringUtils.hasText(moreAttachmensList.get(position).getFileName()) || moreAttachmensList.get(position).getFileName().equals("null")){
				return convertView;
			}
			
			attach_icon = (ImageView)convertView.findViewById(R.id.attach_icon);
			downloaded_icon = (ImageView)convertView.findViewById(R.id.downloaded_icon);
			attachName = (TextView)convertView.findViewById(R.id.name);
			attachSize = (TextView)convertView.findViewById(R.id.size);
			attachSize.setText(StringUtils.getStringBySize(moreAttachmensList.get(position).getFileSize()));
			
			String attachFileName = moreAttachmensList.get(position).getFileName();
			// The extension keeps its dot, e.g. "a.PDF" gives ".PDF", and the file is looked up as
			// ATTACHMENT_PATH + fileId + ".PDF".
			String extension = attachFileName.lastIndexOf('.') != -1 ? attachFileName.substring(attachFileName.lastIndexOf('.')) : "";
			String fileNameFromSd = moreAttachmensList.get(position).getFileId() + extension;
			File file = new File(FileUtils.ATTACHMENT_PATH + fileNameFromSd);
			if (file.exists()) {
				downloaded_icon.setVisibility(View.VISIBLE);
				downloaded_icon.setFocusable(false);
				// Every bind of a file present on disk inserts it into the local document cache
				// that the title-bar button scans.
				documentsDaoHelper.bulkInsert(moreAttachmensList.get(position));
				downloadStatus = 1;
			} else {
				downloaded_icon.setVisibility(View.GONE);
				downloadStatus = 0;
			}
			convertView.setTag(downloadStatus);
			
			String fileNameDisplay = moreAttachmensList.get(position).getFileName();
			attachName.setText(fileNameDisplay);
			// Lower-cased so the icon lookup sees ".pdf" whatever the name's case.
			String houzhui = extension.toLowerCase();
			
			attach_icon.setImageResource(ImageUitls.getFileIconRes(houzhui, false));
			return convertView;
		}
	}
}
