/*
 * Runs a three-tab file browser and picker screen (my files, shared files, public files) for the
 * activity it is built with. It reads launch options from the activity's intent, then loads each
 * tab from the server through the presenter in pages of PAGE_SIZE. Each tab's loaded files and
 * paging state are cached in mFileInfoMap, so switching back to a tab rebuilds the list without a
 * new request. Selections made here and in the sub-screens opened for results are merged and
 * capped at 10 in total. On send, files without an id get one generated before the list is
 * returned to the caller or passed to a chat screen. The constructor reads the intent, and
 * onCreateView must run before any click, scroll or presenter callback, because the views and the
 * footer are only bound there.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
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
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.domain.FileTypeData;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileLoadNewPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Registers itself with the presenter for both its list-loading and id-generating callbacks. It
 * also serves as the single click listener for the tab labels, the my-files header buttons and the
 * title bar's send button.
 */
public class KdFileMainViewHolder extends ITopView implements FileLoadNewPresenter.IRequestFileListCallback, FileLoadNewPresenter.IGenFileListIdCallback, View.OnClickListener {
	private RecyclerView mFileListRv;
	private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
	private LoadingFooter mFileLoadingFooter;
	private View mShareFileChosen;
	private TextView mShareFileTv;

	/**
	 * TYPE_NONE is only the starting value, so the first call to setFileTypeIndex sees a changed
	 * tab and loads it.
	 */
	public enum FileType {
		TYPE_MYFILE,
		TYPE_SHARE_FILE,
		TYPE_PUBLIC_FILE,
		TYPE_NONE
	}

	private KdFileMainActivity mActivity;
	private FileLoadNewPresenter mFileLoadNewPresenter;

	/**
	 * Each request asks for this many files, and a reply with fewer marks the tab as fully loaded.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Page numbers start at 1, so a request's offset is (pageNum - 1) * PAGE_SIZE; for example,
	 * page 3 starts at offset 40.
	 */
	private static final int INIT_INDEX = 1;
	/**
	 * The end-of-list footer shows its "no more files" text only when more than this many items
	 * are listed; shorter lists get a blank footer.
	 */
	private static final int MAX_VISIBLE_SIZE = 8;

	private String mGroupId;
	private String mFromDirName;
	private String mFromDirId;
	private boolean isJump2ChatAct;
	private FileType mFileType;
	private boolean mBSelectFile = true;
	private boolean mBWpsShare = false;

	private LinearLayout mFagNofileLl;
	private TextView mNoFileHintTv;
	private ShareFileSourceHolder mFileListDataHolder;
	private View mMyFileHeaderView;
	private TextView mMyFileTv;
	private TextView mPublicFileTv;
	private View mMyFileChosen;
	private View mPublicFileChosen;
	/**
	 * Selection returned from KdMyFileListActivity (request 21); it stays null until that screen
	 * first returns data.
	 */
	private List<KdFileInfo> mMyFileSelectList;
	/**
	 * Selection returned from a folder opened in KdNormalFileListActivity (request 22); it is null
	 * until then and is replaced, not merged, on each return.
	 */
	private List<KdFileInfo> mKdFileSelectList;
	/**
	 * Per-tab cache holding the loaded files, the next page number and whether the tab is fully
	 * loaded. TYPE_NONE gets no entry, so it must never be used as a key here.
	 */
	private Map<FileType, FileTypeData> mFileInfoMap;
	/**
	 * Files checked on this screen's own list, shared across all three tabs; it is passed back in
	 * when a cached tab is rebuilt, so those items show as checked again.
	 */
	private List<KdFileInfo> mLocalSelectFileList = new ArrayList<>();
	private List<KdFileInfo> mMainSelectFileList = new ArrayList<>();
	/**
	 * Updated only while the network is available, so a scroll made offline does not move the
	 * paging trigger.
	 */
	private int mLastVisibleItemPosition;

