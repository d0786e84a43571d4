/*
 * Runs a four-tab group file screen (all, documents, images, other) inside ChatFilesActivity,
 * backed by one RecyclerView. A tab click goes to setCurrentIndex. It rebuilds the shared
 * ChatFileSourceHolder from that tab's cache or asks FileLoadPresenter for a first page. Presenter
 * callbacks append each reply to the tab's cache. When the reply's tag matches mCurrentIndex, the
 * rows also go into the shared list, and the loading footer moves to Idle or TheEnd. The footer
 * state drives scroll paging, and row clicks open previews, folders, the image gallery or a
 * rename/move menu. onCreateView must run before any tab switch or callback, because those touch
 * the views it looks up.
 */
package com.melvenix.android.ui.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.ChatFileItemSource;
import com.melvenix.android.ui.itemSource.ChatFileSourceHolder;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileLoadPresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.KdFileInfoUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AllFilesListRequest;
import com.dornemex.eas.eclite.message.ListMessageFileNewRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Handles presenter results and clicks on the tab labels, the upload text and the add-folder
 * header; it overrides onCreateView, onDestroyView and onActivityResult from ITopView.
 */
public class ChatFileViewHolder extends ITopView implements
		FileLoadPresenter.IRequestFileListCallback<List<KdFileInfo>>,
		View.OnClickListener {

	private TextView mRecentTv, mDocTv, mImgTv, mOtherTv, mUploadfileTv;
	/**
	 * Underline views under the four tabs; setChosenIndex shows only the chosen tab's one.
	 */
	private View mRecentChosen, mDocChosen, mImgChosen, mOhterChosen;
	private LinearLayout mContentLl;
	private LinearLayout mFagNofileLl;
	private ImageView mChatfileCountIm;
	private View mFileHeadLine;

	/**
	 * Tab now shown. It starts at -1, so the first setCurrentIndex call from onCreateView is not
	 * skipped by its same-index check for any tab 0 to 3.
	 */
	private int mCurrentIndex = -1;

	/**
	 * Tab to open once the views exist; it is given by the constructor.
	 */
	private int mInitIndex = -1;

	/**
	 * Tab indices. The doc, image and other values equal their request tags 1, 2 and 3, so
	 * callbacks can switch on a tag with these constants; the all tab uses tag 101 instead.
	 */
	private final int INDEX_ALL = 0;
	private final int INDEX_DOC = 1;
	private final int INDEX_IMG = 2;
	private final int INDEX_OTHER = 3;

	/**
	 * Header row for creating a folder. It is visible only on the document tab and hidden while a
	 * document request is loading.
	 */
	private CommonListItem mAddDirectoryItem;

	/**
	 * Rows asked for per request. A reply shorter than this ends the tab, and page n starts at
	 * offset n times 21, so page 2 starts at 42.
	 */
	private final int PAGESIZE = 21;
	/**
	 * The footer shows its no-more text only when the list holds more than this many rows;
	 * otherwise its text is cleared.
	 */
	private final int MAX_VISIBLE_SIZE = 8;

	/**
	 * Count of non-empty pages received per tab, which is also the index of the next page to ask
	 * for. mPageAllNum is never advanced, because the all tab pages by the two offsets below.
	 */
	private int mPageAllNum = 0, mPageDocNum = 0, mPageImgNum = 0,
			mPageOtherNum = 0;

	/**
	 * Next folder and file offsets for the all tab, taken from each all-files reply; both zero
	 * means its first page.
	 */
	private int mFolderOffsetAll = 0, mFileOffsetAll = 0;
	/**
	 * Color resource for the chosen tab's text and underlines, picked in the constructor from
	 * TeamPrefs.isKdYunPanEnable().
	 */
	private int mInitColorId;
	/**
	 * Passed to the data holder when rows are added and to the folder detail screen.
	 */
	private boolean isAdmin = false;


	private RecyclerView mFileListRv;

	/**
	 * Loads the next page once scrolling settles with the last adapter row, the footer, in view.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// While offline the last visible position keeps its old value, so the idle check below
			// compares against where the list was before.
			if(!RuntimeConfig.isNetworkAvailable()){
				return;
			}

			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			// GridLayoutManager extends LinearLayoutManager, so the grid manager set in
			// setChosenIndex is matched by this first check.
			if (layoutManager instanceof LinearLayoutManager){
				mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			} else if (layoutManager instanceof GridLayoutManager){
				mLastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// No new request is sent while one is pending or after the tab has reached its end,
			// which keeps a page from being requested twice.
			if(getLoadingState() == LoadingFooter.State.Loading || getLoadingState() == LoadingFooter.State.TheEnd) {
				return;
			}
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			int visibleItemCount = layoutManager.getChildCount();
			int totalItemCount = layoutManager.getItemCount();
			// totalItemCount counts the header and footer, so totalItemCount - 1 is the footer.
			// For example, a header, 21 rows and a footer give 23 items, and loading starts when
			// position 22 is visible.
			if(visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
					&& mLastVisibleItemPosition == totalItemCount - 1) {
				loadNextPage(mCurrentIndex);
			}
		}
	};
	/**
	 * Written in onScrolled and read when scrolling stops.
	 */
	private int mLastVisibleItemPosition;

	/**
	 * Puts the shared footer in the given state. For TheEnd it also picks the closing text from
	 * the holder size. With 9 or more rows, the image tab (index 2) gets the picture text and the
	 * other tabs get the file text. With 8 or fewer rows the text is cleared.
	 */
	private void setLoadingState(int currentIndex, LoadingFooter.State state){
		mFileLoadingFooter.setState(state);
		if (LoadingFooter.State.TheEnd == state){
			if(mFileListDataHolder.getSize() > MAX_VISIBLE_SIZE){
				if(2 == currentIndex){
					mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorepic);
				}else{
					mFileLoadingFooter.setTheText(com.melvenix.client.R.string.file_chat_nomorefile);
				}
			}else{
				mFileLoadingFooter.setTheText("");
			}
		}
	}

	/**
	 * The footer state also serves as the paging flag read by the scroll listener.
	 */
	private LoadingFooter.State getLoadingState(){
		return mFileLoadingFooter.getState();
	}

	private String mGroupId;
	private ChatFilesActivity mActivity;
	/**
	 * Sends the list, create-folder and rename requests; this holder gets their results through
	 * the two callbacks set in the constructor.
	 */
	private FileLoadPresenter mFileLoadPresenter;

	/**
	 * 各tab的本地缓存队列
	 */
	private List<KdFileInfo> mLocalDocList;
	private List<KdFileInfo> mLocalImageList;
	private List<KdFileInfo> mLocalOtherList;
	/**
	 * Cache for the all tab, filled only by the offset-based callback.
	 */
	private List<KdFileInfo> mAllFileList;

	/**
	 * Per-tab end flags, set by hasLoadedAll. A cached tab shown again starts in TheEnd instead of
	 * paging further, and only reloadData clears them.
	 */
	private boolean mBdocAll, mBimageAll, mBotherAll, mBFileAll;

	/**
	 * Only stores arguments and builds objects that need no views; the views are looked up later
	 * in onCreateView.
	 */
	public ChatFileViewHolder(ChatFilesActivity activity, String groupId,
			int initIndex,boolean isAdmin) {
		mActivity = activity;
		mGroupId = groupId;
		this.isAdmin = isAdmin;
		mInitIndex = initIndex;
		mInitColorId = TeamPrefs.isKdYunPanEnable() ? com.melvenix.client.R.color.accent_fc5 : com.melvenix.client.R.color.file_common;

		mFileLoadPresenter = new FileLoadPresenter();
		mFileLoadPresenter.setRequestFileListCallback(this);
		// On success the message is shown and every tab is reloaded from its first page, so the
		// changed folder list is fetched again; on failure only the message is shown.
		mFileLoadPresenter.setmRequestTipsCallback(new FileLoadPresenter.IRequestTips() {
			
			@Override
			public void onRequestSuccessed(int requestTag,
					String tipsContent,KdFileInfo fileInfo) {
				ToastUtils.showMessage(mActivity, tipsContent);
				
				reloadData();
			}
			
			@Override
			public void onRequestFailed(String tipsContent) {
				ToastUtils.showMessage(mActivity, tipsContent);
			}
		});

		mLocalDocList = new ArrayList<>();
		mLocalImageList = new ArrayList<>();
		mLocalOtherList = new ArrayList<>();
		mAllFileList = new ArrayList<>();

		mHandler = new Handler();

		mGridLayoutManager = new GridLayoutManager(mActivity,3);
		// Header and footer rows span the whole width and file rows take one span, so the image
		// tab shows three rows side by side and the list tabs show one.
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return mRecyclerViewAdapter.isHeader(position)
						|| mRecyclerViewAdapter.isFooter(position)
						? mGridLayoutManager.getSpanCount()
						: 1;
			}
		});

		mFileDecoration = new DividerGridItemDecoration(mActivity, R.drawable.bg_listview_diver);
	}


	/**
	 * Routes clicks inside a row by the clicked view's id. The row or its image opens the item,
	 * the right icon opens the more menu, and the owner label opens that person's files in this
	 * group.
	 */
	private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
		@Override
		public void onItemViewClicked(View v, int position) {
			switch (v.getId()){
				case R.id.item_image:
				case com.melvenix.client.R.id.common_list_item:
					gotoFile(mFileListDataHolder.getDocInfos(position));
					break;
				case R.id.right_icon:
					showMoreDialog(position);
					break;
				case com.melvenix.client.R.id.tv_fileowner:
					TrackUtil.traceEvent(null, "groupfile_file_who");// 单击文件所有者头像
					gotoPersonAllFile(mFileListDataHolder.getDocInfos(position));
					break;
				default:
					break;
			}
		}
	};
	private HeaderAndFooterRecyclerViewAdapter mRecyclerViewAdapter;
	private LoadingFooter mFileLoadingFooter;
	private GridLayoutManager mGridLayoutManager;
	private RecyclerView.ItemDecoration mFileDecoration;
	/**
	 * Backing list shared with the inner adapter; every tab rebuilds it or appends to it, then
	 * notifies the wrapper adapter.
	 */
	private ChatFileSourceHolder mFileListDataHolder;
	private Handler mHandler;
	private Runnable mUnreadClickedRunnable;

	/**
	 * Looks up the views and wires the list, header and footer. It opens the initial tab last,
	 * because setCurrentIndex needs the tab views and the adapter.
	 */
	@Override
	public void onCreateView() {
		mContentLl = (LinearLayout) mActivity.findViewById(com.melvenix.client.R.id.content_layout);
		mFagNofileLl = (LinearLayout) mActivity
				.findViewById(com.melvenix.client.R.id.fag_nofile_view);

		//Recycler Create Start
		mFileListRv = (RecyclerView) mActivity.findViewById(com.melvenix.client.R.id.fileListRv);
		mFileListRv.setOnScrollListener(mOnScrollListener);
		mFileListRv.addItemDecoration(mFileDecoration);

		mFileListDataHolder = new ChatFileSourceHolder();
		RecyclerViewAdapter innerAdapter = new RecyclerViewAdapter(mActivity, mItemHolderInterface);
		// The adapter reads the holder's list itself, so changes made through mFileListDataHolder
		// appear once the wrapper is notified.
		innerAdapter.setListResource(mFileListDataHolder.getFileListData());

		// The wrapper adds the header and footer rows, which shifts every file row by one adapter
		// position.
		mRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(innerAdapter);
		mFileLoadingFooter = new LoadingFooter(mActivity);
		mFileLoadingFooter.setTheTextColor(mActivity.getResources().getColor(R.color.secondary_fc2));

		View headView = LayoutInflater.from(mActivity).inflate(com.melvenix.client.R.layout.act_chatfile_listview_head, null);

		mFileHeadLine = headView.findViewById(com.melvenix.client.R.id.header_content);
		mAddDirectoryItem = (CommonListItem) headView.findViewById(com.melvenix.client.R.id.item_add_directory);

		mFileListRv.setAdapter(mRecyclerViewAdapter);

		// The header takes adapter position 0. The +1 in the callbacks' range inserts and the
		// decoration's skip of position 0 both depend on this.
		RecyclerViewUtils.setHeaderView(mFileListRv, headView);
		RecyclerViewUtils.setFooterView(mFileListRv, mFileLoadingFooter.getView());


		mRecentTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_recent);
		mDocTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_doc);
		mImgTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_img);
		mOtherTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.search_other);
		mUploadfileTv = (TextView) mActivity.findViewById(com.melvenix.client.R.id.tv_uploadfile);
		mChatfileCountIm = (ImageView) mActivity
				.findViewById(com.melvenix.client.R.id.im_chatfile_count);

		mRecentTv.setOnClickListener(this);
		mDocTv.setOnClickListener(this);
		mImgTv.setOnClickListener(this);
		mOtherTv.setOnClickListener(this);
		mUploadfileTv.setOnClickListener(this);

		mRecentChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_recent);
		mDocChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_doc);
		mImgChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_img);
		mOhterChosen = mActivity.findViewById(com.melvenix.client.R.id.choose_other);

		// All four underlines get the chosen color here; setChosenIndex decides which one is
		// visible.
		mRecentChosen.setBackgroundColor(mActivity.getResources().getColor(
				mInitColorId));
		mDocChosen.setBackgroundColor(mActivity.getResources().getColor(
				mInitColorId));
		mImgChosen.setBackgroundColor(mActivity.getResources().getColor(
				mInitColorId));
		mOhterChosen.setBackgroundColor(mActivity.getResources().getColor(
				mInitColorId));

		mAddDirectoryItem.getSingleHolder();

		mAddDirectoryItem.setOnClickListener(this);

		// Also sends the first request when the initial tab has no cache, which is the case on
		// first creation.
		setCurrentIndex(mInitIndex);
	}

	/**
	 * Cancels the presenter's pending request when the view goes away.
	 */
	@Override
	public void onDestroyView() {
		mFileLoadPresenter.cancelRequest();
	}

	/**
	 * A click on the tab already shown does nothing, because setCurrentIndex returns early for the
	 * same index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.melvenix.client.R.id.item_add_directory:
			TrackUtil.traceEvent(null, "groupfile_newfolder");// 新建文件夹
			showCreateDirectory();
			break;
		case com.melvenix.client.R.id.search_recent:
			TrackUtil.traceEvent(null, "groupfile_tab_all");// 所有文件
			setCurrentIndex(INDEX_ALL);
			break;
		case com.melvenix.client.R.id.search_doc:
			setCurrentIndex(INDEX_DOC);
			break;
		case com.melvenix.client.R.id.search_img:
			TrackUtil.traceEvent(null, "groupfile_tab_pic");// 图片
			setCurrentIndex(INDEX_IMG);
			break;
		case com.melvenix.client.R.id.search_other:
			TrackUtil.traceEvent(null, "groupfile_tab_other");// 其他
			setCurrentIndex(INDEX_OTHER);
			break;
		case com.melvenix.client.R.id.tv_uploadfile:// 点击新建上传文件
			TrackUtil.traceEvent(null, "groupfile_upload_max");
			gotoUploadFileActivity();
			break;
		default:
			break;
		}

	}


	/**
	 * Asks for a folder name and sends a rename for fileId in this group, but only once the name
	 * passes checkNameLegal.
	 */
	private void showRenameDirectory(final String fileId) {
		DialogFactory.showMyDialogEdit(
				mActivity,
				mActivity.getResources().getString(com.melvenix.client.R.string.input_dir_name),
				"", "",
				mActivity.getResources().getString(com.melvenix.client.R.string.cancel), null,
				mActivity.getResources().getString(com.melvenix.client.R.string.confirm),
				new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						// The edit dialog hands the typed text back as the button view's tag.
						String dirName = (String) view.getTag();
						ActivityUtils.hideInputManager(mActivity);
						final boolean canCreate = checkNameLegal(dirName);
						if (canCreate) {
							mFileLoadPresenter.renameDirectory(dirName, fileId,
									mGroupId);
						}
					}
				}, false);

	}

	/**
	 * Returns true only for a non-empty name of at most 8 characters that passes
	 * Utils.isLegalString. Otherwise it shows the matching message and returns false; for example,
	 * a 9-character name gets the 8-character message.
	 */
	private boolean checkNameLegal(String name) {
		boolean isLegal = false;
		if (Utils.isEmptyString(name)) {
			showDirnameCanNotNullDialog(AndroidUtils
					.s(com.melvenix.client.R.string.directory_can_not_empty));
		} else if (!Utils.isLegalString(name)) {
			showDirnameCanNotNullDialog(AndroidUtils
					.s(com.melvenix.client.R.string.dir_can_not_contain_illegal_string));
		} else if (name.length() > 8) {
			showDirnameCanNotNullDialog(AndroidUtils
					.s(com.melvenix.client.R.string.dir_can_not_more_than_8));
		} else {
			isLegal = true;
		}
		return isLegal;
	}

	// 新建文件夹
	private void showCreateDirectory() {
		// Without a group id no folder can be created, so a one-button notice is shown instead of
		// the name dialog.
		if (StringUtils.isStickBlank(mGroupId)) {
			DialogFactory.showMyDialog1Btn(
					mActivity,
					"",
					mActivity.getString(com.melvenix.client.R.string.say_hello),
					mActivity.getString(com.melvenix.client.R.string.confirm),
					null);
		} else {
			DialogFactory.showMyDialogEdit(
					mActivity,
					mActivity.getResources().getString(
							com.melvenix.client.R.string.input_dir_name),
					"",
					"",
					mActivity.getResources().getString(
							com.melvenix.client.R.string.cancel),
					null,
					mActivity.getResources().getString(
							com.melvenix.client.R.string.confirm),
					new MyDialogBase.onBtnClickListener() {

						@Override
						public void onBtnClick(View view) {
							String dirName = (String) view.getTag();
							ActivityUtils.hideInputManager(mActivity);
							final boolean canCreate = checkNameLegal(dirName);
							if (canCreate) {
								mFileLoadPresenter.createDirectory(dirName,
										mGroupId);
							}
						}
					}, false);
		}
	}

	private void showDirnameCanNotNullDialog(String content) {
		DialogFactory.showMyDialog1Btn(
				mActivity,
				null,
				content,
				AndroidUtils.s(com.melvenix.client.R.string.btn_dialog_ok),
				null);
	}

	/**
	 * Opens a file picker with request code 100: KdFileMainActivity when the TeamPrefs flag is on,
	 * otherwise MyFileActivity in select mode. onActivityResult here only passes the result on.
	 */
	public void gotoUploadFileActivity() {
		TrackUtil.traceEvent("msg_myfile");
		if (TeamPrefs.isKdYunPanEnable()) {
			KdFileMainActivity.startForResult(mActivity, 100);
		} else {
			Intent intentFile = new Intent(mActivity, MyFileActivity.class);
			intentFile.putExtra("selectFileMode", true);
			mActivity.startActivityForResult(intentFile, 100);
		}
	}

	/**
	 * Switches the visible tab. A non-empty cache is copied into the shared list, and the footer
	 * is restored from the tab's end flag. An empty cache resets the tab's counter and requests
	 * its first page.
	 */
	private void setCurrentIndex(int index) {
		if(mCurrentIndex == index){
			return;
		}

		// Runs first so that mCurrentIndex already names the new tab when the request below, or
		// its reply, compares tags.
		setChosenIndex(index);
		mContentLl.setVisibility(View.VISIBLE);
		mFagNofileLl.setVisibility(View.GONE);

		switch (index) {
		case INDEX_ALL:

			if (mAllFileList != null && !mAllFileList.isEmpty()) {
				mFileListDataHolder.clearSource();
				mFileListDataHolder.addAllWithListMore(mAllFileList, false, isAdmin);
				refreshListView();

				// noDatas is false here, so hasLoadedAll sets TheEnd without showing the empty
				// view for a cached list.
				if (mBFileAll) {
					hasLoadedAll(getRequestTag(INDEX_ALL), false);
				} else {
					setLoadingState(index,LoadingFooter.State.Idle);
				}
			} else {
				// Zero offsets make requestFileFromServer clear the list and ask for the first
				// page; the page argument is not used on this tab.
				mFileOffsetAll = 0;
				mFolderOffsetAll = 0;
				requestFileFromServer(INDEX_ALL, mPageAllNum);
			}

			break;

		// 文档列表
		case INDEX_DOC:

			if (mLocalDocList != null && !mLocalDocList.isEmpty()) {
				mFileListDataHolder.clearSource();
				mFileListDataHolder.addAllWithListMore(mLocalDocList, false, isAdmin);
				refreshListView();

				if (mBdocAll) {
					hasLoadedAll(getRequestTag(INDEX_DOC), false);
				} else {
					setLoadingState(index,LoadingFooter.State.Idle);
				}
			} else {
				// Page 0 makes requestFileFromServer clear the shared list before sending.
				mPageDocNum = 0;
				requestFileFromServer(INDEX_DOC, mPageDocNum);
			}

			break;

		// 图片列表
		case INDEX_IMG:

			if (mLocalImageList != null && !mLocalImageList.isEmpty()) {
				mFileListDataHolder.clearSource();
				// Image rows are added with addAll and 1 rather than addAllWithListMore, to match
				// the three-span grid set in setChosenIndex.
				mFileListDataHolder.addAll(mLocalImageList, false, 1);
				refreshListView();

				if (mBimageAll) {
					hasLoadedAll(getRequestTag(INDEX_IMG), false);
				} else {
					setLoadingState(index,LoadingFooter.State.Idle);
				}
			} else {
				mPageImgNum = 0;
				requestFileFromServer(INDEX_IMG, mPageImgNum);
			}

			break;

		// 其他列表
		case INDEX_OTHER:

			if (mLocalOtherList != null && !mLocalOtherList.isEmpty()) {
				mFileListDataHolder.clearSource();
				mFileListDataHolder.addAllWithListMore(mLocalOtherList, false, isAdmin);
				refreshListView();

				if (mBotherAll) {
					hasLoadedAll(getRequestTag(INDEX_OTHER), false);
				} else {
					setLoadingState(index,LoadingFooter.State.Idle);
				}
			} else {
				mPageOtherNum = 0;
				requestFileFromServer(INDEX_OTHER, mPageOtherNum);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Updates the tab underlines, text colors, header row and span count for index, then records
	 * it as the current tab.
	 */
	private void setChosenIndex(int index) {
		mRecentChosen.setVisibility(index == INDEX_ALL ? View.VISIBLE : View.INVISIBLE);
		mDocChosen.setVisibility(index == INDEX_DOC ? View.VISIBLE : View.INVISIBLE);
		mImgChosen.setVisibility(index == INDEX_IMG ? View.VISIBLE : View.INVISIBLE);
		mOhterChosen.setVisibility(index == INDEX_OTHER ? View.VISIBLE : View.INVISIBLE);

		mRecentTv.setTextColor(mActivity.getResources().getColor(
				index == INDEX_ALL ? mInitColorId : R.color.secondary_fc2));
		mDocTv.setTextColor(mActivity.getResources().getColor(
				index == INDEX_DOC ? mInitColorId : R.color.secondary_fc2));
		mImgTv.setTextColor(mActivity.getResources().getColor(
				index == INDEX_IMG ? mInitColorId : R.color.secondary_fc2));
		mOtherTv.setTextColor(mActivity.getResources().getColor(
				index == INDEX_OTHER ? mInitColorId : R.color.secondary_fc2));

		mFileHeadLine.setVisibility(View.VISIBLE);

		if (index == INDEX_DOC) {
			mAddDirectoryItem.setVisibility(View.VISIBLE);
		} else {
			mAddDirectoryItem.setVisibility(View.GONE);
		}

		// Three spans for the image grid and one for the list tabs; setting the manager again lays
		// the list out with the new span count.
		if(2 == index){
			mGridLayoutManager.setSpanCount(3);
			mFileListRv.setLayoutManager(mGridLayoutManager);
		}else{
			mGridLayoutManager.setSpanCount(1);
			mFileListRv.setLayoutManager(mGridLayoutManager);
		}

		mCurrentIndex = index;
	}

	/**
	 * Marks the tab for requestTag as finished and puts the footer in TheEnd. The empty view
	 * appears only when nothing was loaded. For documents that means the page count and cache are
	 * both zero, and the view is shown without the upload text. For images, other and all files it
	 * needs noDatas true with the tab at its first page.
	 */
	private void hasLoadedAll(int requestTag, boolean noDatas) {
		setLoadingState(mCurrentIndex,LoadingFooter.State.TheEnd);
		switch (requestTag) {
		case 1:
			if (mPageDocNum == 0 && mLocalDocList.size() == 0) {
				setNoFileText(false);
			}
			mBdocAll = true;
			break;
		case 2:
			if (mPageImgNum == 0 && noDatas) {
				setNoFileTextWithUpLoadFile();
			}
			mBimageAll = true;
			break;
		case 3:
			if (mPageOtherNum == 0 && noDatas) {
				setNoFileTextWithUpLoadFile();
			}
			mBotherAll = true;
			break;
		case 101: //all file;
			if (mFileOffsetAll == 0 && mFolderOffsetAll == 0 && noDatas) {
				setNoFileTextWithUpLoadFile();
			}
			mBFileAll = true;
			break;
		default:
			break;
		}
	}

	/**
	 * The page counter equals the number of pages received, which makes it the index of the next
	 * page; the all tab gets 1 here but pages by offsets.
	 */
	private void loadNextPage(final int currentIndex) {
		requestFileFromServer(currentIndex,getPageIndex(currentIndex));
	}

	/**
	 * Sets the footer to Loading, clears the list for a first page, and sends the request for the
	 * tab with that tab's tag.
	 */
	public void requestFileFromServer(int currentIndex, int pageIndex) {
		setLoadingState(currentIndex,LoadingFooter.State.Loading);

		// A first-page request empties the shared list first, so rows of the previous tab do not
		// stay above the loading footer.
		if(currentIndex == INDEX_ALL){
			if (mFileOffsetAll == 0 && mFolderOffsetAll == 0) {
				mFileListDataHolder.clearSource();
				refreshListView();
			}
		}else{
			if (pageIndex == 0) {
				mFileListDataHolder.clearSource();
				refreshListView();
			}
		}

		// The add-folder header is hidden while documents load; onRequestFileListGet and the
		// failure callback show it again.
		if (currentIndex == INDEX_DOC) {
			mAddDirectoryItem.setVisibility(View.GONE);
		}

		if (currentIndex == INDEX_ALL) {
			// Sends both offsets from the last all-files reply together with the page size.
			AllFilesListRequest request1 = new AllFilesListRequest();
			request1.groupId = mGroupId;
			request1.fileOffset = mFileOffsetAll;
			request1.folderOffset = mFolderOffsetAll;
			request1.limit = PAGESIZE;
			mFileLoadPresenter.requestFile(request1,getRequestTag(currentIndex));
		} else {
			ListMessageFileNewRequest request2 = new ListMessageFileNewRequest(getRequestType(currentIndex));
			request2.type = getRequestType(currentIndex);
			request2.groupId = mGroupId;
			// For example, pageIndex 2 sends offset 42 with limit 21.
			request2.offset = (pageIndex) * PAGESIZE;
			request2.limit = PAGESIZE;

			mFileLoadPresenter.requestFile(request2,getRequestTag(currentIndex));
		}
	}


	/**
	 * Maps a tab to the type sent in ListMessageFileNewRequest; the all tab and any unknown index
	 * give -1.
	 */
	private int getRequestType(int currentIndex) {
		int requestType = -1;
		switch (currentIndex) {
		case INDEX_DOC:
			requestType = 0;
			break;
		case INDEX_IMG:
			requestType = 1;
			break;
		case INDEX_OTHER:
			requestType = 4;
			break;

		default:
			break;
		}
		return requestType;
	}

	/**
	 * Returns the tab's page counter; any other index, the all tab included, gets 1.
	 */
	private int getPageIndex(int currentIndex) {
		int pageNum = 1;
		switch (currentIndex) {
		case INDEX_DOC:
			pageNum = mPageDocNum;
			break;
		case INDEX_IMG:
			pageNum = mPageImgNum;
			break;
		case INDEX_OTHER:
			pageNum = mPageOtherNum;
			break;

		default:
			break;
		}
		return pageNum;
	}

	/**
	 * Tags tie each reply to its tab, because replies can arrive after the user has switched tabs;
	 * an unknown index gives -1.
	 */
	private int getRequestTag(int currentIndex) {
		int requestTag = -1;
		switch (currentIndex) {
		case INDEX_ALL:
			requestTag = 101;
			break;
		case INDEX_DOC:
			requestTag = 1;
			break;
		case INDEX_IMG:
			requestTag = 2;
			break;
		case INDEX_OTHER:
			requestTag = 3;
			break;

		default:
			break;
		}
		return requestTag;
	}

	/**
	 * Handles replies for the document, image and other tabs. Each reply is cached and counted for
	 * its own tab, and is shown only when that tab is current.
	 */
	@Override
	public void onRequestFileListGet(int requestTag, List<KdFileInfo> fileList) {
		// 闭包图片和所有不让加文件夹
		if (mCurrentIndex == INDEX_DOC) {
			mAddDirectoryItem.setVisibility(View.VISIBLE);
		} else {
			mAddDirectoryItem.setVisibility(View.GONE);
		}

		mFagNofileLl.setVisibility(View.GONE);

		// Each received item is stamped with this group's id before it is cached or shown.
		for(KdFileInfo fileInfo: fileList) {
			fileInfo.setGroupId(mGroupId);
		}

		// 请求列表
		if (fileList != null && !fileList.isEmpty()) {
			switch (requestTag) {
			case INDEX_DOC:
				mLocalDocList.addAll(fileList);
				mPageDocNum++;
				break;
			case INDEX_IMG:
				mLocalImageList.addAll(fileList);
				mPageImgNum++;
				break;
			case INDEX_OTHER:
				mLocalOtherList.addAll(fileList);
				mPageOtherNum++;
				break;
			default:
				break;
			}
		}

		// 判断某列表作为结果是否成功
		if (requestTag == getRequestTag(mCurrentIndex)) {
			if (fileList != null && !fileList.isEmpty()) {
				int startPos = mFileListDataHolder.getSize();
				if (mCurrentIndex == INDEX_IMG) {
					mFileListDataHolder.addAll(fileList, false, 1);
				} else {
					mFileListDataHolder.addAllWithListMore(
							fileList, false, isAdmin);
				}

				// A short page means there are no more rows. For example, 21 rows keep the footer
				// Idle so the next scroll loads more, while 20 rows end the tab.
				if (fileList.size() < PAGESIZE) {
					hasLoadedAll(requestTag, false);
					setLoadingState(mCurrentIndex,LoadingFooter.State.TheEnd);
				}else{
					setLoadingState(mCurrentIndex,LoadingFooter.State.Idle);
				}

				// From the second page on, only the inserted range is notified, and +1 skips the
				// header. For example, after a first page of 21 rows, a reply of 5 rows gives
				// startPos 21 and inserts at positions 22 to 26.
				if(startPos >= 21) {
					refreshListView(startPos + 1, fileList.size());
				}else{
					refreshListView();
				}

			} else {
				// An empty reply ends the tab; at page 0, hasLoadedAll also shows the empty view.
				hasLoadedAll(requestTag, true);
			}
		}
	}

	/**
	 * Stamps the group id on each item and ignores a null list.
	 */
	private void putGroupIdInKdFileInfo(List<KdFileInfo> list){
		if (list!=null) {
			for (KdFileInfo info:list){
				info.setGroupId(mGroupId);
			}
		}
	}

	/**
	 * Ignores the variant with separate unread and read lists.
	 */
	@Override
	public void onRequestFileListGet(int requestTag,
			List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList) {

	}

	/**
	 * Handles all-files replies. Items are stamped and appended to the all-tab cache, added to the
	 * shared list when the all tab is current, and the reply's offsets are stored for the next
	 * request.
	 */
	@Override
	public void onRequestFileListGet(int requestTag,
			List<KdFileInfo> fileList, int folderOffset,int fileOffset) {

		for(KdFileInfo fileInfo: fileList){
			fileInfo.setGroupId(mGroupId);
		}
		
		// Appended even while another tab is shown, so the all tab can be rebuilt from the cache
		// later.
		mAllFileList.addAll(fileList);

		if (requestTag == getRequestTag(mCurrentIndex)) {
			if (fileList != null && !fileList.isEmpty()) {
				int startPos = mFileListDataHolder.getSize();
				if (mCurrentIndex == INDEX_IMG) {
					mFileListDataHolder.addAll(fileList, false, 1);
				} else {
					mFileListDataHolder.addAllWithListMore(
							fileList, false, isAdmin);
				}

				if (fileList.size() < PAGESIZE) {
					hasLoadedAll(requestTag, false);
					setLoadingState(mCurrentIndex,LoadingFooter.State.TheEnd);
				}else{
					setLoadingState(mCurrentIndex,LoadingFooter.State.Idle);
				}

				if(startPos >= PAGESIZE) { // later pages are appended, the first page refreshes the whole list
					refreshListView(startPos + 1, fileList.size());
				}else{
					refreshListView();
				}

			} else {
				hasLoadedAll(requestTag, true);
			}
			
		}

		// The server returns the next offsets. They are kept even for a tab left behind, so its
		// cached rows continue from where they end.
		mFileOffsetAll = fileOffset;
		mFolderOffsetAll = folderOffset;
	}

	@Override
	public void onRequestFileListGetFailed(int requestTag) {
		// A failure for the shown tab ends paging in the footer. The empty view appears only when
		// the failed tab has nothing loaded yet.
		if (requestTag == getRequestTag(mCurrentIndex)) {
			setLoadingState(mCurrentIndex,LoadingFooter.State.TheEnd);
		}

		// 闭包图片和所有不让加文件夹
		if (mCurrentIndex == INDEX_DOC) {
			mAddDirectoryItem.setVisibility(View.VISIBLE);
		} else {
			mAddDirectoryItem.setVisibility(View.GONE);
		}

		// Tags 1 to 3 fall into the doc, image and other cases, where the empty view is shown only
		// when that tab has no page yet. Tag 101 shows it only while both all-tab offsets are
		// zero.
		switch (requestTag) {
		case INDEX_ALL:
			setNoFileTextWithUpLoadFile();
			break;
		case INDEX_DOC:
			if (mPageDocNum == 0) {
				setNoFileText(false);
			}
			break;
		case INDEX_IMG:
			if (mPageImgNum == 0) {
				setNoFileTextWithUpLoadFile();
			}
			break;
		case INDEX_OTHER:
			if (mPageOtherNum == 0) {
				setNoFileTextWithUpLoadFile();
			}
			break;
		case 101:// all file;
			if (mFolderOffsetAll == 0 && mFileOffsetAll == 0) {
				setNoFileTextWithUpLoadFile();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the empty view inside the content area, with the upload text only when
	 * isShowUploadFile is true.
	 */
	private void setNoFileText(boolean isShowUploadFile) {
		mContentLl.setVisibility(View.VISIBLE);
		mFagNofileLl.setVisibility(View.VISIBLE);
		if (isShowUploadFile) {
			mUploadfileTv.setVisibility(View.VISIBLE);
		} else {
			mUploadfileTv.setVisibility(View.GONE);
		}
	}

	private void setNoFileTextWithUpLoadFile() {
		setNoFileText(true);
	}

	/**
	 * Full refresh, used after the shared list is cleared or rebuilt.
	 */
	public void refreshListView() {
		mRecyclerViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Notifies only appended rows; startPos is an adapter position, so it counts the header.
	 */
	public void refreshListView(int startPos, int itemCount){
		mRecyclerViewAdapter.notifyItemRangeInserted(startPos,itemCount);
	}

	/**
	 * A null item is ignored. Folders open their detail screen, and files open in preview without
	 * starting a download.
	 */
	private void gotoFile(final KdFileInfo info) {
		if (info != null) {
			if (info.isFolder()) {
				gotoDirectoryDetail(info.getFileId(), info.getFileName());
			} else {
				gotoFilePreview(info, false);
			}
		}
	}

	/**
	 * Opens the folder with request code 102, passing the admin flag and this group.
	 */
	private void gotoDirectoryDetail(String fileId, String fileName) {
		ChatDirectoryDetailActivity.start(mActivity, fileId, isAdmin,
				fileName, mGroupId,102);
	}

	/**
	 * Sets the group id on the given object and returns that same object.
	 */
	private KdFileInfo construct(KdFileInfo info) {
		info.setGroupId(mGroupId);
		return info;
	}

	/**
	 * Opens the list of files the row's owner has in this group, identified by the owner's name
	 * and id.
	 */
	private void gotoPersonAllFile(KdFileInfo item) {
		Intent intent = new Intent(mActivity, MyAllFilesActivity.class);

		intent.putExtra("extra_groupid", mGroupId);

		intent.putExtra("extra_user_name", item.getOwnerName());
		intent.putExtra("extra_user_id", item.getOwnerId());

		mActivity.startActivity(intent);
	}

	/**
	 * An item whose icon resource is the big image icon counts as an image and opens in the
	 * gallery, unless a download is asked for.
	 */
	private void gotoFilePreview(KdFileInfo item, boolean down) {
		if (item != null) {
			int imageId = ImageUitls.getFileIconRes(item.getFileExt(), false);
			if (!down && imageId == com.melvenix.client.R.drawable.file_icon_img_big) {
				gotoMultiImagesActivity(item);
			} else {
				gotoFilePreviewActivity(item, down);
			}
		}
	}

	/**
	 * Opens the preview with request code 99. The owner's person record comes from
	 * XTPersonDataHelper for external groups and from Cache otherwise.
	 */
	private void gotoFilePreviewActivity(KdFileInfo item, boolean down) {
		Intent previewActivity = new Intent(mActivity,
				FilePreviewActivity.class);

		KdFileInfo fileInfo = construct(item);

		previewActivity.putExtra("previewfile",
				fileInfo);
		previewActivity.putExtra("startDownload", down);
		previewActivity.putExtra("Extra_File_Is_Encrypted",
				item.isEncrypted());

		previewActivity.putExtra(
				"fromwherekey",
				"fromwheremsgvalue");

		if (Group.isExtGroupByGroupId(mGroupId)) {
			previewActivity.putExtra("filefromdetail", XTPersonDataHelper
							.getInstance()
							.queryByWbUserId(fileInfo.getOwnerId(), true));
		} else {
			previewActivity.putExtra("filefromdetail", Cache.getPersonByWbUserId(fileInfo.getOwnerId()));
		}
		mActivity.startActivityForResult(previewActivity, 99);
	}

	/**
	 * Builds the gallery from the image rows now in the shared list, in list order, and opens it
	 * at the tapped file.
	 */
	private void gotoMultiImagesActivity(KdFileInfo item) {
		if (!mFileListDataHolder.isEmpty()) {
			int current = -1;

			final ArrayList<ImageInfo> imageList = new ArrayList<>();
			for (BaseRecyclerSource fileSource : mFileListDataHolder.getFileListData()) {
				final ChatFileItemSource itemSource = (ChatFileItemSource)fileSource;
				final KdFileInfo kdFileInfo = itemSource.getItemInfos();
				final int fileIconRes = ImageUitls.getFileIconRes(kdFileInfo.getFileExt(), false);
				if (fileIconRes == com.melvenix.client.R.drawable.file_icon_img_big) {
					imageList.add(KdFileInfoUtil.productImageInfoFromKdfileInfo(kdFileInfo,item.isEncrypted()));
					// current is the tapped file's index in the image-only list. For example, a
					// list of [doc, image A, image B] and a tap on B give imageList [A, B] and
					// current 1.
					if (item.getFileId().equals(kdFileInfo.getFileId())) {
						current = imageList.size() - 1;
					}
				}
			}

			// If the tapped file is not among the loaded rows, no gallery opens.
			if (current >= 0) {
				// The last argument is true only for groups that are not external.
				MultiImagesFrameActivity.actionShowImageGallery(mActivity, "", imageList, current, Group.isExtGroupByGroupId(mGroupId) ? false : true);
			}
		}
	}

	/**
	 * Shows the folder menu or the file menu for the row and acts on the chosen entry by comparing
	 * its label with the rename, move and cancel strings.
	 */
	private void showMoreDialog(int position) {
		final KdFileInfo kdFileInfo = mFileListDataHolder.getDocInfos(position);
		final int menuResId;
		if (kdFileInfo.isFolder()) {
			menuResId = com.melvenix.client.R.array.menu_file_more_directory;
			TrackUtil.traceEvent(null, "groupfile_folder_detail");// 列表文件夹右侧打点
		} else {
			menuResId = com.melvenix.client.R.array.menu_file_more_file;
			TrackUtil.traceEvent(null, "groupfile_file_detail");// 列表文件右侧打点
		}
		final String[] menu = mActivity.getResources()
				.getStringArray(menuResId);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String m = menu[which];
				String markFrom = "";
				if (m.equals(mActivity.getResources().getString(
						com.melvenix.client.R.string.rename))) {
					markFrom = mActivity.getResources().getString(
							com.melvenix.client.R.string.rename);
					TrackUtil.traceEvent(null, "groupfile_file_rename");// 重命名
					// The rename dialog is given the row's file id, so folders and files are
					// renamed through the same request.
					showRenameDirectory(kdFileInfo.getFileId());
				} else if (m.equals(mActivity.getResources().getString(
						com.melvenix.client.R.string.move))) {
					markFrom = mActivity.getResources()
							.getString(com.melvenix.client.R.string.move);
					TrackUtil.traceEvent(null, "groupfile_file_move");// 移动
					// Move opens the directory chooser with the row's file id, message id and
					// current folder id.
					gotoDirectory(kdFileInfo.getFileId(),
							kdFileInfo.getMsgId(), kdFileInfo.getFolderId());
				} else if (m.equals(mActivity.getResources().getString(
						com.melvenix.client.R.string.cancel))) {
					if (markFrom.equals(mActivity.getResources().getString(
							com.melvenix.client.R.string.rename))) {
						TrackUtil.traceEvent(null, "groupfile_file_norename");// 重命名页面-取消
					}
					if (markFrom.equals(mActivity.getResources().getString(
							com.melvenix.client.R.string.move))) {
						TrackUtil.traceEvent(null, "groupfile_file_nomove");// 移动页面-取消
					}
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Clears the caches of every tab, then loads the current tab. The reset counters make that
	 * load fetch the first page.
	 */
	public void reloadData() {
		mPageOtherNum = 0;
		mLocalOtherList.clear();
		mPageDocNum = 0;
		mLocalDocList.clear();
		mPageImgNum = 0;
		mLocalImageList.clear();
		mFileOffsetAll = 0;
		mFolderOffsetAll = 0;
		mAllFileList.clear();
		mBdocAll = false;
		mBimageAll = false;
		mBotherAll = false;
		mBFileAll = false;
		mFileListDataHolder.clearSource();
		refreshListView();
		// With every counter and offset reset, this asks for the first page of the current tab.
		// The other tabs refill the next time they are shown, because their caches are now empty.
		loadNextPage(mCurrentIndex);
	}

	/**
	 * Opens the directory chooser with request code 101, the source folder id and the message id;
	 * the boolean passed is false.
	 */
	private void gotoDirectory(String fileId, String messageId, String fromFileId) {
		ChooseDirectoryActivity.start(mActivity, fileId, mGroupId,
				fromFileId, messageId, false,101);
	}

	/**
	 * Only passes the result on to ITopView; request codes 99 to 102 are not handled in this
	 * holder.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Draws the list dividers and sets the spacing for both layouts; it reads mCurrentIndex and
	 * the shared grid manager, so it follows tab switches without being replaced.
	 */
	public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
		private int mSpace;
		private Drawable mDivider;

		/**
		 * Loads the divider drawable from resId and converts 4 dp to pixels for the gaps in the
		 * image grid.
		 */
		public DividerGridItemDecoration(Context context,int resId) {
			mDivider = context.getResources().getDrawable(resId);
			mSpace = com.welrirex.imagechoose.util.Utils.dip2px(context,4.0F);
		}

		/**
		 * Lines are drawn only on the list tabs; the image grid relies on the spacing from
		 * getItemOffsets.
		 */
		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			if(INDEX_IMG != mCurrentIndex) {
				drawHorizontal(c, parent);
			}
		}

		/**
		 * Draws the divider below each file row's bottom margin. It runs from the row's left
		 * margin to its right margin plus the divider width.
		 */
		public void drawHorizontal(Canvas c, RecyclerView parent) {
			int childCount = parent.getChildCount();
			// Skips the header and footer views when they are attached.
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final int position = parent.getChildPosition(child);
				if (mRecyclerViewAdapter.isHeader(position) || mRecyclerViewAdapter.isFooter(position)) {
					continue;
				}
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				final int left = child.getLeft() - params.leftMargin;
				final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + mDivider.getIntrinsicHeight();
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
		}

		/**
		 * Sets the space around each file row. List rows reserve the divider height below them,
		 * and image cells get mSpace below and on the left, plus on the right in the last column.
		 */
		@Override
		public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
			// With the header at position 0 and three spans, positions 1, 2 and 3 form the first
			// grid row. Only position 3, where position % 3 == 0, is the rightmost column, so it
			// gets space on both sides.
			int spanCount = mGridLayoutManager.getSpanCount();
			int childCount = parent.getAdapter().getItemCount();
			// Position 0 is the header and the last position is the footer; neither gets an
			// offset.
			if(position != 0 && position + 1 != childCount) {
				if (INDEX_IMG != mCurrentIndex) {
					outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
				} else {

					outRect.bottom = mSpace;  //item Bottom 间隔
					if (position % spanCount == 0) {  // span 个数的整倍数 左右都有间隔
						outRect.left = mSpace;
						outRect.right = mSpace;
					} else {
						outRect.left = mSpace;  // item left 间隔
						outRect.right = 0;
					}
				}
			}
		}
	}
}
