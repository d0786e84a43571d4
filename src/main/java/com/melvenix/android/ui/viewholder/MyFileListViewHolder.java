/*
 * Shows the user's files as a paged RecyclerView list, split into document, image and other tabs,
 * or one combined list when the request type is TYPE_ALL. Each category keeps its own memory
 * cache, page counter, checked-position list and "loaded all" flag. Switching tabs through
 * setFileTypeIndex either replays the cache or asks for page one. Scrolling to the last item while
 * idle asks for the next page. FileLoadPresenter answers through the callbacks with tags 5 to 8,
 * which fill the category cache, save the page under a request-plus-category key and update the
 * list if that category is on screen. If a server request fails and nothing is shown, files are
 * loaded from local storage instead.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.util.Utils;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ShareFileItemSource;
import com.melvenix.android.ui.itemSource.ShareFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

public class MyFileListViewHolder extends ITopView implements
		View.OnClickListener, FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>, FileLoadPresenter.ILoadFileListCallback {

	private MyFileListActivity mActivity;
	
	private boolean mBshowCheck;  //是否是选择模式
	private boolean mBwpsShare;   //是否是文件分享
	/**
	 * Sets the thread id of the TYPE_ALL request when non-null.
	 */
	private KdFileInfo mDevotFileInfo;
	/**
	 * Sets the dedicator id of the TYPE_ALL request, and when non-null makes the plain preview
	 * carry the file's encrypted flag.
	 */
	private PersonDetail mDevotePerson;
	// 选择的类型
	private FileType mFileType = FileType.TYPE_NONE;
	
	// 内存中缓存的已加载文件
	private List<KdFileInfo> mLocalDocList;
	private List<KdFileInfo> mLocalImageList;
	private List<KdFileInfo> mLocalOtherList;
	private List<KdFileInfo> mLocalAllList;
	
	
	// 是否已加载全部
	private boolean mBdocAll;
	private boolean mBimageAll;
	private boolean mBotherAll;
	private boolean mBfileAll;
	
	private final int PAGESIZE = 21;
	private final int MAX_VISIBLE_SIZE = 8;
	private int mPageDocNum = 1;
	private int mPageImgNum = 1;
	private int mPageOtherNum = 1;
	private int mPageAllNum = 1;
	
	// 最后一个可视Item位置
	private int mLastVisibleItemPosition;
	
	// 请求类型 （上传，下载和收藏）
	private RequestType mRequestType;
	//文件请求presenter
	private FileLoadPresenter mFileLoadPresenter;
	//文件数据处理
	private ShareFileSourceHolder mFileListDataHolder;
	// 选中处理
	private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
		// Ignores positions at or past the holder's size, so a tap on a row outside the file data
		// does nothing.
		@Override
		public void onItemViewClicked(View v, int position) {
			if (!mFileListDataHolder.isEmpty() && position < mFileListDataHolder.getSize()) {
				KdFileInfo item = mFileListDataHolder.getDocInfos(position);
				switch (v.getId()) {
					// The image area always previews, even in selection mode; only the check
					// icons, or any other view in selection mode, toggle the selection.
					case R.id.item_image:
						gotoFilePreview(item);
						break;
					case R.id.item_check:
					case com.melvenix.client.R.id.left_check_icon:
						setCheckList(position);
						break;
					default:
						if (mBshowCheck) {
							setCheckList(position);
						} else {
							gotoFilePreview(item);
						}
						break;
				}
			}
		}
	};

	// 是否到了底部
	RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

		// Records the last visible adapter position only while the network is available;
		// onScrollStateChanged compares it with the last index to detect the bottom.
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (RuntimeConfig.isNetworkAvailable()) {
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (lm instanceof LinearLayoutManager) {
					mLastVisibleItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
				} else if (lm instanceof GridLayoutManager) {
					mLastVisibleItemPosition = ((GridLayoutManager) lm).findLastVisibleItemPosition();
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Skips paging while a request is in flight or after the category has been marked
			// complete, so one scroll cannot start two requests for the same page.
			if (getLoadingState() != LoadingFooter.State.Loading && getLoadingState() != LoadingFooter.State.TheEnd) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();

					// 判断是否滚动到底部，并且已停止滚动
					if (visibleItemCount > 0
							&& newState == RecyclerView.SCROLL_STATE_IDLE
							&& mLastVisibleItemPosition == totalItemCount - 1) {

						//加载数据
						loadNextPage(mFileType);
					}
			}
		}
	};

	/**
	 * The views below are all looked up in onCreateView, so no method that touches them may run
	 * before it.
	 */
	private LinearLayout mContentLl;
	private TextView mDocTv;
	private TextView mImgTv;
	private TextView mOtherTv;
	private View mDocChosen;
	private View mImgChosen;
	private View mOhterChosen;
	private TextView mNoFileHintTv;
	private TextView mSendNormalBtn; //普通发送文件
	private TextView mSendSecretBtn; //机密发送文件
	private LinearLayout mSendFileLl;
	private RecyclerView mFileListRv;
	private LoadingFooter mFileLoadingFooter;


	// 选择列表
	private List<Integer> mCheckDocList = new ArrayList<Integer>();
	private List<Integer> mCheckImgList = new ArrayList<Integer>();
	private List<Integer> mCheckOtherList = new ArrayList<Integer>();
	private List<Integer> mCheckAllList = new ArrayList<Integer>();

	//define grid item space
	private RecyclerView.ItemDecoration mFileDecoration;
	/**
	 * One manager serves every tab; setChosenFileType switches it between 3 spans for images and 1
	 * span for the others.
	 */
	private GridLayoutManager mGridLayoutManager;

	/**
	 * Reused buffer, cleared and refilled with each server page before it is handed to
	 * saveLocalFiles.
	 */
	private List<KdFileInfo> mLocalDbInfoList = new ArrayList<KdFileInfo>();
	// File type
	private final String FILE_TYPE_UPLOAD = "upload";
	private final String FILE_TYPE_DOWNLOAD = "download";
	private final String FILE_TYPE_COLLECT = "collect";
	// Only is used by local files
	private final String FILE_TYPE_DOC = "doc";
	private final String FILE_TYPE_IMG = "img";
	private final String FILE_TYPE_OTHER = "other";
	private ImageView mNoFileIm;
	private View mFileHeadLine;
	private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;

	public enum RequestType {
		TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
	}

	public enum FileType {
		TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
	}

	/**
	 * Reads the selection-mode and share-mode flags from the launching intent and registers this
	 * object for both presenter callbacks. Views are not touched here; they are bound in
	 * onCreateView.
	 */
	public MyFileListViewHolder(MyFileListActivity activity,
			RequestType requestIndex, KdFileInfo infos,PersonDetail person) {
		super();
		this.mActivity = activity;
		this.mRequestType = requestIndex;
		this.mBshowCheck = mActivity.getIntent().getBooleanExtra("selectFileMode", false);
		this.mBwpsShare = mActivity.getIntent().getBooleanExtra("wpsShare", false);
		this.mDevotFileInfo = infos;
		this.mDevotePerson = person;
		mFileLoadPresenter = new FileLoadPresenter();
		mFileLoadPresenter.setRequestFileListCallback(this);
		mFileLoadPresenter.setLoadFileListCallback(this);
		mFileListDataHolder = new ShareFileSourceHolder(mBshowCheck);
		mLocalDocList = new ArrayList<KdFileInfo>();
		mLocalImageList = new ArrayList<KdFileInfo>();
		mLocalOtherList = new ArrayList<KdFileInfo>();
		mLocalAllList = new ArrayList<KdFileInfo>();
		//define grid item space
		mFileDecoration = new DividerGridItemDecoration(mActivity);
		mGridLayoutManager = new GridLayoutManager(mActivity, 3);
		// Makes the header and footer span the whole row, so in the 3-column image grid they stay
		// full width while each file takes one cell.
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return mRecyclerViewAdapter.isHeader(position) || mRecyclerViewAdapter.isFooter(position)
						? mGridLayoutManager.getSpanCount() : 1;
			}
		});
	}
	
	@Override
	public void onCreateView() {
		// Builds the list, binds the tab and send buttons and then opens the first tab. The
		// setFileTypeIndex call must come last because it uses the adapter, footer and hint views
		// created above.
		mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);

		// add scroll to bottom listener
		mFileListRv.setOnScrollListener(mOnScrollListener);
		mFileListRv.addItemDecoration(mFileDecoration);
		// The inner adapter shares the holder's data list, so later holder changes become visible
		// once an adapter notify call is made.
		RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
		innerAdapter.setListResource(mFileListDataHolder.getFileListData());
		mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
		mFileLoadingFooter = new LoadingFooter(mActivity);
		mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));

		View headView = LayoutInflater.from(mActivity).inflate(com.melvenix.client.R.layout.act_chatfile_listview_head, null);
		mFileHeadLine = headView.findViewById(com.melvenix.client.R.id.header_content);

		mFileListRv.setAdapter(mRecyclerViewAdapter);
		RecyclerViewUtils.setHeaderView(mFileListRv, headView);
		RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());

		mDocTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_doc);
		mImgTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_img);
		mOtherTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_other);
		mDocTv.setOnClickListener(this);
		mImgTv.setOnClickListener(this);
		mOtherTv.setOnClickListener(this);
		mDocChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_doc);
		mImgChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_img);
		mOhterChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_other);
		mContentLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.content_layout);
		mNoFileHintTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.no_file_hint_text);
		mSendFileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.linear_sendfile);
		mNoFileIm = (ImageView) mActivity.findViewById(com.melvenix.client.R.id.no_file_image);

		mSendNormalBtn = (TextView) mActivity.findViewById(com.melvenix.client.R.id.myfile_sendFileBtn);
		mSendSecretBtn = (TextView) mActivity.findViewById(com.melvenix.client.R.id.myfile_sendFileBtn_secret);
		mSendNormalBtn.setOnClickListener(this);
		mSendSecretBtn.setOnClickListener(this);

		//判断是否是选择模式 设定显示底部按钮
		if (!mBshowCheck) {
			mSendFileLl.setVisibility(View.GONE);
		}

		boolean wpsFileSecEnable = TeamPrefs.isWpsFileSecEnable();
		boolean wpsShowAll = mActivity.getIntent().getBooleanExtra("extra_show_secfile", true);
		// With the team setting off, or the launching intent asking to hide it, the secret-send
		// button and its divider are hidden and the normal button gets another label.
		if (!wpsFileSecEnable || !wpsShowAll) {
			mSendNormalBtn.setText(AndroidUtils.s(com.melvenix.client.R.string.act_multi_image_choose_tv_send_image_text));
			mSendSecretBtn.setVisibility(View.GONE);
			mActivity.findViewById(com.melvenix.client.R.id.view_divide).setVisibility(View.GONE);
		}
		// The combined list and share mode hide the category tabs and the header line, leaving a
		// single list.
		if (mRequestType == RequestType.TYPE_ALL || mBwpsShare) {
			mActivity.findViewById(com.melvenix.client.R.id.search_layout).setVisibility(View.GONE);
			mFileHeadLine.setVisibility(View.GONE);
		} else {
			mFileHeadLine.setVisibility(View.VISIBLE);
		}


		if (mRequestType == RequestType.TYPE_ALL) {
			setFileTypeIndex(FileType.TYPE_ALL);
		} else {
			setFileTypeIndex(FileType.TYPE_DOC);
		}
	}

	//设置加载状态
	private void setLoadingState(FileType fileType, LoadingFooter.State state) {
		mFileLoadingFooter.setState(state);
		if (LoadingFooter.State.TheEnd == state) {
			if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
				if (FileType.TYPE_IMG == fileType) {
					mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorepic);
				} else {
					mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
				}
			} else {
				mFileLoadingFooter.setTheText("");
			}
		}
	}
	
	private LoadingFooter.State getLoadingState() {
		return mFileLoadingFooter.getState();
	}

	
	/**
	 * Toggles a position in the current category's check list and mirrors it on the holder item.
	 * Integer.valueOf forces List.remove(Object); a plain int would call remove(int) and drop
	 * whatever sits at that index instead.
	 */
	private void setCheckList(int value) {
		if (getCurrentCheckList().contains(value)) {
			getCurrentCheckList().remove(Integer.valueOf(value));
			mFileListDataHolder.get(value).setChecked(false);
		} else {
			getCurrentCheckList().add(value);
			mFileListDataHolder.get(value).setChecked(true);
		}
	}
	
	/**
	 * TYPE_ALL and the initial TYPE_NONE both fall to mCheckAllList.
	 */
	public List<Integer> getCurrentCheckList() {
		List<Integer> theList;
		switch (mFileType) {
			case TYPE_DOC:
				theList = mCheckDocList;
				break;
			case TYPE_IMG:
				theList = mCheckImgList;
				break;
			case TYPE_OTHER:
				theList = mCheckOtherList;
				break;
			default:
				theList = mCheckAllList;
				break;
		}
		return theList;
	}
	
	private List<KdFileInfo> getCurrentLocalList() {
		switch (mFileType) {
			case TYPE_DOC:
				return mLocalDocList;
			case TYPE_IMG:
				return mLocalImageList;
			case TYPE_OTHER:
				return mLocalOtherList;
			default:
				return mLocalAllList;
		}
	}
	
	/**
	 * In share mode a file found on disk is returned at once as "extra_share_file" and the
	 * activity finishes; otherwise the preview is opened for result with a download request.
	 * Outside share mode, files whose icon is the big image icon open in the gallery and all
	 * others open in the preview.
	 */
	private void gotoFilePreview(KdFileInfo item) {
		if (item == null) {
			return;
		}
		if (mBwpsShare) { //分享
			String path = DocFileUtil.checkFileExisted(item);
			if (path != null) {
				Intent intent = new Intent();
				intent.putExtra("extra_share_file", path);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				gotoFilePreviewActivity(item, 4);
			}
		} else {
			if (ImageUitls.getFileIconRes(item.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
				gotoMultiImagesActivity(item);
			} else {
				gotoFilePreviewActivity(item);//跳转预览界面
			}
		}
	}

	
	// 前往预览界面
	private void gotoFilePreviewActivity(KdFileInfo item) {
		Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
		previewActivity.putExtra("previewfile", item);
		if (mDevotePerson != null) {
			previewActivity.putExtra("Extra_File_Is_Encrypted", item.isEncrypted());
		}
		mActivity.startActivity(previewActivity);
	}
	
	private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
		Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
		previewActivity.putExtra("previewfile", item);
		previewActivity.putExtra("wpsShare", mBwpsShare);
		previewActivity.putExtra("startDownload", true);
		mActivity.startActivityForResult(previewActivity, requestCode);
	}
	
	/**
	 * Builds the gallery from every image entry currently in the holder and opens it at the tapped
	 * one. current is an index into the image-only list: for entries [doc, imgA, imgB], tapping
	 * imgB gives current 1. If the tapped file is not among them, no gallery opens.
	 */
	private void gotoMultiImagesActivity(KdFileInfo item) {
		if (!mFileListDataHolder.isEmpty()) {
			ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
			int current = -1;
			for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
				KdFileInfo kdFileInfo = ((ShareFileItemSource)fileSource).getItemInfos();
				if (kdFileInfo != null && ImageUitls.getFileIconRes(kdFileInfo.getFileExt(),false) == com.melvenix.client.R.drawable.file_icon_img_big) {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.idOnServer = kdFileInfo.getFileId();
					// The gif flag comes from the extension ending in "gif", case-insensitive.
					if (kdFileInfo.getFileExt().toLowerCase().endsWith("gif")) {
						imageInfo.isGifType = 1;
					} else {
						imageInfo.isGifType = 0;
					}
					imageInfo.mSize = kdFileInfo.getFileLength();
					imageInfo.fromServer = 1;
					imageList.add(imageInfo);
					if (item.getFileId().equals(kdFileInfo.getFileId())) {
						current = imageList.size() - 1;
					}
				}
			}
			if (current >= 0) {
				MultiImagesFrameActivity.actionShowImageGallery(mActivity,
						"", imageList, current);
			}
		}
	}
	
	private void setNoFileText() {
		mContentLl.setVisibility(View.GONE);
		mNoFileIm.setVisibility(View.VISIBLE);
		mNoFileHintTv.setVisibility(View.VISIBLE);
		mNoFileHintTv.setText(getNoFileText(mRequestType));
	}
	
	/**
	 * Picks the empty-list message for the request type rather than for the tab, so every tab of
	 * one screen shows the same text.
	 */
	private int getNoFileText(RequestType requestType) {
		int textId = 0;
		switch (requestType) {
			case TYPE_UPLOAD:	//上传文件
				textId = com.melvenix.client.R.string.file_no_upload;
				break;
		case TYPE_DOWNLOAD:	//收到的文件
				textId = com.melvenix.client.R.string.file_no_download;
				break;
		case TYPE_COLLECT:	//收藏的文件
				textId = com.melvenix.client.R.string.file_no_collection;
				break;
		case TYPE_ALL:		//查看全部文件
				textId = com.melvenix.client.R.string.file_no_persons;
				break;
			default:
				textId = 0;
				break;
		}
		return textId;
	}

	@Override
	public void onDestroyView() {
		// Cancels the presenter's pending request when the view goes away.
		mFileLoadPresenter.cancelRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.melvenix.client.R.id.search_doc:
				setFileTypeIndex(FileType.TYPE_DOC);
				TrackUtil.traceEvent("myfile_doc");
				break;
			case com.melvenix.client.R.id.search_img:
				setFileTypeIndex(FileType.TYPE_IMG);
				TrackUtil.traceEvent("myfile_img");
				break;
			case com.melvenix.client.R.id.search_other:
				setFileTypeIndex(FileType.TYPE_OTHER);
				TrackUtil.traceEvent("myfile_other");
				break;
			case com.melvenix.client.R.id.myfile_sendFileBtn: //发送文件
				shareAllSelectFile(false);
				break;
			case com.melvenix.client.R.id.myfile_sendFileBtn_secret: //发送机密文件
				shareAllSelectFile(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns every checked file from all four categories, in doc, image, other, all order, as
	 * "fileList". Each chosen object gets the secret flag set, which also changes the instance
	 * held in the memory cache. With nothing checked it only shows a toast and the activity stays
	 * open.
	 */
	public void shareAllSelectFile(boolean isSecret){
		if(mCheckDocList.isEmpty() && mCheckImgList.isEmpty() && mCheckOtherList.isEmpty() && mCheckAllList.isEmpty() ){
			ToastUtils.showMessage(mActivity, mActivity.getString(com.melvenix.client.R.string.toast_38));
		}
		else{
			List<KdFileInfo> result = new ArrayList<KdFileInfo>();
			
			for(int pos: mCheckDocList){				
				KdFileInfo file_ = mLocalDocList.get(pos);				
				file_.setEncrypted(isSecret);
				result.add(file_);
			}
			for(int pos: mCheckImgList){			
				KdFileInfo file_ = mLocalImageList.get(pos);
				file_.setEncrypted(isSecret);
				result.add(file_);
			}
			for(int pos: mCheckOtherList){			
				KdFileInfo file_ = mLocalOtherList.get(pos);
				file_.setEncrypted(isSecret);
				result.add(file_);
			}
			for(int pos: mCheckAllList){			
				KdFileInfo file_ = mLocalAllList.get(pos);
				file_.setEncrypted(isSecret);
				result.add(file_);
			}			
			Intent sharePic = new Intent();  
			sharePic.putExtra("fileList", (Serializable)result);   
	        mActivity.setResult(Activity.RESULT_OK, sharePic);  
			mActivity.finish();			
		}
	}

	/**
	 * Does nothing if the tab is already current; the initial TYPE_NONE makes the first call
	 * always run. An empty cache resets the category to page 1 and asks the server. A filled cache
	 * rebuilds the holder from the cache and its check list, then restores the footer as complete
	 * or idle.
	 */
	private void setFileTypeIndex(FileType fileType) {
		if (mFileType == fileType) {
			return;
		}
		setChosenFileType(fileType);
		mContentLl.setVisibility(View.VISIBLE);
		mNoFileIm.setVisibility(View.GONE);
		mNoFileHintTv.setVisibility(View.GONE);
		switch (fileType) {
			case TYPE_DOC:
				if (mLocalDocList == null || mLocalDocList.isEmpty()) {
					// request from network first page
					mPageDocNum = 1;
					requestFileFromServer(getFileRequest(fileType), fileType);
				} else {
					mFileListDataHolder.clearSource();
					mFileListDataHolder.addAll(mLocalDocList, mCheckDocList);
					mRecyclerViewAdapter.notifyDataSetChanged();
					if (mBdocAll) {
						hasLoadedAll(getRequestTag(fileType), false);
					} else {
						setLoadingState(fileType, LoadingFooter.State.Idle);
					}
				}
				break;
			case TYPE_IMG:
				if (mLocalImageList == null || mLocalImageList.isEmpty()) {
					// request from network first page
					mPageImgNum = 1;
					requestFileFromServer(getFileRequest(fileType), fileType);
				} else {
					mFileListDataHolder.clearSource();
					// The image tab passes 3 to the holder, as it does when appending image pages.
					mFileListDataHolder.addAll(mLocalImageList, mCheckImgList, 3);
					mRecyclerViewAdapter.notifyDataSetChanged();
					if (mBimageAll) {
						hasLoadedAll(getRequestTag(fileType), false);
					} else {
						setLoadingState(fileType, LoadingFooter.State.Idle);
					}
				}
				break;
			case TYPE_OTHER:
				if (mLocalOtherList == null || mLocalOtherList.isEmpty()) {
					// request from network first page
					mPageOtherNum = 1;
					requestFileFromServer(getFileRequest(fileType), fileType);
				} else {
					mFileListDataHolder.clearSource();
					mFileListDataHolder.addAll(mLocalOtherList, mCheckOtherList);
					mRecyclerViewAdapter.notifyDataSetChanged();
					if (mBotherAll) {
						hasLoadedAll(getRequestTag(fileType), false);
					} else {
						setLoadingState(fileType, LoadingFooter.State.Idle);
					}
				}
				break;
			case TYPE_ALL:
				if (mLocalAllList == null || mLocalAllList.isEmpty()) {
					// request from network first page
					mPageAllNum = 1;
					requestFileFromServer(getFileRequest(fileType), fileType);
				} else {
					mFileListDataHolder.clearSource();
					mFileListDataHolder.addAll(mLocalAllList, mCheckAllList);
					mRecyclerViewAdapter.notifyDataSetChanged();
					if (mBfileAll) {
						hasLoadedAll(getRequestTag(fileType), false);
					} else {
						setLoadingState(fileType, LoadingFooter.State.Idle);
					}
				}
				break;
		}
	}
	
	/**
	 * mFileType is set last; the getters keyed on it, such as getCurrentCheckList and
	 * getRequestTag, see the new tab only after this method returns.
	 */
	private void setChosenFileType(FileType fileType) {
		mDocChosen.setVisibility(fileType == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
		mImgChosen.setVisibility(fileType == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
		mOhterChosen.setVisibility(fileType == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
		mDocTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_DOC ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		mImgTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_IMG ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		mOtherTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_OTHER ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		if (FileType.TYPE_IMG == fileType) {
			mGridLayoutManager.setSpanCount(3);
			mFileListRv.setLayoutManager(mGridLayoutManager);
		} else {
			mGridLayoutManager.setSpanCount(1);
			mFileListRv.setLayoutManager(mGridLayoutManager);
		}
		mFileType = fileType;
	}
	
	/**
	 * Builds the base request for the screen, then adds the category's current page and query
	 * type. Any exception while building yields null.
	 */
	private MyFileRequest getFileRequest(FileType fileType) {
		MyFileRequest fileRequest = null;
		try {
			fileRequest = getFileRequest(mRequestType);
			if (fileRequest != null) {
				fileRequest.setPageIndex(getPageIndex(fileType));
				fileRequest.setQryType(getQryType(fileType));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileRequest = null;
		}
		return fileRequest;
	}
	
	/**
	 * Each request type maps to its own endpoint. Share mode limits the first three to the share
	 * extension string. All requests use pages of PAGESIZE (21), descending order and the user's
	 * network id.
	 */
	private MyFileRequest getFileRequest(RequestType requestType) throws JSONException {
		MyFileRequest request = null;
		switch (requestType) {
			case TYPE_UPLOAD:
				request = new MyFileRequest("/docrest/doc/user/myDocs");
				request.setDocBoxId("0");
				request.setFilter(null);
				request.setSort(1);
				if (mBwpsShare) {
					request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
				}
				break;
			case TYPE_DOWNLOAD:
				request = new MyFileRequest("/docrest/doc/user/showmydoc");
				request.setType(FILE_TYPE_DOWNLOAD);
				if (mBwpsShare) {
					request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
				}
				break;
			case TYPE_COLLECT:
				request = new MyFileRequest("/docrest/doc/user/showmydoc");
				request.setType("stow");
				if (mBwpsShare) {
					request.setFileExt(AndroidUtils.s(com.melvenix.client.R.string.share_file_ext));
				}
				break;
			case TYPE_ALL:
				request = new MyFileRequest("/docrest/doc/user/showalluploadfile");
				if(mDevotFileInfo!=null){
					request.setThreadId(mDevotFileInfo.getGroupId());
				}
				if(mDevotePerson!=null){
					request.setDedicatorId(mDevotePerson.wbUserId);
				}
				break;
		}
		if (request != null) {
			request.setPageSize(PAGESIZE);
			request.setDesc(true);
			request.setNetworkId(UserPrefs.getNetworkId());
		}
		return request;
	}
	
	/**
	 * Marks the tagged category complete. The empty hint appears only when the response had no
	 * data and the page counter is still 1, meaning no earlier page of that category brought any
	 * files.
	 */
	private void hasLoadedAll(int requestTag, boolean noDatas) {
		setLoadingState(mFileType, LoadingFooter.State.TheEnd);
		switch (requestTag) {
			case 5:
				if (mPageDocNum == 1 && noDatas) {
					setNoFileText();
				}
				mBdocAll = true;
				break;
			case 6:
				if (mPageImgNum == 1 && noDatas) {
					setNoFileText();
				}
				mBimageAll = true;
				break;
			case 7:
				if (mPageOtherNum == 1 && noDatas) {
					setNoFileText();
				}
				mBotherAll = true;
				break;
			case 8:
				if (mPageAllNum == 1 && noDatas) {
					setNoFileText();
				}
				mBfileAll = true;
				break;
		}
	}
	
	//加载下页
	private void loadNextPage(FileType fileType) {
		requestFileFromServer(getFileRequest(fileType), fileType);
	}
	
	//请求文件
	private void requestFileFromServer(MyFileRequest request, FileType fileType) {
		setLoadingState(fileType, LoadingFooter.State.Loading);
		if (getPageIndex(fileType) <= 1) {
			mFileListDataHolder.clearSource();
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
		mFileLoadPresenter.requestFile(request, getRequestTag(fileType));
	}
	
	/**
	 * Maps the category to the query type sent with the request; TYPE_ALL and TYPE_NONE give -1.
	 */
	private int getQryType(FileType fileType) {
		int qryType = -1;
		switch (fileType) {
			case TYPE_DOC:
				qryType = 0;
				break;
			case TYPE_IMG:
				qryType = 1;
				break;
			case TYPE_OTHER:
				qryType = 4;
				break;
			default:
				qryType = -1;
				break;
		}
		return qryType;
	}
	
	private int getPageIndex(FileType fileType) {
		int pageIndex = 1;
		switch (fileType) {
			case TYPE_DOC:
				pageIndex = mPageDocNum;
				break;
			case TYPE_IMG:
				pageIndex = mPageImgNum;
				break;
			case TYPE_OTHER:
				pageIndex = mPageOtherNum;
				break;
			case TYPE_ALL:
				pageIndex = mPageAllNum;
				break;
			default:
				pageIndex = 1;
				break;
		}
		return pageIndex;
	}
	
	/**
	 * Tags 5 to 8 pair each request with its category so callbacks can route results; TYPE_NONE
	 * gives -1, which matches no response.
	 */
	private int getRequestTag(FileType fileType) {
		int requestTag = -1;
		switch (fileType) {
			case TYPE_DOC:
				requestTag = 5;
				break;
			case TYPE_IMG:
				requestTag = 6;
				break;
			case TYPE_OTHER:
				requestTag = 7;
				break;
			case TYPE_ALL:
				requestTag = 8;
				break;
			default:
				requestTag = -1;
				break;
		}
		return requestTag;
	}

	
	/**
	 * getRequestStr gives "" for TYPE_ALL, so that screen's keys hold only the category part.
	 */
	private String getDbFileTypeStr(FileType fileType) {
		return getRequestStr() + getFileTypeStr(fileType);
	}
	
	private String getRequestStr() {
		String fileType = "";
		switch (mRequestType) {
			case TYPE_UPLOAD:
				fileType = FILE_TYPE_UPLOAD;
				break;
			case TYPE_DOWNLOAD:
				fileType = FILE_TYPE_DOWNLOAD;
				break;
			case TYPE_COLLECT:
				fileType = FILE_TYPE_COLLECT;
				break;
		}
		return fileType;
	}
	
	private String getFileTypeStr(FileType fileType) {
		String fileTypeStr = "";
		switch(fileType) {
			case TYPE_DOC:
				fileTypeStr = FILE_TYPE_DOC;
				break;
			case TYPE_IMG:
				fileTypeStr = FILE_TYPE_IMG;
				break;
			case TYPE_OTHER:
				fileTypeStr = FILE_TYPE_OTHER;
				break;
		}
		return fileTypeStr;
	}

	@Override
	public void onRequestFileListGet(int requestTag, List<KdFileInfo> fileList) {
		if (fileList != null && !fileList.isEmpty()) {
			String dbFileTypeStr = null;
			switch (requestTag) {
				case 5:
					mLocalDocList.addAll(fileList);
					mPageDocNum++;
					dbFileTypeStr = getDbFileTypeStr(FileType.TYPE_DOC);
					break;
				case 6:
					mLocalImageList.addAll(fileList);
					mPageImgNum++;
					dbFileTypeStr = getDbFileTypeStr(FileType.TYPE_IMG);
					break;
				case 7:
					mLocalOtherList.addAll(fileList);
					mPageOtherNum++;
					dbFileTypeStr = getDbFileTypeStr(FileType.TYPE_OTHER);
					break;
				case 8:
					mLocalAllList.addAll(fileList);
					mPageAllNum++;
					break;
			}
			
			if (!mBwpsShare && dbFileTypeStr != null) {
				mLocalDbInfoList.clear();
				for (KdFileInfo fileInfo : fileList) {
					fileInfo.setFileType(dbFileTypeStr);
					mLocalDbInfoList.add(fileInfo);
				}
				saveLocalFiles(mLocalDbInfoList, dbFileTypeStr);
			}
		}
		
		// Only the tab on screen is updated. For example, a first doc page of 21 files leaves the
		// footer idle, while a later page of 10 marks the category complete.
		if (requestTag == getRequestTag(mFileType)) {
			if (fileList != null && !fileList.isEmpty()) {
				int startPos = mFileListDataHolder.getSize();
				if (mFileType == FileType.TYPE_IMG) {
					mFileListDataHolder.addAll(fileList, 3);
				} else {
					mFileListDataHolder.addAll(fileList);
				}
				if (fileList.size() < PAGESIZE) {
					hasLoadedAll(requestTag,false);
				} else {
					setLoadingState(mFileType, LoadingFooter.State.Idle);
				}
				// From the second page on, startPos is at least 21 and only the new rows are
				// announced, shifted by one past the header row; the first page refreshes the
				// whole list.
				if (startPos >= PAGESIZE) {
					mRecyclerViewAdapter.notifyItemRangeInserted(startPos + 1, fileList.size());
				} else {
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
			} else {
				hasLoadedAll(requestTag,true);
			}
		}
	}

	@Override
	public void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {
	}

	@Override
	public void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos, int folderOffset, int fileOffset) {
	}
	
	@Override
	public void onRequestFileListGetFailed(int requestTag) {
		setLoadingState(mFileType, LoadingFooter.State.TheEnd);
		if (mRequestType != RequestType.TYPE_ALL && mFileListDataHolder.isEmpty()) {
			getLocalFiles(getDbFileTypeStr(mFileType));
		}
	}
	
	@Override
	public void onLoadFileListGet(String loadType, List<KdFileInfo> fileList) {
		if (getDbFileTypeStr(mFileType).equals(loadType)) {
			getCurrentLocalList().addAll(fileList);
			if (mFileType == FileType.TYPE_IMG) {
				mFileListDataHolder.addAll(fileList, 3);
			} else {
				mFileListDataHolder.addAll(fileList);
			}
			if (!mFileListDataHolder.isEmpty()) {
				mRecyclerViewAdapter.notifyDataSetChanged();
			} else {
				setNoFileText();
			}
		}
	}
	
	@Override
	public void onLoadFileListGetFailed(String loadType) {
		setNoFileText();
	}
	
	private void getLocalFiles(String filetype) {
		mFileLoadPresenter.loadLocalFile(filetype, mBwpsShare);
	}
	
	private void saveLocalFiles(List<KdFileInfo> fileInfosList, String filetype) {
		mFileLoadPresenter.saveLocalFile(fileInfosList, filetype);
	}
	
	/**
	 * In image mode gives each grid cell a 4dp bottom gap, with a left gap on every cell and a
	 * right gap too when the position is a multiple of the span count. With 3 spans, position 3
	 * gets left and right gaps and position 4 gets only a left gap. The first and last adapter
	 * positions get no offset.
	 */
	public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
		private int mSpace;
		public DividerGridItemDecoration(Context context) {
			this.mSpace = Utils.dip2px(context, 4.0F);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		}

		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			int spanCount=mGridLayoutManager.getSpanCount();
			int childCount = parent.getAdapter().getItemCount();
			if (itemPosition != 0 && itemPosition + 1 != childCount && mFileType == FileType.TYPE_IMG) {
				outRect.bottom = mSpace;
				if (itemPosition % spanCount == 0) {
					outRect.left = mSpace;
					outRect.right = mSpace;
				} else {
					outRect.left = mSpace;
					outRect.right = 0;
				}
			}
		}
	}
}
