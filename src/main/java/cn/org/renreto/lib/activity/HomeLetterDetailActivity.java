/*
 * Shows one home letter, picked by the "letter_id" intent extra, as a header view above a
 * pull-to-refresh list of its comments. onCreate wires the header and adapter, then calls
 * fetchDetail, which stores the server response in mDetail, fills the header and replaces the
 * adapter's comments. Liking and commenting each post to the server while mDialog is shown, and on
 * success call fetchDetail again so the header and list show the new state. onClick reads mDetail,
 * so sharing does nothing until the first fetch succeeds, while a like is still sent before then.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeLetterDetail;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.ZlzShareUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeLetterDetailActivity extends BaseActivity implements View.OnClickListener {
	private String mLetterId;
	private EditText etComment;
	private PullToRefreshListView lv;
	private View vHeader;
	private CommentAdapter mAdapter;
	private ImageView ivLike;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_letter_detail);
		tv_title.setText("家书详情");

		mLetterId = getIntent().getStringExtra("letter_id");
		etComment = (EditText) getViewById(R.id.et_comment);
		lv = (PullToRefreshListView) getViewById(R.id.list_view);
		// The header is added to the inner ListView before the adapter is set below, because older
		// ListView versions reject headers added after setAdapter.
		vHeader = getLayoutInflater().inflate(R.layout.header_home_letter_detail, null);
		ivLike = (ImageView) vHeader.findViewById(R.id.iv_like);
		ivLike.setOnClickListener(this);
		lv.getRefreshableView().addHeaderView(vHeader);
		vHeader.findViewById(R.id.btn_share).setOnClickListener(this);

		mAdapter = new CommentAdapter(mThis);
		lv.setAdapter(mAdapter);
		fetchDetail();
		MobclickAgent.onEvent(this, "course_letter_detail");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_like) {
			// liked == 1 marks a letter already liked by this user, so a second tap sends nothing;
			// before the detail has loaded, the like is sent anyway.
			if (mDetail == null || mDetail.liked != 1) {
				likeThis();
			}
		} else if (id == R.id.btn_share) {
			// Sharing needs the loaded detail object, so it is skipped while mDetail is still
			// null.
			if (mDetail != null) {
				ZlzShareUtils.shareHomeLetter(mThis, mDetail, 1);
			}
		} else if (id == R.id.btn_send) {
			String text = etComment.getText().toString();
			// TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
			// is still sent.
			if (TextUtils.isEmpty(text)) {
				NToast.shortToast(mThis, "请输入评论内容");
			} else {
				sendComment(text);
			}
		}
	}

	/**
	 * Null until the first fetchDetail succeeds, then replaced by each refetch after a like or a
	 * comment.
	 */
	private HomeLetterDetail mDetail;

	private void fetchDetail() {
		String url = UrlConst.getUrl("/zlz/job/homeletter/getInfo");
		RequestParams params = new RequestParams();
		params.put("id", mLetterId);
		OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				// The header's views are found through a ViewHolder built on vHeader, and every
				// field is rebound on each refetch.
				mDetail = JSON.parseObject(data, HomeLetterDetail.class);
				ViewHolder headHolder = ViewHolder.get(mThis, vHeader);
				ImageView ivHead = (ImageView) headHolder.getView(R.id.iv_head);
				GlideUtils.loadHead(mThis, mDetail.avatar, ivHead);
				headHolder.setText(R.id.tv_letter_name, mDetail.title);
				// Two lines: the initiator's name, then createTime, read as epoch milliseconds by
				// new Date.
				String infoStr = String.format(Locale.CHINA, "发起人:%s\n%s", mDetail.userName,
						TimeUtils.s_time_format_cn.format(new Date(mDetail.createTime)));
				headHolder.setText(R.id.tv_info, infoStr);
				headHolder.setText(R.id.tv_content, mDetail.content);
				headHolder.setText(R.id.tv_like, makeLikeStr(mDetail.likeUserNameList));
				// Only liked == 1 gives the red icon; any other value gives grey.
				int likeIcon = mDetail.liked == 1 ? R.drawable.ic_like_red : R.drawable.ic_like_grey;
				headHolder.setImageResource(R.id.iv_like, likeIcon);
				mAdapter.update(mDetail.comment);
			}
		});
	}

	/**
	 * Builds the liker line from at most the first four names. For example, [A,B,C,D,E,F] gives
	 * "A,B,C,D", then "等6人", then "点赞", while [A,B] gives "A,B点赞". A null or empty list returns
	 * null, which is passed straight to setText.
	 */
	private String makeLikeStr(List<String> nameList) {
		if (nameList == null || nameList.size() == 0) {
			return null;
		}
		StringBuilder likeBuilder = new StringBuilder();
		for (int i = 0; i < nameList.size() && i < 4; i++) {
			likeBuilder.append(nameList.get(i)).append(",");
		}
		// Removes the trailing comma; there is always one, because the list has at least one name
		// at this point.
		likeBuilder.deleteCharAt(likeBuilder.length() - 1);
		if (nameList.size() > 4) {
			likeBuilder.append("等").append(nameList.size()).append("人");
		}
		likeBuilder.append("点赞");
		return likeBuilder.toString();
	}

	private void likeThis() {
		mDialog.show();
		String url = UrlConst.getUrl("/zlz/job/homeletter/like");
		RequestParams params = new RequestParams();
		params.put("id", mLetterId);
		OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				// The red icon is set at once, before the refetch returns, so the tap shows a
				// result without waiting.
				ivLike.setImageResource(R.drawable.ic_like_red);
				// Refetching updates the liker names and the liked flag that onClick checks.
				fetchDetail();
			}

			@Override
			public void onDone() {
				mDialog.dismiss();
			}
		});
	}

	private void sendComment(String text) {
		mDialog.show();
		String url = UrlConst.getUrl("/zlz/job/homeletter/comment");
		RequestParams params = new RequestParams();

		// The comment is sent as a JSON body, a LetterComment holding the letter id and a nested
		// message with the text, rather than as form parameters.
		HomeLetterDetail.LetterComment comment = new HomeLetterDetail.LetterComment();
		comment.homeLetterId = mLetterId;
		comment.msg = new HomeLetterDetail.CommentMessage();
		comment.msg.content = text;

		params.setJsonParams(JSON.toJSONString(comment));
		OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				// The input is cleared and the keyboard hidden only after success, so a failed
				// send keeps the typed text.
				etComment.setText("");
				CommonUtils.hideKeyboard(mThis);
				fetchDetail();
			}

			@Override
			public void onDone() {
				mDialog.dismiss();
			}
		});
	}


	private class CommentAdapter extends CommonAdapterV2<HomeLetterDetail.LetterComment> {
		public CommentAdapter(Context mContext) {
			super(mContext);
		}

		public CommentAdapter(Context mContext, List<HomeLetterDetail.LetterComment> mData) {
			super(mContext, mData);
		}

		// Keep one row so an empty placeholder item is shown when there are no comments
		@Override
		public int getCount() {
			int count = super.getCount();
			if (count == 0) {
				count = 1;
			}
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_letter_commet,
					position);
			// Because getCount reports one row for an empty list, position 0 is asked for with no
			// data behind it, so the content layout is hidden instead of calling getItem.
			if (mData.size() == 0) {
				holder.setVisible(R.id.layout_content, false);
			} else {
				holder.setVisible(R.id.layout_content, true);
				HomeLetterDetail.LetterComment data = getItem(position);
				holder.setText(R.id.tv_name, data.userName);
				holder.setText(R.id.tv_content, data.msg.content);
				// Comment times are epoch milliseconds formatted with g_format, unlike the header,
				// which uses s_time_format_cn.
				holder.setText(R.id.tv_time, TimeUtils.g_format.format(new Date(data.createTime)));
				ImageView iv = (ImageView) holder.getView(R.id.iv_head);
				GlideUtils.loadHead(mThis, data.avatar, iv);
			}
			return holder.getConvertView();
		}
	}
}
