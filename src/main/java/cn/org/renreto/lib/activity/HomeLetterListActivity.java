/*
 * Lists the current user's home letters for a class, 20 per page, with pull-down to reload page 0
 * and pull-up to load the next page. The screen receives only "chatId"; the class id is resolved
 * on demand by fetchGroupInfo from the group, which also loads the cover image and then either
 * continues loading the list or opens the editor. Letters with status 0 open the editor when
 * tapped; other letters show a share button and open the detail screen. The editor is started for
 * a result, and RESULT_OK reloads from page 0.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.GroupSimpleInfo;
import cn.org.renreto.lib.entity.HomeLetterInfo;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.ZlzShareUtils;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeLetterListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only identifies the editor's result in onActivityResult.
	 */
	private static final int REQ_CODE_EDIT = 0x3e9;
	private PullToRefreshListView lv;
	private String mChatId;
	private String mClassId;
	private ImageView ivCover;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_letter_list);
		mChatId = getIntent().getStringExtra("chatId");
		lv = (PullToRefreshListView) getViewById(R.id.list_view);
		lv.setOnRefreshListener(mRefreshLis);
		vHeader = getLayoutInflater().inflate(R.layout.header_home_letter_list, null);
		lv.getRefreshableView().addHeaderView(vHeader);
		vHeader.findViewById(R.id.btn_create).setOnClickListener(this);
		ivCover = vHeader.findViewById(R.id.iv_cover);
		mAdapter = new LetterAdapter(this, mDataList);
		lv.setAdapter(mAdapter);
		tv_title.setText("家书列表");
		fetchData(0);
	}

	private View vHeader;
	private LetterAdapter mAdapter;
	/**
	 * -1 means no page has loaded yet; a pull-up asks for mCurPage + 1, and this is updated only
	 * when a response is accepted.
	 */
	private int mCurPage = -1;

	private List<HomeLetterInfo> mDataList = new ArrayList<>();
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			fetchData(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			fetchData(mCurPage + 1);
		}
	};

	/**
	 * Resolves mClassId from the group id. An empty response or a null classId stops the refresh
	 * spinner and shows a toast, leaving mClassId null so a later call tries again. On success,
	 * toEdit chooses between opening a new letter and loading page 0.
	 */
	private void fetchGroupInfo(final boolean toEdit) {
		String url = UrlConst.getUrl("/zlz/class/group/getGroupInfo");
		RequestParams params = new RequestParams();
		params.put("gid", mChatId);
		OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				if (TextUtils.isEmpty(data)) {
					lv.onRefreshComplete();
					NToast.shortToast(mThis, "未找到小组信息");
				} else {
					GroupSimpleInfo info = JSON.parseObject(data, GroupSimpleInfo.class);
					if (info.classId == null) {
						lv.onRefreshComplete();
						NToast.shortToast(mThis, "未找到小组信息");
						return;
					}
					mClassId = info.classId;
					GlideUtils.loadItem(mThis, info.coverPhotoUrl, ivCover);
					if (toEdit) {
						goEdit(null);
					} else {
						fetchData(0);
					}
				}
			}

			@Override
			public void onError(String msg) {
				lv.onRefreshComplete();
				NToast.shortToast(mThis, msg);
			}
		});
	}

	private void fetchData(final int page) {
		// Shows the spinner for loads not started by a pull gesture, such as the first load and
		// reloads after editing.
		if (!lv.isRefreshing()) {
			lv.setRefreshing();
		}
		// The class id is resolved from the group first; the list is loaded once it is known
		if (mClassId == null) {
			fetchGroupInfo(false);
		} else {
			String url = UrlConst.getUrl("/zlz/job/homeletter/myLetterList");
			RequestParams params = new RequestParams();
			params.put("pageIndex", page);
			params.put("pageSize", 20);
			params.put("classId", mClassId);
			OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
				@Override
				public void onSuccess(String data) {
					lv.onRefreshComplete();
					PageResultTemplate<HomeLetterInfo> res = JSON.parseObject(data,
							new TypeReference<PageResultTemplate<HomeLetterInfo>>() {
							});
					// Drops out-of-order responses. For example, with mCurPage at 2, page 3 is
					// accepted, but a second page-3 response arriving after mCurPage became 3 is
					// ignored. Page 0 always wins and clears the list first.
					if (page <= 0 || page == (mCurPage + 1)) {
						if (page == 0) {
							mDataList.clear();
						}
						mCurPage = page;
						if (res.pageData != null) {
							mDataList.addAll(res.pageData);
						}
						mAdapter.notifyDataSetChanged();
						// Pages are zero-based. With pageCount 3, loading page 2 gives 3 <= 3 and
						// disables pull-up, while page 1 gives 3 <= 2, which keeps both
						// directions.
						if (res.pageCount <= page + 1) {
							lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lv.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// The empty view lives in the activity's content view, not in the list
						// header, and is shown only when the adapter reports no rows.
						ViewHolder holder = ViewHolder.get(mThis, mContentView);
						holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
					}
				}

				@Override
				public void onError(String msg) {
					NToast.shortToast(mThis, msg);
				}

				@Override
				public void onDone() {
					lv.onRefreshComplete();
				}
			});
		}
	}

	private class LetterAdapter extends CommonAdapterV2<HomeLetterInfo> {
		public LetterAdapter(Context mContext) {
			super(mContext);
		}

		public LetterAdapter(Context mContext, List<HomeLetterInfo> mData) {
			super(mContext, mData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_letter, position);
			final HomeLetterInfo data = getItem(position);
			holder.setText(R.id.tv_content, data.title);
			holder.setText(R.id.tv_time, TimeUtils.s_format_cn.format(new Date(data.createTime)));
			// Rows are recycled, so both buttons are hidden first and one is shown again by
			// status; the row click listener is likewise replaced on every bind.
			holder.setVisible(R.id.btn_edit, false);
			holder.setVisible(R.id.btn_share, false);
			ImageView iv = (ImageView) holder.getView(R.id.iv_pic);
			// Every row shows the current user's avatar, not one read from the letter.
			GlideUtils.loadHead(mThis, ZlzUtils.getUser().avatar, iv);
			// Status 0 rows get the draft label and an edit button and reopen the editor; any
			// other status opens the detail screen by letter id.
			if (data.status == 0) {
				holder.setVisible(R.id.btn_edit, true);
				holder.setVisible(R.id.tv_draft, true);
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goEdit(data);
					}
				});
			} else {
				holder.setVisible(R.id.btn_share, true);
				holder.setVisible(R.id.tv_draft, false);
				holder.setOnClickListener(R.id.btn_share, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZlzShareUtils.shareHomeLetter(mThis, data, 1);
					}
				});
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mThis, HomeLetterDetailActivity.class).putExtra("letter_id", data.id));
					}
				});
			}
			return holder.getConvertView();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_create) {
			// The class id may not be known yet; fetchGroupInfo(true) resolves it and then opens
			// the editor.
			if (mClassId == null) {
				fetchGroupInfo(true);
			} else {
				goEdit(null);
			}
		}
	}

	/**
	 * A null info tells the editor to build a new letter for mClassId; a non-null one is passed
	 * along for editing.
	 */
	private void goEdit(HomeLetterInfo info) {
		startActivityForResult(
				new Intent(mThis, HomeLetterEditActivity.class).putExtra("classId", mClassId).putExtra("letter_info",
						info),
				REQ_CODE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A save or a submit in the editor reloads the list from page 0, so a changed draft status
		// or title is shown.
		if (resultCode == RESULT_OK && requestCode == REQ_CODE_EDIT) {
			fetchData(0);
		}
	}
}
