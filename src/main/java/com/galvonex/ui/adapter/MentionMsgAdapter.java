/*
 * Shows messages that mention the user; each row has send time, sender name, avatar, and content
 * with expressions and highlighted task keywords. The adapter itself is the click listener for
 * every inflated row. Binding stores the message in the tag of the rootView child, and onClick
 * passes the clicked view's tag, cast to RecMessageItem, to the registered
 * OnRecyclerViewItemClickListener. Sender name and photo are looked up from XTPersonDataHelper by
 * fromUserId on each bind.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

public class MentionMsgAdapter extends RecyclerView.Adapter<MentionMsgAdapter.ViewHolder> implements
		View.OnClickListener {

	/**
	 * Caller-owned list; a null list shows no rows.
	 */
	private List<RecMessageItem> mMsgs;
	private Context mContext;

	public static interface OnRecyclerViewItemClickListener {

		void onItemClick(View view, RecMessageItem item);
	}

	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public static class ViewHolder extends
			RecyclerView.ViewHolder {

		TextView time;

		ImageView avatar;

		TextView userName;

		TextView msgContent;

		View rootView;

		ViewHolder(View view) {
			super(view);

			time = (TextView) view.findViewById(R.id.time);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			userName = (TextView) view.findViewById(R.id.userName);
			msgContent = (TextView) view.findViewById(R.id.msgContent);
			rootView = view.findViewById(R.id.rootView);
		}
	}

	public MentionMsgAdapter(Context context, List<RecMessageItem> msgs) {

		this.mContext = context;
		this.mMsgs = msgs;
	}

	@Override
	public MentionMsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.mention_msg_item, parent, false);
		ViewHolder vh = new ViewHolder(view);
		// The listener is registered once per created view rather than on each bind.
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(MentionMsgAdapter.ViewHolder holder, int position) {

		RecMessageItem msg = mMsgs.get(position);
		if (msg != null) {
			//时间
			String strShowTime = DateUtils.getFormatMyChDayStr(msg.sendTime);
			String strTime_Today = MelvenixApplication.getContext()
					.getString(R.string.todonotice_title_time_today);
			// The day label is compared with the localized "today" string. On a match, the hour
			// and minute replace it; an empty label becomes the unknown-time string; any other
			// label is kept.
			if (TextUtils.isEmpty(strShowTime)) {
				strShowTime = MelvenixApplication.getContext().getString(
						R.string.todonotice_title_unknow);
			} else if (!TextUtils.isEmpty(strTime_Today) && strTime_Today.equals(strShowTime)) {
				strShowTime = DateUtils.getFormatHmStr(msg.sendTime);
			}

			holder.time.setText(strShowTime);

			SpannableString _spannableString = null;

			//正文
			//表情处理
			_spannableString = ExpressionUtil.getExpressionString(mContext, msg.content,
					"\\[\\S*?\\]");
			// Expression tags matching the bracket pattern, such as a space-free run like [smile],
			// become images first, and then task keywords are highlighted. mContext must be an
			// Activity for this cast.
			ActivityUtils.makeHigthLightTaskText((Activity) mContext, holder.msgContent,
					_spannableString, null, ActivityUtils.TASK_MATCHERS, null,
					R.color.keyword_task_left, R.color.keyword_task_left, R.color.keyword_task_left
			);

			//用户名和头像
			holder.rootView.setTag(msg);
			// Name and avatar are cleared before the early returns, so a recycled row does not
			// show the previous sender when this sender is blank or unknown.
			holder.userName.setText("");
			holder.avatar.setImageDrawable(null);
			if (StringUtils.isBlank(msg.fromUserId)) {
				return;
			}

			PersonDetail pUser = XTPersonDataHelper.getInstance().getPersonDetail(msg.fromUserId);
			if (pUser == null) {
				return;
			}
			if (!StringUtils.isBlank(pUser.name)) {
				holder.userName.setText(pUser.name);
			}

			// Without a photo URL, the avatar stays empty from the clear above.
			if (!StringUtils.isBlank(pUser.photoUrl)) {
				ImageLoaderUtils.displayImageCircle(mContext,
						pUser.photoUrl, holder.avatar);
			}
		}
	}

	@Override
	public int getItemCount() {

		return mMsgs == null ? 0 : mMsgs.size();
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {

		// Clicks made before a listener is set are ignored.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(v, (RecMessageItem) v.getTag());
		}
	}
}
