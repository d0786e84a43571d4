/*
 * Flattens a map of chat messages, grouped by timestamp key, into one list for a list view,
 * putting a synthetic TIME entry before each key's group, and draws each entry with one of four
 * row layouts. setSessionMessage must be called first, because it creates the list and the header
 * pool; after that, both notifyDataSetChanged and notifyDataChanged rebuild the list from the map.
 * getView tags each row's content holder, addition holder and avatar with its message, and the
 * click listeners read that tag back to report events to an optional OnSessionEventListener.
 * findViewByCommonSession, isMessageView and findPositionByView map visible row views back to
 * messages and list positions.
 */
package com.melvenix.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CommonSession;
import com.melvenix.android.domain.CommonSession.MessageType;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.SessionMsgBodyViewBuilder;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.TreeMap;

public class SessionAdapter extends BaseAdapter {
	/**
	 * View-type constants returned by getItemViewType; their values 0 to 3 must stay below
	 * getViewTypeCount, which returns 4.
	 */
	private final int TYPE_ME = 0;
	private final int TYPE_OTHER = 1;
	private final int TYPE_SYSTEM = 2;
	private final int TYPE_TIME = 3;

	/**
	 * Flattened rows: for each map key, one TIME header followed by that key's messages. It is
	 * null until setSessionMessage runs, and createKeys rebuilds it.
	 */
	private ArrayList<CommonSession> mAllSessionMessages;
	/**
	 * The caller's map is kept by reference, not copied; TreeMap iterates keys in ascending order,
	 * so header groups come out in time order. createKeys locks on this map while reading it.
	 */
	private TreeMap<Long, ArrayList<CommonSession>> mSessionMessagesTreeMap;

	private Context mContext;

	/** 此变量主要为了缓存CommonSession和提高生成新的KEY的效率(长度不够的时候自动增长) */
	private LinkedList<CommonSession> mCacheCommonSessions;

	public interface OnSessionEventListener {
		public void onMainContentPhotoClickListener(View v,
				CommonSession sessionMessage);

		public void onMainContentFileClickListener(View v,
				CommonSession sessionMessage);

		public void onMainContentVideoClickListener(View v,
				CommonSession sessionMessage);

		public void onHeadClickListener(View v, CommonSession sessionMessage);

		public void onAdditionContentClickListener(View v,
				CommonSession sessionMessage);

		public boolean onMainContentLongClickListener(View v,
				CommonSession sessionMessage);

		public void onMainContentClickListener(View v,
				CommonSession sessionMessage);
	}

	private OnSessionEventListener mSessionEventListener;

	/**
	 * The listener may be null; every internal listener below checks for null before forwarding
	 * and otherwise does nothing.
	 */
	public void setOnSessionEventListener(OnSessionEventListener listener) {
		this.mSessionEventListener = listener;
	}

