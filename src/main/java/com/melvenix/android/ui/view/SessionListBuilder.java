/*
 * Builds and drives a chat-style list of CommonSession messages. The messages are grouped in a
 * TreeMap that the SessionAdapter shares, and the list view gets headers, a scroll listener and a
 * pull-to-refresh layout found in the activity. Older messages load when the list settles at its
 * top or the user pulls, and the work is handed to SessionListBuilderEvent. A background task asks
 * for new messages every 30 seconds while bListener is true. The header frame marks the "loading
 * old data" state by holding the progress bar: beginRefresh adds it and finishRefresh removes it.
 * Static factories build outgoing text, photo, voice, location and video drafts.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.CommonSession;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.SessionAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import ru.truba.touchgallery.bean.Picture;

public class SessionListBuilder implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Read from string resources once, when the class is first initialized, and used as mText of
	 * the matching media drafts below.
	 */
	public static final String STATUS_SHARE_PHOTO_DEFAULT_TEXT = AndroidUtils
			.s(R.string.ext_287);
	public static final String STATUS_SHARE_VOICE_DEFAULT_TEXT = AndroidUtils
			.s(R.string.ext_288);
	public static final String STATUS_SHARE_LOCATION_DEFAULT_TEXT = AndroidUtils
			.s(R.string.ext_289);
	public static final String STATUS_SHARE_VIDEO_DEFAULT_TEXT = AndroidUtils
			.s(R.string.ext_290);

	private Activity mActivity;

	public ListView lvSessionListView;
	public SessionAdapter mSessionAdapter;
	/**
	 * The adapter is given this same map, so changes here show after the adapter is notified. Keys
	 * come back smallest first (see createTimeSortMap), and each group list is expected to be
	 * non-empty.
	 */
	public TreeMap<Long, ArrayList<CommonSession>> mSessionMessagesTreeMap;
	private FrameLayout mHeadFrameLayout;
	private ProgressBar mHeadProgressBar;
	private ArrayList<View> mHeaders;
	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600,000.
	 */
	public static final int GROUP_TIME = 10 * 60 * 1000;

	private SessionAdapter.OnSessionEventListener mSessionEventListener;
	private SessionListBuilderEvent mSessionListBuilderEvent;
	/**
	 * Sleep between polls in startListenData, 30,000 ms.
	 */
	private final int REFRESH_TIME = 30 * 1000;
	/**
	 * Delay finishRefresh uses when notdelayed is false, 3,000 ms.
	 */
	private final int DELETE_REFRESH_TIME = 3000;
	/**
	 * Stays true until setHasMore(false); after that loadOldMsg does nothing.
	 */
	private boolean bHasMoreOldData = true;
	/**
	 * Volatile because the polling loop reads it on the task thread while startListenData and
	 * recycle write it from the caller's thread.
	 */
	private volatile boolean bListener = false;

	public SessionListBuilder(Activity activity, ListView listView,
			ArrayList<View> headers,
			SessionAdapter.OnSessionEventListener mSessionEventListener,
			SessionListBuilderEvent msg) {
		this.lvSessionListView = listView;
		mActivity = activity;
		this.mSessionEventListener = mSessionEventListener;
		mSessionListBuilderEvent = msg;

		// Copied so initListHeader can append the loading frame without changing the caller's
		// list.
		mHeaders = new ArrayList<View>();
		if (headers != null && headers.size() > 0) {
			mHeaders.addAll(headers);
		}
		// initData must come first: initLayout hands mSessionAdapter to the list view.
		initData();
		initLayout();
	}

	public SessionListBuilder(Activity activity, ListView listView,
			SessionAdapter.OnSessionEventListener mSessionEventListener,
			SessionListBuilderEvent msg) {
		this(activity, listView, null, mSessionEventListener, msg);
	}

	/**
	 * The loop only rechecks this after its current sleep, so the stop can lag up to 30 s, and one
	 * more loadNewMsg may still be posted after the sleep.
	 */
	public void recycle() {
		bListener = false;
	}

	private void initListHeader() {
		mHeadFrameLayout = (FrameLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.session_message_loading_item, null);
		mHeadProgressBar = (ProgressBar) mHeadFrameLayout
				.findViewById(R.id.session_message_loading_progressbar);
		// The bar is detached so the frame starts empty. An empty frame means "not loading old
		// data" to isLoadingOldData, and beginRefresh puts the bar back.
		mHeadFrameLayout.removeAllViews();
		mHeaders.add(mHeadFrameLayout);
	}

	/**
	 * The comparator copies both keys into reused Date objects, which orders them like plain
	 * ascending longs, so the first key is the smallest.
	 */
	public TreeMap<Long, ArrayList<CommonSession>> createTimeSortMap() {
		return new TreeMap<Long, ArrayList<CommonSession>>(new Comparator<Long>() {
			Date lDate = new Date();
			Date rDate = new Date();

			@Override
			public int compare(Long lhs, Long rhs) {
				lDate.setTime(lhs);
				rDate.setTime(rhs);
				return lDate.compareTo(rDate);
			}
		});
	}

	/**
	 * Sorts in place by mCreate, ascending; Collections.sort is stable, so sessions with equal
	 * mCreate keep their order.
	 */
	public void sortSessions(List<CommonSession> msgs) {
		Collections.sort(msgs, new Comparator<CommonSession>() {
			Date lDate = new Date();
			Date rDate = new Date();

			@Override
			public int compare(CommonSession lhs, CommonSession rhs) {
				lDate.setTime(lhs.mCreate);
				rDate.setTime(rhs.mCreate);
				return lDate.compareTo(rDate);
			}
		});
	}

	
	private void initData() {
		mSessionMessagesTreeMap = createTimeSortMap();
		mSessionAdapter = new SessionAdapter(
				mActivity);
		mSessionAdapter.setSessionMessage(mSessionMessagesTreeMap);
		mSessionAdapter.setOnSessionEventListener(mSessionEventListener);
	}

	/**
	 * Walks groups from the largest key down and matches by identity (==), not equals. It removes
	 * only the first match and drops a group left empty, so the getters never meet an empty list.
	 * Breaking right after remove keeps the for-each from iterating a modified list. Returns false
	 * if the session is absent.
	 */
	public boolean removeSessionData(CommonSession cMsg) {
		boolean find = false;
		synchronized (mSessionMessagesTreeMap) {
			Long[] keyArray = new Long[mSessionMessagesTreeMap.size()];
			mSessionMessagesTreeMap.keySet().toArray(keyArray);
			for (int i = keyArray.length - 1; i >= 0; i--) {
				ArrayList<CommonSession> commonMsgs = mSessionMessagesTreeMap
						.get(keyArray[i]);
				// 或许可以改进成二分查找法
				for (CommonSession msg : commonMsgs) {
					if (msg == cMsg) {
						find = true;
						commonMsgs.remove(msg);
						break;
					}
				}
				if (find) {
					if (commonMsgs.size() == 0) {
						mSessionMessagesTreeMap.remove(keyArray[i]);
					}
					break;
				}
			}
		}
		return find;
	}

	/**
	 * With old=true it returns the first message of the smallest-key group, otherwise the last
	 * message of the largest-key group, whatever its mServiceID. On an empty map it returns a
	 * placeholder: mCreate is Long.MAX_VALUE for old and 0 otherwise, and mServiceID is "0".
	 */
	public CommonSession getSessionIgnoreServiceId(boolean old) {
		CommonSession commonmsg;
		int len = mSessionMessagesTreeMap.size();
		if (len > 0) {
			Long[] keyArray = new Long[len];
			mSessionMessagesTreeMap.keySet().toArray(keyArray);
			if (old) {
				commonmsg = mSessionMessagesTreeMap.get(keyArray[0]).get(0);
			} else {
				List<CommonSession> tempDirectMessages = mSessionMessagesTreeMap
						.get(keyArray[len - 1]);
				commonmsg = tempDirectMessages
						.get(tempDirectMessages.size() - 1);
			}
		} else {
			commonmsg = new CommonSession();
			commonmsg.mCreate = old ? Long.MAX_VALUE : 0;
			commonmsg.mServiceID = "0";
		}
		return commonmsg;
	}

	/**
	 * Same ends as above, but it skips sessions whose mServiceID is empty. Example: groups
	 * {5:[a(empty), b("7")]} with old=true skip a and return b. It returns null when the map is
	 * empty or no session has an id.
	 */
	public CommonSession getVailSession(boolean old) {
		CommonSession commonmsg;
		int len = mSessionMessagesTreeMap.size();
		if (len > 0) {
			Long[] keyArray = new Long[len];
			mSessionMessagesTreeMap.keySet().toArray(keyArray);

			if (old) {
				List<CommonSession> tempDirectMessages = null;
				for (int j = 0; j < len; j++) {
					tempDirectMessages = mSessionMessagesTreeMap.get(keyArray[j]);
					for (int i = 0; i < tempDirectMessages.size(); i++) {
						commonmsg = tempDirectMessages.get(i);
						if (!Utils.isEmptyString(commonmsg.mServiceID)) {
							return commonmsg;
						}
					}
				}
			} else {
				List<CommonSession> tempDirectMessages;
				for (int j = len - 1; j >= 0; j--) {
					tempDirectMessages = mSessionMessagesTreeMap
							.get(keyArray[j]);
					for (int i = tempDirectMessages.size() - 1; i >= 0; i--) {
						commonmsg = tempDirectMessages.get(i);
						if (!Utils.isEmptyString(commonmsg.mServiceID)) {
							return commonmsg;
						}
					}
				}
			}
		}

		return null;
	}

	public void setHasMore(boolean hasmore) {
		bHasMoreOldData = hasmore;
	}

	public boolean isHasMore() {
		return bHasMoreOldData;
	}

	public void initMsgListData() {
		if (mSessionListBuilderEvent != null) {
			mSessionListBuilderEvent.initMsgListData();
		}
	}

	private void loadNewMsg() {
		if (mSessionListBuilderEvent != null) {
			mSessionListBuilderEvent.loadNewMsg();
		}
	}

	private void loadOldMsg() {
		if (mSessionListBuilderEvent!= null
				&& isHasMore()) {
			mSessionListBuilderEvent.loadOldMsg();
		}
	}

	/**
	 * ListView positions count headers first. Example: with 1 header and 10 adapter items, last
	 * visible position 10 gives 10-1 = 9 = 10-1, so the result is true.
	 */
	public boolean isLastItemVisiable() {
		return (lvSessionListView.getLastVisiblePosition() - lvSessionListView
				.getHeaderViewsCount()) == (mSessionAdapter.getCount() - 1);
	}

	public PullToRefreshLayout mPullToRefreshLayout = null;

	/**
	 * Runs on the UI thread after 0 or 3,000 ms. Emptying the frame ends the loading-old state.
	 * local restores the reading position instead of jumping.
	 */
	public void finishRefresh(final boolean notdelayed,final boolean local) {
		lvSessionListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshComplete();
				mHeadFrameLayout.removeAllViews();
				if(local){
					updateAndlocalOrgPosition();
				}else{
					mSessionAdapter.notifyDataSetChanged();
				}
			}
		}, notdelayed ? 0 : DELETE_REFRESH_TIME);
		
		
	}

	/**
	 * Selecting Integer.MAX_VALUE moves to the last row. The non-animated path does this 100 ms
	 * later on the UI thread.
	 */
	public void localBottom(boolean anim) {
		mSessionAdapter.notifyDataSetChanged();
		if (anim)
			ListViewUtils.smoothScrollListViewToPostion(lvSessionListView,
					Integer.MAX_VALUE);
		else {
			lvSessionListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					lvSessionListView.setSelection(Integer.MAX_VALUE);
				}
			}, 100);
		}
	}

	public void finishRefreshlocalBottom(boolean anim) {
		mPullToRefreshLayout.setRefreshComplete();
		mHeadFrameLayout.removeAllViews();
		localBottom(anim);
	}

	/**
	 * Acts only when no old load or pull refresh is running. The bar is made GONE before being
	 * added, so the frame gains a child (marking loading) without showing the bar; the pull layout
	 * shows the spinner.
	 */
	public void beginRefresh(boolean local) {
		if (!isLoadingOldData() && !isPullToRefreshing()) {
			mHeadProgressBar.setVisibility(View.GONE);
			mPullToRefreshLayout.setRefreshing(true);
			mHeadFrameLayout.addView(mHeadProgressBar);
		}
	}

	public void beginRefresh() {
		beginRefresh(false);
	}

	// handler 改变之前定位在View上的位置
	private void updateAndlocalOrgPosition() {
		// Records the first visible position and its view's top, then lets the adapter apply
		// pending data; notifyDataChanged returns how many rows were added. It then reselects the
		// shifted position at the same pixel offset. Example: 2 headers, first visible 3, 5 added
		// gives index 3+5+0 = 8.
		int orgFirstP = lvSessionListView.getFirstVisiblePosition();
		boolean headerVisible = false;
		// 注意 第一个View 一般都是初始化用的
		int headViews = lvSessionListView.getHeaderViewsCount();
		// The loading frame is the last header (initListHeader appends it), so a header counts as
		// visible only when the first row is a caller header before it.
		if (headViews > 1) {
			headerVisible = orgFirstP < headViews - 1;
		}
		View orgView = null;
		if (headerVisible) {
			// mHeaders order matches the list's header order, because initLayout added them in
			// this order.
			orgView = mHeaders.get(orgFirstP);
		} else
			orgView = lvSessionListView.getChildAt(0);

		int addNum = mSessionAdapter.notifyDataChanged();
		if (orgView != null) {
			int top = orgView.getTop();
			int index = orgFirstP;
				// If a header is on top, nothing above it moved. Otherwise skip the added rows,
				// plus one when the top row is the loading frame itself.
				index += headerVisible ? 0 : addNum + (orgFirstP < headViews ? 1 : 0);

			lvSessionListView.setSelectionFromTop(index, top);
		}
	}

	public boolean isListViewOnTop() {
		return lvSessionListView.getFirstVisiblePosition() == 0;
	}

	protected void initLayout() {
		initListHeader();
		lvSessionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Whether the last onScroll reported position 0 (the first header) as the first
			// visible row.
			boolean refresh = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Old messages load only when scrolling settles at the top and nothing else is
				// loading.
				if (refresh && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (!isLoadingOldData() && !isPullToRefreshing())) {
					loadOldMsg();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {


				if (firstVisibleItem == 0 && totalItemCount >= visibleItemCount)
					refresh = true;
				else
					refresh = false;
			}
		});
		// Headers go in before setAdapter, which older Android versions require for addHeaderView.
		for (View view : mHeaders)
			lvSessionListView.addHeaderView(view);
		lvSessionListView.setAdapter(mSessionAdapter);

		// Looked up in the activity, not under the list view, so the activity's layout must
		// contain it.
		mPullToRefreshLayout = (PullToRefreshLayout) mActivity.findViewById(R.id.session_fagact_pullToRefreshlayout);
		mPullToRefreshLayout.setProgressViewOffset(false, 0,100);
		mPullToRefreshLayout.setOnRefreshListener(this);

		


	}

	/**
	 * Each pass sleeps REFRESH_TIME, then posts loadNewMsg to the UI thread unless a load is
	 * running. An interrupt is only printed, and the loop goes on.
	 */
	public void startListenData() {

		GJBaseTaskPacket<Object> baseTaskPacket = new GJBaseTaskPacket<Object>(
				null) {

			@Override
			public void onSuccess(int Id, Object data) {

			}

			@Override
			public void onFail(int Id, Object data, AbsException e) {

			}

			@Override
			public void doTask(Object data, Context context)
					throws AbsException {
				while (bListener) {
					try {
						Thread.sleep(REFRESH_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isLoadingOldData() && !isPullToRefreshing())
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								loadNewMsg();
							}
						});

				}
			}
		};

		// Set before the task is queued, so the loop's first check passes.
		bListener = true;
		TaskManager.getInstance().getConcurrentEngineManager()
				.putHttpEngine(baseTaskPacket, mActivity);
	}

	private boolean isPullToRefreshing() {
		// Locks on the view object while reading its refreshing flag.
		synchronized (mPullToRefreshLayout) {
			return mPullToRefreshLayout.isRefreshing();
		}
	}
	

	private boolean isLoadingOldData() {
		// A child in the frame means beginRefresh has run and finishRefresh has not yet cleared
		// it.
		synchronized (mHeadFrameLayout) {
			return mHeadFrameLayout.getChildCount() != 0;
		}
	}

	/**
	 * Callbacks for the three loads: initMsgListData is forwarded as is, loadNewMsg comes from
	 * polling, and loadOldMsg comes from scroll or pull, only while isHasMore.
	 */
	public interface SessionListBuilderEvent {
		void initMsgListData();

		void loadNewMsg();

		void loadOldMsg();
	}

	/**
	 * Each draft is stamped with the current time and uses that time as its mId, so two drafts
	 * made in the same millisecond share an id. Every factory sets attachment bit 1. Photo adds
	 * 0x10, voice 2, location 0x20, and video 8. Lat/lon stay -1 except for location.
	 */
	public static CommonSession createDefaultSessionText(String text, String uid) {
		CommonSession msg = new CommonSession();
		msg.mCreate = System.currentTimeMillis();
		msg.mText = text;
		msg.mType = CommonSession.MessageType.ME;
		msg.mMsgState = 1;
		msg.mId = String.valueOf(msg.mCreate);
		msg.mThreadID = uid;
        msg.mAttachmentType |= 1;
		msg.mLat = -1;
		msg.mLon = -1;
		msg.mUnread = false;
		msg.mFeatureName = null;
		return msg;
	}

	public static CommonSession createDefaultSessionPhoto(String imgPath,
			String uid) {
		CommonSession msg = new CommonSession();
		msg.mCreate = System.currentTimeMillis();
		msg.mText = STATUS_SHARE_PHOTO_DEFAULT_TEXT;
		msg.mType = CommonSession.MessageType.ME;
		msg.mMsgState = 1;
		msg.mId = String.valueOf(msg.mCreate);
		msg.mThreadID = uid;
		msg.mAttachmentType |= 0x10;
        msg.mAttachmentType |= 1;

		msg.mLat = -1;
		msg.mLon = -1;

		msg.mUnread = false;
		msg.mFeatureName = null;

		// One Picture with an empty fileId, the local path, its last path segment as the name, and
		// a fixed image/jpeg type.
		ArrayList<Picture> photoMsgs = new ArrayList<Picture>(1);
		Picture info = new Picture();
		{
			info.fileId = "";
			info.original_pic = imgPath;
			info.fileName = new File(imgPath).getName();
			info.contentType = "image/jpeg";
		}
		photoMsgs.add(info);

		msg.mPhotos = photoMsgs;
		return msg;
	}

	public static CommonSession createDefaultSessionVoice(String fileId,
			String fileName, String path, long length, String uid) {
		CommonSession msg = new CommonSession();
		msg.mCreate = System.currentTimeMillis();
		msg.mText = STATUS_SHARE_VOICE_DEFAULT_TEXT;
		msg.mType = CommonSession.MessageType.ME;
		msg.mMsgState = 1;
		msg.mId = String.valueOf(msg.mCreate);
		msg.mThreadID = uid;
        msg.mAttachmentType |= 1;
        msg.mAttachmentType |= 2;
		msg.mLat = -1;
		msg.mLon = -1;
		msg.mUnread = false;
		msg.mFeatureName = null;

		ArrayList<Attachment> voiceMsgs = new ArrayList<Attachment>(1);

		// The local path becomes the url and the length becomes the file time.
		Attachment info = new Attachment();
		{
			info.setFileId("");
			info.setUrl(path);
			info.setFileName(fileName);
			info.setFileTime(length);
		}
		voiceMsgs.add(info);

		msg.mAttachments = voiceMsgs;
		return msg;
	}

	public static CommonSession createDefaultSessionLocation(
			String featureName, double lat, double lon, String uid) {
		CommonSession msg = new CommonSession();
		msg.mCreate = System.currentTimeMillis();
		msg.mText = STATUS_SHARE_LOCATION_DEFAULT_TEXT;
		msg.mType = CommonSession.MessageType.ME;
		msg.mMsgState = 1;
		msg.mId = String.valueOf(msg.mCreate);
		msg.mThreadID = uid;
		msg.mFeatureName = featureName;
		msg.mLat = lat;
		msg.mLon = lon;
		msg.mUnread = false;
        msg.mAttachmentType |= 1;
        msg.mAttachmentType |= 0x20;
		return msg;
	}

	public static CommonSession createDefaultSessionVideo(String sourcePath, String thumbPath,
			String uid) {
		CommonSession msg = new CommonSession();
		msg.mCreate = System.currentTimeMillis();
		msg.mText = STATUS_SHARE_VIDEO_DEFAULT_TEXT;
		msg.mType = CommonSession.MessageType.ME;
		msg.mMsgState = 1;
		msg.mId = String.valueOf(msg.mCreate);
		msg.mThreadID = uid;

		msg.mAttachmentType |= 1;
		msg.mAttachmentType |= 8;

		msg.mLat = -1;
		msg.mLon = -1;
		msg.mUnread = false;
		msg.mFeatureName = null;

		ArrayList<Attachment> videoMsgs = new ArrayList<Attachment>(1);

		Attachment info = new Attachment();
		{
			info.setFileId("");
			info.setUrl(sourcePath);
			info.setThumbUrl(thumbPath);
		}
		videoMsgs.add(info);

		msg.mAttachments = videoMsgs;
		return msg;
	}

	/**
	 * A pull loads older messages, not newer ones. The spinner stops at once, and nothing happens
	 * while an old load already holds the header frame.
	 */
	@Override
	public void onRefresh() {
		
		if(!isLoadingOldData()){
			mPullToRefreshLayout.setRefreshComplete();
			loadOldMsg();
		}
	}

}