	public KdFileMainViewHolder(KdFileMainActivity activity) {
		mActivity = activity;
		mFileLoadNewPresenter = new FileLoadNewPresenter();
		mFileLoadNewPresenter.setRequestFileListCallback(this);
		mFileLoadNewPresenter.setGenFileListIdCallback(this);
		// The selection mode defaults to true, so without this extra, taps on files toggle
		// selection instead of opening a preview.
		mBSelectFile = activity.getIntent().getBooleanExtra("selectFileMode", true);
		mBWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
		mGroupId = activity.getIntent().getStringExtra("groupId");
		mFromDirName = activity.getIntent().getStringExtra("from_dir_name");
		mFromDirId = activity.getIntent().getStringExtra("from_dir_id");
		isJump2ChatAct = activity.getIntent().getBooleanExtra("is_jump_2_chatact", false);

		mFileType = FileType.TYPE_NONE;

		// The holder owns the list that the adapter displays; it is built before any view exists,
		// so onCreateView can hand its data to the adapter.
		mFileListDataHolder = new ShareFileSourceHolder(mBSelectFile);
		mFileInfoMap = new HashMap<>();
		mFileInfoMap.put(FileType.TYPE_MYFILE, new FileTypeData());
		mFileInfoMap.put(FileType.TYPE_SHARE_FILE, new FileTypeData());
		mFileInfoMap.put(FileType.TYPE_PUBLIC_FILE, new FileTypeData());
	}

	@Override
	public void onCreateView() {
		// A single-column grid; its last visible position is what the scroll listener compares
		// against the item count.
		mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
		mFileListRv.setLayoutManager(new GridLayoutManager(mActivity, 1));
		mFileListRv.setOnScrollListener(mOnScrollListener);

		final RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
		// The inner adapter reads the holder's list directly, so every clearSource or addAll on
		// the holder must be followed by an adapter notify call.
		innerAdapter.setListResource(mFileListDataHolder.getFileListData());
		mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);