	/**
	 * The photo, file and video listeners read the message stored under the key
	 * session_message_tag_key on the clicked view, not the plain tag that getView sets on the
	 * holders.
	 */
	private View.OnClickListener mPhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				mSessionEventListener.onMainContentPhotoClickListener(v,
						(CommonSession) v.getTag(R.id.session_message_tag_key));
			}
		}
	};

	private View.OnClickListener mFileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				mSessionEventListener.onMainContentFileClickListener(v,
						(CommonSession) v.getTag(R.id.session_message_tag_key));
			}
		}
	};

	private View.OnClickListener mVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				mSessionEventListener.onMainContentVideoClickListener(v,
						(CommonSession) v.getTag(R.id.session_message_tag_key));
			}
		}
	};

	/**
	 * The avatar's plain tag is set to the row's message on every bind in getView.
	 */
	private View.OnClickListener mHeadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				mSessionEventListener.onHeadClickListener(v,
						(CommonSession) v.getTag());
			}
		}
	};

	/**
	 * Attached only to addition holders, so the ViewGroup cast holds; a click on a holder with no
	 * children is not reported.
	 */
	private View.OnClickListener mAdditionContentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				ViewGroup viewGroup = (ViewGroup) v;
				if (viewGroup.getChildCount() > 0) {
					mSessionEventListener.onAdditionContentClickListener(v,
							(CommonSession) viewGroup.getTag());
				}
			}
		}
	};

	private View.OnLongClickListener mMainContentLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (mSessionEventListener != null) {
				ViewGroup viewGroup = (ViewGroup) v;
				if (viewGroup.getChildCount() > 0) {
					return mSessionEventListener.onMainContentLongClickListener(
							v, (CommonSession) viewGroup.getTag());
				}
			}
			// Returning false leaves the long click unconsumed, so no listener, or an empty
			// holder, does not swallow the event.
			return false;
		}
	};

	private View.OnClickListener mMainContentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mSessionEventListener != null) {
				ViewGroup viewGroup = (ViewGroup) v;
				if (viewGroup.getChildCount() > 0) {
					mSessionEventListener.onMainContentClickListener(v,
							(CommonSession) viewGroup.getTag());
				}
			}
		}
	};

	public SessionAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Replaces the data source, makes a new flattened list and an empty header pool, then builds
	 * rows at once, so getCount and getView work right after this call.
	 */
	public void setSessionMessage(
			TreeMap<Long, ArrayList<CommonSession>> sessionMessagesTreeMap) {
		this.mSessionMessagesTreeMap = sessionMessagesTreeMap;
		mAllSessionMessages = new ArrayList<CommonSession>();
		mCacheCommonSessions = new LinkedList<CommonSession>();

		createKeys();
	}

	public int getPosition(CommonSession commonSession) {
		// Matches by identity, so an equal but different CommonSession instance is not found and
		// the method returns -1.
		synchronized (mAllSessionMessages) {
			int size = mAllSessionMessages.size();
			for (int i = 0; i < size; i++) {
				if (mAllSessionMessages.get(i) == commonSession) {
					return i;
				}
			}
		}
		return -1;// 未找到
	}

	public CommonSession getCommonSession(int pos) {
		CommonSession session = null;
		// Positions at or beyond getCount yield null; any other index is passed straight to
		// getItem.
		if (pos < getCount())
			session = (CommonSession) getItem(pos);
		return session;
	}

	/**
	 * 在数据变化的时候更新KEY
	 */
	@SuppressLint("SimpleDateFormat")
	private int createKeys() {
		// Returns the net change in row count. For example, 10 old rows and a map that now has 3
		// keys with 4 messages each give 3 + 12 = 15 rows, so it returns 5; the result is negative
		// when the list shrinks.
		synchronized (mSessionMessagesTreeMap) {
			Long[] mKeys = new Long[mSessionMessagesTreeMap.size()];
			mSessionMessagesTreeMap.keySet().toArray(mKeys);
			int orgNum = mAllSessionMessages.size();
			mAllSessionMessages.clear();
			LinkedList<CommonSession> tempCacheCommonSessions = new LinkedList<CommonSession>();
			CommonSession tempSession;
			Date date = new Date();
			for (int i = 0; i < mKeys.length; i++) {
				// A header is taken from the pool when one is left; a new TIME session is made
				// only when the pool is empty, and only these new ones go into the temporary list.
				if ((tempSession = mCacheCommonSessions.poll()) == null) {
					tempSession = new CommonSession();
					tempSession.mType = MessageType.TIME;
					tempCacheCommonSessions.add(tempSession);
				}
				date.setTime(mKeys[i]);
				tempSession.mText = DateUtils.getFormatDate(mKeys[i]);// 显示的时间字符串
				tempSession.mId = String.valueOf(mKeys[i]);// 存的是原始时间
				mAllSessionMessages.add(tempSession);
				// Each key's messages are appended in their stored order directly after that key's
				// header.
				mAllSessionMessages.addAll(mSessionMessagesTreeMap.get(mKeys[i]));
			}
			// The pool is then left holding only the headers created in this pass.
			mCacheCommonSessions.clear();
			mCacheCommonSessions.addAll(tempCacheCommonSessions);
			return mAllSessionMessages.size() - orgNum;
		}
	}

	/**
	 * Rebuilds exactly like notifyDataSetChanged, but also hands back the row-count delta from
	 * createKeys.
	 */
	public int notifyDataChanged() {
		int num = createKeys();
		super.notifyDataSetChanged();
		return num;
	}

	@Override
	public void notifyDataSetChanged() {
		// Overridden so that every standard change notification rebuilds the flattened list before
		// the list view asks for getCount again.
		createKeys();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAllSessionMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllSessionMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a message when a rebuild shifts rows.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		CommonSession sessionMessage = mAllSessionMessages.get(position);
		MessageType type = sessionMessage.getType();
		// Any type other than ME, OTHER or TIME is drawn as a system row.
		return (type == MessageType.ME) ? TYPE_ME
				: (type == MessageType.OTHER) ? TYPE_OTHER
						: (type == MessageType.TIME) ? TYPE_TIME : TYPE_SYSTEM;
	}

	/**
	 * 根据对应的listView和CommonSession，返回对应已可见的view
	 * 
	 * @param listView
	 * @param commonSession
	 * @return
	 */
	public View findViewByCommonSession(AbsListView listView,
			CommonSession commonSession) {
		// Scans only the children the list view has on screen, and returns null when the message's
		// row is not visible.
		View tempView = null, targetView = null;
		for (int i = 0; i < listView.getChildCount(); i++) {
			tempView = listView.getChildAt(i);
			switch (tempView.getId()) {
			case R.id.session_message_me_item_root:
				tempView = ((ViewGroup) tempView)
						.findViewById(R.id.session_message_me_contentHolder);
				break;
			case R.id.session_message_other_item_root:
				tempView = ((ViewGroup) tempView)
						.findViewById(R.id.session_message_other_contentHolder);
				break;
			default:
				break;
			}
			// For me and other rows the content holder's tag is compared; for any other row the
			// root's own tag is compared. The match is by identity, and the row root is returned,
			// not the holder.
			if (tempView.getTag() == commonSession) {
				targetView = listView.getChildAt(i);
				break;
			}
		}
		return targetView;
	}

	/**
	 * 判断View是否是ListView里面的消息View
	 * 
	 * @param view
	 * @return
	 */
	public boolean isMessageView(View view) {
		// Only me and other rows count; time and system rows return false.
		switch (view.getId()) {
		case R.id.session_message_me_item_root:
		case R.id.session_message_other_item_root:
			return true;
		default:
			return false;
		}

	}

	/**
	 * 根据一个View返回当前在ListView的位置；注意此函数多次调用的时候较耗费时间
	 * 
	 * @param view
	 * @return
	 */
	public int findPositionByView(View view) {
		CommonSession commonSession = null, tempSession;
		// Reads the message from the avatar's tag for me and other rows, and from the text view's
		// tag for time and system rows.
		switch (view.getId()) {
		case R.id.session_message_me_item_root:
			commonSession = (CommonSession) view.findViewById(R.id.photo)
					.getTag();
			break;
		case R.id.session_message_other_item_root:
			commonSession = (CommonSession) view.findViewById(R.id.photo)
					.getTag();
			break;
		case R.id.session_message_system_item_root:
			commonSession = (CommonSession) view.findViewById(
					R.id.session_message_system_textview).getTag();
			break;
		case R.id.session_message_time_item_root:
			commonSession = (CommonSession) view.findViewById(
					R.id.session_message_time_textview).getTag();
			break;
		default:
			// An unknown view returns 0, the same as the not-found result, so 0 can't be told
			// apart from the first row.
			return 0;
		}

		int size = mAllSessionMessages.size();
		for (int i = 0; i < size; i++) {
			tempSession = mAllSessionMessages.get(i);
			// Entries with a server id are matched on mServiceID, and the rest on mId. A time row
			// therefore finds its header through the raw key string that createKeys stored in mId.
			if ((Utils.isEmptyString(tempSession.mServiceID) ? tempSession.mId
					.equals(commonSession.mId) : tempSession.mServiceID
					.equals(commonSession.mServiceID))) {
				return i;
			}
		}

		return 0;// 未找到
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonSession sessionMessage = mAllSessionMessages.get(position);
		ViewGroup mContentHolder = null;
		ViewGroup mAddtionHolder = null;
		ImageView mHeadImageView = null;
		int type = getItemViewType(position);
		// Each branch reuses convertView only if its root id matches that type's layout; otherwise
		// it inflates a new layout, and listeners are attached once, at inflation.
		switch (type) {
		case TYPE_ME:
			if (convertView == null
					|| convertView.getId() != R.id.session_message_me_item_root) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.session_message_me_item, null);

				convertView
						.findViewById(R.id.session_message_me_contentHolder)
						.setOnClickListener(mMainContentClickListener);
				convertView
						.findViewById(R.id.session_message_me_contentHolder)
						.setOnLongClickListener(mMainContentLongClickListener);
				convertView
						.findViewById(R.id.session_message_me_additionHolder)
						.setOnClickListener(mAdditionContentClickListener);
				convertView.findViewById(R.id.photo).setOnClickListener(
						mHeadClickListener);
			}

			mContentHolder = (ViewGroup) convertView
					.findViewById(R.id.session_message_me_contentHolder);
			mAddtionHolder = (ViewGroup) convertView
					.findViewById(R.id.session_message_me_additionHolder);
			mHeadImageView = (ImageView) convertView.findViewById(R.id.photo);

			// Tags are reset on every bind because a recycled row still carries the message it
			// showed before.
			mHeadImageView.setTag(sessionMessage);
			mAddtionHolder.setTag(sessionMessage);
			mContentHolder.setTag(sessionMessage);

			// Loads the sender's avatar, resized and cropped to a circle, with a placeholder; this
			// reads mUser, as the other-row and system-row branches also do.
			ImageLoaderUtils.displayImageCircle(mContext,
					ImageLoaderUtils
							.getResizeUrl(sessionMessage.mUser.profileImageUrl),
					mHeadImageView, R.drawable.common_img_people);
			break;
		case TYPE_OTHER:
			if (convertView == null
					|| convertView.getId() != R.id.session_message_other_item_root) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.session_message_other_item, null);

				convertView.findViewById(
						R.id.session_message_other_contentHolder)
						.setOnClickListener(mMainContentClickListener);
				convertView.findViewById(
						R.id.session_message_other_contentHolder)
						.setOnLongClickListener(mMainContentLongClickListener);
				convertView.findViewById(
						R.id.session_message_other_additionHolder)
						.setOnClickListener(mAdditionContentClickListener);
				convertView.findViewById(R.id.photo).setOnClickListener(
						mHeadClickListener);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.session_message_other_name);
			tv.setText(sessionMessage.mUser.screenName);

			mContentHolder = (ViewGroup) convertView
					.findViewById(R.id.session_message_other_contentHolder);
			mAddtionHolder = (ViewGroup) convertView
					.findViewById(R.id.session_message_other_additionHolder);
			mHeadImageView = (ImageView) convertView.findViewById(R.id.photo);

			mHeadImageView.setTag(sessionMessage);
			mAddtionHolder.setTag(sessionMessage);
			mContentHolder.setTag(sessionMessage);

			ImageLoaderUtils.displayImageCircle(mContext,ImageLoaderUtils.getResizeUrl(sessionMessage.mUser.profileImageUrl), mHeadImageView,R.drawable.common_img_people);
			break;
		case TYPE_TIME:
			if (convertView == null
					|| convertView.getId() != R.id.session_message_time_item_root) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.session_message_time_item, null);
			}
			TextView timeTextView = (TextView) convertView
					.findViewById(R.id.session_message_time_textview);
			timeTextView.setText(sessionMessage.mText);
			timeTextView.setTag(sessionMessage);
			break;
		default:
			if (convertView == null
					|| convertView.getId() != R.id.session_message_system_item_root) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.session_message_system_item, null);
			}
			TextView mSystemTextView = (TextView) convertView
					.findViewById(R.id.session_message_system_textview);

			mSystemTextView.setText(sessionMessage.mUser.screenName + " "
					+ sessionMessage.getText());
			mSystemTextView.setTag(sessionMessage);
			break;
		}

		// For time and system rows both holders are still null when they reach the builder.
		SessionMsgBodyViewBuilder.getBuilder().BuildMessageContentView(
				mContext, mContentHolder, mAddtionHolder, sessionMessage,
				mPhotoClickListener, mVideoClickListener, mFileClickListener);

		return convertView;
	}

}