		mFileLoadingFooter = new LoadingFooter(mActivity);
		mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));
		mFileListRv.setAdapter(mRecyclerViewAdapter);
		// The footer must be attached before setFileTypeIndex below, because the request it starts
		// sets the footer's loading state.
		RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());

		mMyFileHeaderView = mActivity.findViewById(com.melvenix.client.R.id.ll_myfile_header);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.myfile_topc).setVisibility(View.GONE);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.myfile_upload).setOnClickListener(this);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.myfile_download).setOnClickListener(this);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.myfile_collection).setOnClickListener(this);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.item_myfile_upload_icon).setBackgroundResource(com.melvenix.client.R.drawable.doc_tip_upload_yp);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.item_myfile_download_icon).setBackgroundResource(com.melvenix.client.R.drawable.doc_tip_download_yp);
		mMyFileHeaderView.findViewById(com.melvenix.client.R.id.item_myfile_collection_icon).setBackgroundResource(com.melvenix.client.R.drawable.doc_tip_favorite_yp);

		mFagNofileLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.fag_nofile_view);
		mNoFileHintTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.no_file_hint_text);
		mMyFileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_search_myfile);
		mShareFileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_search_share_file);
		mPublicFileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_search_public_file);
		mMyFileChosen = mActivity.findViewById(com.melvenix.client.R.id.myfile_underline);
		mShareFileChosen = mActivity.findViewById(com.melvenix.client.R.id.share_file_underline);
		mPublicFileChosen = mActivity.findViewById(com.melvenix.client.R.id.public_file_underline);
		mMyFileTv.setOnClickListener(this);
		mShareFileTv.setOnClickListener(this);
		mPublicFileTv.setOnClickListener(this);
		mActivity.getTitleBar().setTopRightClickListener(this);
		// Starts with the send button disabled, since nothing is selected yet.
		updateSendBtnState(0);
		setFileTypeIndex(FileType.TYPE_MYFILE);
	}
	
	/**
	 * Sets the footer state and, once the tab is fully loaded, picks its text: a list of 5 items
	 * gets a blank footer, while 12 items get the "no more files" message.
	 */
	private void setLoadingState(LoadingFooter.State state) {
		mFileLoadingFooter.setState(state);
		if (LoadingFooter.State.TheEnd == state) {
			if (mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE) {
				mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
			} else {
				mFileLoadingFooter.setTheText("");
			}
		}
	}
	
	private LoadingFooter.State getLoadingState() {
		return mFileLoadingFooter.getState();
	}

	/**
	 * The my-files tab never shows the empty placeholder, so its header with the upload, download
	 * and collection shortcuts stays visible even with no files.
	 */
	private void setNoFileText() {
		if (FileType.TYPE_MYFILE != mFileType) {
			mFileListRv.setVisibility(View.GONE);
			mFagNofileLl.setVisibility(View.VISIBLE);
			mNoFileHintTv.setText(getNoFileText(mFileType));
		}
	}
	
	/**
	 * Returns 0 for my files and TYPE_NONE; setNoFileText never calls it for my files.
	 */
	private int getNoFileText(FileType type) {
		int stringRes = 0;
		switch (type) {
		case TYPE_SHARE_FILE:
			stringRes = com.melvenix.client.R.string.file_no_share_file;
			break;
		case TYPE_PUBLIC_FILE:
			stringRes = com.melvenix.client.R.string.file_no_public_file;
			break;
		default:
			break;
		}
		return stringRes;
	}

	/**
	 * Handles clicks on list rows. The position check ignores taps on rows past the data, such as
	 * the footer. Check icons always toggle selection. The image area opens a preview. Any other
	 * tap opens a folder as a sub-list for result 22, passing the current folder selection and the
	 * overall count so the limit of 10 holds there too. A file is toggled in selection mode and
	 * previewed otherwise.
	 */
	private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
		
		@Override
		public void onItemViewClicked(View v, int position) {
			if (!mFileListDataHolder.isEmpty() && position < mFileListDataHolder.getSize()) {
				KdFileInfo item = mFileListDataHolder.getDocInfos(position);
				switch (v.getId()) {
				case com.melvenix.client.R.id.left_check_icon:
				case R.id.item_check:
					setCheckList(position);
					break;
				case R.id.item_image:
					if (item != null) {
						gotoFilePreview(item);
					}
					break;
				default:
					if (item != null) {
						if (item.isFolder()) {
							KdNormalFileListActivity.startForResult(mActivity, 22, item.getFileName(), item.getTpFileId(), getRequestType(mFileType), mKdFileSelectList, getAllSelectSize());
						} else {
							if (mBSelectFile) {
								setCheckList(position);
							} else {
								gotoFilePreview(item);
							}
						}
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Drives paging: onScrolled records the last visible row, and onScrollStateChanged asks for
	 * the next page once scrolling stops on the final row.
	 */
	RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		
		@Override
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
			// Skips a new request while one is in flight or after the tab is fully loaded, which
			// prevents duplicate page requests for the same offset.
			if (getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
				return;
			}
			
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			int visibleItemCount = layoutManager.getChildCount();
			int totalItemCount = layoutManager.getItemCount();
			
			// Fires only when the scroll comes to rest and the last visible index equals the last
			// adapter position.
			if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
					&& mLastVisibleItemPosition == totalItemCount - 1) {
				loadNextPage(mFileType);
			}
		}
	};

	/**
	 * Toggles one row's selection, keeping the holder's checked flag, mLocalSelectFileList and
	 * mSelectSize in step. Membership relies on KdFileInfo equality. Unchecking is always allowed,
	 * but adding is refused with a toast once the combined count across all selection lists
	 * reaches 10.
	 */
	private void setCheckList(int position) {
		KdFileInfo checkItem = mFileListDataHolder.getDocInfos(position);
		if (mLocalSelectFileList.contains(checkItem)) {
			mLocalSelectFileList.remove(checkItem);
			mFileListDataHolder.get(position).setChecked(false);
			mSelectSize--;
		} else {
			if(10 == getAllSelectSize()) {
				ToastUtils.showMessage(mActivity, com.melvenix.client.R.string.choose_at_most_10);
				return;
			}
			mLocalSelectFileList.add(checkItem);
			mFileListDataHolder.get(position).setChecked(true);
			mSelectSize++;
		}
		updateSendBtnState(getAllSelectSize());
	}

	private int mSelectSize = 0;
	/**
	 * Counts the local picks plus both sub-screen lists, treating a null list as empty; for
	 * example, 3 local, 4 from a folder and 2 from my-file lists give 9, leaving room for one
	 * more.
	 */
	private int getAllSelectSize() {
		int size = mSelectSize + (null == mKdFileSelectList ? 0 : mKdFileSelectList.size()) +
				(null == mMyFileSelectList ? 0 : mMyFileSelectList.size());
		return size;
	}
	/**
	 * A count of 0 disables the send button and shows its plain label; any other count enables it
	 * and shows the count in the label.
	 */
	private void updateSendBtnState(int selectSize) {
		if (0 == selectSize) {
			mActivity.getTitleBar().setRightBtnText(com.melvenix.client.R.string.file_send);
			mActivity.getTitleBar().getTopRightBtn().setEnabled(false);
		} else {
			mActivity.getTitleBar().setRightBtnText(mActivity.getString(com.melvenix.client.R.string.file_send_size, selectSize));
			mActivity.getTitleBar().getTopRightBtn().setEnabled(true);
		}
	}

	/**
	 * In mBWpsShare mode, a file already on disk (a non-null path from DocFileUtil) is returned to
	 * the caller at once. Otherwise, the preview is opened for result 20, and onActivityResult
	 * forwards that result and finishes. Outside that mode, files whose icon is the large image
	 * icon open the gallery; all other files open the plain preview.
	 */
	private void gotoFilePreview(KdFileInfo item) {
		if (null == item) {
			return;
		}
		if (mBWpsShare) {
			String sharePath = DocFileUtil.checkFileExisted(item);
			if (sharePath != null) {
				Intent intent = new Intent();
				intent.putExtra("extra_share_file", sharePath);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				gotoFilePreviewActivity(item, 20);
			}
		} else {
			if (ImageUitls.getFileIconRes(item.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
				gotoMultiImagesActivity(item);
			} else {
				gotoFilePreviewActivity(item);
			}
		}
	}
	
	private void gotoFilePreviewActivity(KdFileInfo item) {
		Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
		previewActivity.putExtra("previewfile", item);
		mActivity.startActivity(previewActivity);
	}
	
	/**
	 * Asks the preview to start downloading and passes the mBWpsShare flag, so the preview can
	 * return a result for the given request code.
	 */
	private void gotoFilePreviewActivity(KdFileInfo item, int requestCode) {
		Intent previewActivity = new Intent(mActivity, FilePreviewActivity.class);
		previewActivity.putExtra("previewfile", item);
		previewActivity.putExtra("wpsShare", mBWpsShare);
		previewActivity.putExtra("startDownload", true);
		mActivity.startActivityForResult(previewActivity, requestCode);
	}
	
	/**
	 * Builds the gallery from every image file in the current tab's list, not only the tapped one,
	 * and opens it at the tapped file's index among those images. For example, with [doc, image A,
	 * doc, image B], tapping B opens index 1. If the tapped file's id is not found, no gallery
	 * opens.
	 */
	private void gotoMultiImagesActivity(KdFileInfo item) {
		if (mFileListDataHolder.isEmpty()) {
			return;
		}
		ArrayList<ImageInfo> imageList = new ArrayList<>();
		int current = -1; //default select image pos
		for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
			KdFileInfo info = ((ShareFileItemSource)fileSource).getItemInfos();
			if (info == null) {
				continue;
			}
			if (ImageUitls.getFileIconRes(info.getFileExt(), false) == com.melvenix.client.R.drawable.file_icon_img_big) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.idOnServer = info.getFileId();
				// GIF detection compares the extension case-insensitively, so "GIF" and "gif" are
				// treated the same.
				if (info.getFileExt().toLowerCase().endsWith("gif")) {
					imageInfo.isGifType = 1;
				} else {
					imageInfo.isGifType = 0;
				}
				imageInfo.mSize = info.getFileLength();
				imageInfo.fromServer = 1;
				imageList.add(imageInfo);
				if (item.getFileId().equals(info.getFileId())) {
					current = imageList.size() - 1;
				}
			}
		}
		if (current >= 0) {
			MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.melvenix.client.R.id.tv_search_myfile:
			setFileTypeIndex(FileType.TYPE_MYFILE);
			break;
		case com.melvenix.client.R.id.tv_search_share_file:
			setFileTypeIndex(FileType.TYPE_SHARE_FILE);
			break;
		case com.melvenix.client.R.id.tv_search_public_file:
			setFileTypeIndex(FileType.TYPE_PUBLIC_FILE);
			break;
		// The title bar's right button is the send action, handled the same way as a sub-screen
		// that returned RESULT_OK.
		case R.id.btn_right:
			handleReturnFileList(Activity.RESULT_OK);
			break;
		case com.melvenix.client.R.id.myfile_upload:
			String titleUpload = mActivity.getResources().getString(com.melvenix.client.R.string.myfile_upload_byme);
			gotoMyFileOperationClassifyActivity(titleUpload);
			TrackUtil.traceEvent("myfile_upload");
			break;
		case com.melvenix.client.R.id.myfile_download:
			String titleDownload = mActivity.getResources().getString(com.melvenix.client.R.string.myfile_download_byme);
			gotoMyFileOperationClassifyActivity(titleDownload);
			TrackUtil.traceEvent("myfile_download");
			break;
		case com.melvenix.client.R.id.myfile_collection:
			String titleCollect = mActivity.getResources().getString(com.melvenix.client.R.string.myfile_collection_byme);
			gotoMyFileOperationClassifyActivity(titleCollect);
			TrackUtil.traceEvent("myfile_favorite");
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a my-files sub-list, passing the current my-file selection and the overall count so
	 * that screen can apply the same limit. In mBWpsShare mode it uses request 20, whose result is
	 * forwarded straight to this activity's caller; otherwise it uses request 21, whose returned
	 * list is merged here.
	 */
	private void gotoMyFileOperationClassifyActivity(String title) {
		Intent intent = new Intent(mActivity, KdMyFileListActivity.class);
		intent.putExtra("titleName", title);
		intent.putExtra("extra_show_secfile", true);
		intent.putExtra("wpsShare", mBWpsShare);
		intent.putExtra("selectFileMode", mBSelectFile);
		intent.putExtra("fileList", (Serializable) mMyFileSelectList);
		intent.putExtra("selectSize", getAllSelectSize());
		if (mBWpsShare) {
			mActivity.startActivityForResult(intent, 20);
		} else {
			mActivity.startActivityForResult(intent, 21);
		}
	}

	/**
	 * Does nothing when the tab is already shown. A tab with cached files is rebuilt from the
	 * cache, with local selections marked, and its footer is restored from the cached end flag. An
	 * empty tab is reset to page 1 and requested, which also clears the list.
	 */
	private void setFileTypeIndex(FileType fileType) {
		if (mFileType != fileType) {
			setChosenFileType(fileType);
			mFileListRv.setVisibility(View.VISIBLE);
			mFagNofileLl.setVisibility(View.GONE);
			if (!mFileInfoMap.get(fileType).fileInfoList.isEmpty()) {
				mFileListDataHolder.clearSource();
				mFileListDataHolder._addAll(mFileInfoMap.get(fileType).fileInfoList, mLocalSelectFileList, fileType);
				mRecyclerViewAdapter.notifyDataSetChanged();
				if (mFileInfoMap.get(fileType).isLoadAll) {
					hasLoadedAll(fileType, false);
				} else {
					setLoadingState(LoadingFooter.State.Idle);
				}
			} else {
				mFileInfoMap.get(fileType).pageNum = INIT_INDEX;
				requestFileFromServer(fileType);
			}
		}
	}

	/**
	 * Only the my-files tab shows the shortcut header. mFileType is set last, and it must be set
	 * before any request goes out so that onRequestFileListGet can match replies to the visible
	 * tab.
	 */
	private void setChosenFileType(FileType fileType) {
		mMyFileHeaderView.setVisibility(fileType == FileType.TYPE_MYFILE ? View.VISIBLE : View.GONE);
		mMyFileChosen.setVisibility(fileType == FileType.TYPE_MYFILE ? View.VISIBLE : View.INVISIBLE);
		mShareFileChosen.setVisibility(fileType == FileType.TYPE_SHARE_FILE ? View.VISIBLE : View.INVISIBLE);
		mPublicFileChosen.setVisibility(fileType == FileType.TYPE_PUBLIC_FILE ? View.VISIBLE : View.INVISIBLE);
		mMyFileTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_MYFILE ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		mShareFileTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_SHARE_FILE ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		mPublicFileTv.setTextColor(mActivity.getResources().getColor(fileType == FileType.TYPE_PUBLIC_FILE ? com.melvenix.client.R.color.accent_fc5 : R.color.secondary_fc2));
		mFileType = fileType;
	}
	
	/**
	 * Shows the empty placeholder only when the very first page came back empty. pageNum is still
	 * 1 then, because onRequestFileListGet advances it only when files arrive.
	 */
	private void hasLoadedAll(FileType fileType, boolean noDatas) {
		setLoadingState(LoadingFooter.State.TheEnd);
		if (INIT_INDEX == mFileInfoMap.get(fileType).pageNum && noDatas) {
			setNoFileText();
		}
		mFileInfoMap.get(fileType).isLoadAll = true;
	}
	
	private void loadNextPage(FileType fileType) {
		requestFileFromServer(fileType);
	}
	
	/**
	 * Page 1 clears the list before the request so stale rows from another tab disappear; for
	 * example, pageNum 2 asks for 20 files from offset 20.
	 */
	private void requestFileFromServer(FileType fileType) {
		setLoadingState(LoadingFooter.State.Loading);
		if (mFileInfoMap.get(fileType).pageNum <= (INIT_INDEX)) {
			mFileListDataHolder.clearSource();
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
		mFileLoadNewPresenter.requestFile(getRequestType(fileType), (mFileInfoMap.get(fileType).pageNum - 1) * PAGE_SIZE, PAGE_SIZE);
	}

	// request types: 1 = my files, 2 = shared files, 3 = public files
	private int getRequestType(FileType fileType) {
		int reType = 1;
		switch (fileType) {
			case TYPE_MYFILE:
				reType = 1;
				break;
			case TYPE_SHARE_FILE:
				reType = 2;
				break;
			case TYPE_PUBLIC_FILE:
				reType = 3;
				break;
			default:
				break;
		}
		return reType;
	}

	/**
	 * Unknown codes fall back to my files.
	 */
	private FileType getFileType(int rType) {
		FileType reType = FileType.TYPE_MYFILE;
		switch (rType) {
			case 1:
				reType = FileType.TYPE_MYFILE;
				break;
			case 2:
				reType = FileType.TYPE_SHARE_FILE;
				break;
			case 3:
				reType = FileType.TYPE_PUBLIC_FILE;
				break;
			default:
				break;
		}
		return reType;
	}

	/**
	 * Caches every non-empty reply under its own tab, even if the user has since switched tabs, so
	 * the data is there when they switch back. Only a reply for the visible tab changes the list
	 * and footer.
	 */
	@Override
	public void onRequestFileListGet(List<KdFileInfo> fileList, String folderId, int type) {
		if (ActivityUtils.isActivityFinishing(mActivity)) {
			return;
		}
		FileType fileType = getFileType(type);
		if (fileList != null && !fileList.isEmpty()) {
			mFileInfoMap.get(fileType).fileInfoList.addAll(fileList);
			int pageNum = mFileInfoMap.get(fileType).pageNum;
			mFileInfoMap.get(fileType).pageNum = ++pageNum;
		}

		if (mFileType == fileType) {
			if (null != fileList && !fileList.isEmpty()) {
				int startPos = mFileListDataHolder.getSize();
				mFileListDataHolder.addAll(fileList, fileType);
				// A short page ends the tab. A full page of exactly 20 leaves the footer idle, and
				// if the next reply is empty, hasLoadedAll runs with pageNum above 1, so no
				// placeholder appears.
				if (fileList.size() < PAGE_SIZE) {
					hasLoadedAll(mFileType, false);
				} else {
					setLoadingState(LoadingFooter.State.Idle);
				}
				// The first page replaced a cleared list, so it needs a full refresh; later pages
				// only insert their new range after the existing rows.
				if (startPos >= PAGE_SIZE) {
					mRecyclerViewAdapter.notifyItemRangeInserted(startPos, fileList.size());
				} else {
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
			} else {
				hasLoadedAll(mFileType, true);
			}
		}
	}

	@Override
	public void onRequestFileListGetFailed(String folderId, int type) {
		if (ActivityUtils.isActivityFinishing(mActivity)) {
			return;
		}
		setLoadingState(LoadingFooter.State.Idle);
	}
	
	/**
	 * RESULT_OK merges the local, folder and my-file selections (the merged list is rebuilt each
	 * time) and stamps mFromDirId on each entry when that id is not blank, then sends them.
	 * RESULT_CANCELED closes this screen. Any other code only refreshes the send button's count.
	 */
	private void handleReturnFileList(int resultCode) {
		if (Activity.RESULT_OK == resultCode) {
			mMainSelectFileList.clear();
			mMainSelectFileList.addAll(mLocalSelectFileList);
			if (null != mKdFileSelectList && !mKdFileSelectList.isEmpty()) {
				mMainSelectFileList.addAll(mKdFileSelectList);
			}
			if (null != mMyFileSelectList && !mMyFileSelectList.isEmpty()) {
				mMainSelectFileList.addAll(mMyFileSelectList);
			}
			if (!StringUtils.isStickBlank(mFromDirId)) {
				for (KdFileInfo kdFileInfo : mMainSelectFileList) {
					kdFileInfo.setFolderId(mFromDirId);
				}
			}
			sendShareFile(mMainSelectFileList);
		} else if (Activity.RESULT_CANCELED == resultCode) {
			mActivity.finish();
		} else {
			updateSendBtnState(getAllSelectSize());
		}
	}

	//分享fileId为空的，需要genFileId
	public void sendShareFile(List<KdFileInfo> fileInfos) {
		if (null != fileInfos && !fileInfos.isEmpty()) {
			List<KdFileInfo> tmpList = new ArrayList<>();
			List<KdFileInfo> tmpListWithId = new ArrayList<>();
			for (KdFileInfo fileInfo : fileInfos) {
				if (!fileInfo.isFolder()) {
					if (StringUtils.isBlank(fileInfo.getFileId())) {
						tmpList.add(fileInfo);
					} else {
						tmpListWithId.add(fileInfo);
					}
				}
			}
			if (tmpList.isEmpty()) {
				sendShareFileWithId(tmpListWithId);
			} else {
				mMainSendFileList.clear();
				mMainSendFileList.addAll(tmpListWithId);
				mFileLoadNewPresenter.genFileListId(tmpList);
			}
		}
	}

	/**
	 * In chat mode, each file is stamped with the source folder id and name and handed to
	 * ChatActivity for mGroupId, with CLEAR_TOP set. Otherwise, the list goes back to the caller,
	 * along with the pLink and type values copied from the launch intent, and this screen
	 * finishes.
	 */
	public void sendShareFileWithId(List<KdFileInfo> fileInfos) {
		if (isJump2ChatAct) {
			for (KdFileInfo info : fileInfos) {
				info.setFolderId(mFromDirId);
				info.setFolderName(mFromDirName);
			}
			Intent intent = new Intent();
			intent.setClass(mActivity, ChatActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("groupId", mGroupId);
			intent.putExtra("shareObject", (Serializable) fileInfos);
			mActivity.startActivityForResult(intent, 1);
		} else {
			Intent shareFile = new Intent();
			shareFile.putExtra("fileList", (Serializable) fileInfos);
			shareFile.putExtra("pLink", mActivity.getIntent().getBooleanExtra("pLink", false));
			shareFile.putExtra("type", mActivity.getIntent().getStringExtra("type"));
			mActivity.setResult(Activity.RESULT_OK, shareFile);
			mActivity.finish();
		}
	}

	/**
	 * Files that already had ids, held while id generation runs; sendShareFile clears it before
	 * each generation request.
	 */
	private List<KdFileInfo> mMainSendFileList = new ArrayList<>();
	@Override
	public void onFileIdGenSuccess(List<KdFileInfo> queryList) {
		if (null != queryList && !queryList.isEmpty()) {
			mMainSendFileList.addAll(queryList);
		}
		sendShareFileWithId(mMainSendFileList);
	}

	@Override
	public void onFileIdGenFialed() {
		ToastUtils.showMessage(MelvenixApplication.getContext(), com.melvenix.client.R.string.file_send_error);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 20:
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
				break;
			case 21:
				if (null != data) {
					mMyFileSelectList = (List<KdFileInfo>) data.getExtras().get("fileList");
				}
				handleReturnFileList(resultCode);
				break;
			case 22:
				if (null != data) {
					mKdFileSelectList = (List<KdFileInfo>) data.getExtras().get("fileList");
				}
				handleReturnFileList(resultCode);
				break;
			default:
				break;
		}
	}
}
