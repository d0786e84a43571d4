/*
 * Loads the class students returned by getStudentList with its third argument "true" and shows
 * them as an always-expanded grouped list in a pull-to-refresh scroll view. Loading waits for
 * visibility: onVisible sends GET_STUDENT_ONLINE only after setUserVisibleHint has reported the
 * fragment visible and the view exists, and only until the first successful reply clears
 * isRefresh. Pull-down always reloads. doInBackground makes the blocking Retrofit call and
 * onSuccess refills the adapter, then dealUserRes and fetchUsers resolve the listed user ids from
 * the local user table on a second async task.
 */
package cn.org.renreto.lib.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.StudyOnLineAdapter;
import cn.org.renreto.lib.common.async.AsyncTaskManager;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.OnDataListener;
import cn.org.renreto.lib.db.dao.SimpleUserInfoDao;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.StudentListResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.FloatingListView;
import cn.org.renreto.lib.widget.WrapperExpandableListAdapter;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class StudyOnLineFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private View fragmentView;

	private FloatingListView mList;
	private StudyOnLineAdapter mAdapter;
	private final int GET_STUDENT_ONLINE = 1012;
	private LinearLayout ll_empty;
	private Button enroll_btn;
	private TextView txt_empty;
	private ImageView iv_empty;

	private PullToRefreshScrollView refreshScrollView;
	private LinearLayout progress_lay;

	/**
	 * Set by setUserVisibleHint and never reset, so once the page has been shown it stays counted
	 * as visible.
	 */
	private boolean isVisible = false;
	/**
	 * Cleared by the first successful reply, after which onVisible stops loading; pull-down
	 * refresh does not check it.
	 */
	private boolean isRefresh = true;

	public String classId = "";
	public String classCourseId = "";

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_study_line, container,
				false);
		// Read here, before onVisible, because a request started at this point already needs
		// classId and classCourseId; getArguments() must not be null.
		Bundle args = getArguments();
		classId = args.getString("classId");
		classCourseId = args.getString("classCourseId");
		// Covers a visible hint that came before the view existed: that earlier onVisible call
		// returned on fragmentView == null, so the load is sent now.
		onVisible();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		txt_empty = (TextView) getViewById(R.id.txt_empty);
		iv_empty = (ImageView) getViewById(R.id.iv_empty);
		iv_empty.setImageResource(R.drawable.icon_empty);
		txt_empty.setText("暂无在线学员");

		enroll_btn = (Button) getViewById(R.id.enroll_btn);
		enroll_btn.setVisibility(View.GONE);

		refreshScrollView = (PullToRefreshScrollView) getViewById(R.id.pullscrollview);
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(this);

		progress_lay = (LinearLayout) getViewById(R.id.progress_lay);

		mList = (FloatingListView) getViewById(R.id.fragment_list);
		mList.setChildDivider(new ColorDrawable(getResources().getColor(
				R.color.lib_bg_color)));
		mList.setGroupIndicator(null);
		mAdapter = new StudyOnLineAdapter(getActivity());
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
				mAdapter);
		mList.setAdapter(wrapperAdapter);
		// Returning true consumes the click, so headers cannot be collapsed or expanded by
		// tapping; only onSuccess and operateGroup change them.
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * isExpand is the group's current state, so the call toggles it: operateGroup(true, 0)
	 * collapses group 0.
	 */
	public void operateGroup(boolean isExpand, int position) {
		if (isExpand) {
			mList.collapseGroup(position);
		} else {
			mList.expandGroup(position);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		try {
			RetrofitAction action = new RetrofitAction(getActivity());
			switch (requestCode) {
			case GET_STUDENT_ONLINE:
				Call<BaseResponse<List<StudentListResponse>>> call = action
						.getStudentList(classId, classCourseId, "true");
				// body() is null for non-2xx responses, and onSuccess only ends the loading state.
				return call.execute().body();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpException(e);
		}
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// A null result leaves the list as it was and only clears the spinner and the pull
		// indicator.
		if (result == null) {
			progress_lay.setVisibility(View.GONE);
			refreshScrollView.onRefreshComplete();
			return;
		}
		switch (requestCode) {
		case GET_STUDENT_ONLINE:
			progress_lay.setVisibility(View.GONE);
			BaseResponse<List<StudentListResponse>> res = (BaseResponse<List<StudentListResponse>>) result;

			if (res.success) {
				isRefresh = false;
				if (res.getData() != null && !res.getData().isEmpty()) {
					// The id lookup runs on its own task and delivers its map to the adapter after
					// this refill.
					dealUserRes(res.getData());
					// The list is replaced, not merged, so a refresh drops groups missing from the
					// reply.
					mAdapter.removeAll();
					mAdapter.addData(res.getData());
					mAdapter.notifyDataSetChanged();
					mList.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
					// Every group is opened, since header taps cannot open them.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						mList.expandGroup(i);
					}
				} else {
					mList.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed reply keeps the old list and leaves isRefresh set, so the next visible
				// hint tries again.
				NToast.shortToast(getActivity(), res.getError());
			}
			refreshScrollView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		progress_lay.setVisibility(View.GONE);
		refreshScrollView.onRefreshComplete();
	}

	/**
	 * Flattens each group's userList into one id array, skipping null or empty lists; groups
	 * [a,b], null and [c] give [a,b,c], with duplicates kept.
	 */
	private void dealUserRes(List<StudentListResponse> list) {

		if (list != null) {
			ArrayList<String> allList = new ArrayList<>();
			for (StudentListResponse res : list) {
				if (res.getUserList() != null
						&& res.getUserList().size() != 0) {
					allList.addAll(res.getUserList());
				}
			}
			String[] idArr = new String[allList.size()];
			allList.toArray(idArr);
			fetchUsers(idArr);
		}
	}

	/**
	 * Runs on AsyncTaskManager with request code 1, apart from the fragment's own codes; the
	 * listener ignores requestCode.
	 */
	public void fetchUsers(final String[] userIds) {
		OnDataListener listener = new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode) throws HttpException {
				List<ZlzUserInfo> userList = new SimpleUserInfoDao()
						.queryForUserIdList(userIds);
				Map<String, ZlzUserInfo> m = new HashMap<String, ZlzUserInfo>();
				for (ZlzUserInfo ui : userList) {
					m.put(ui.userId, ui);
				}

				// The current user is put after the database rows, so it overrides a stored entry
				// with the same userId and is present even when not stored locally.
				if (ZlzBase.ins().curUser != null) {
					ZlzUserInfo ui = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);
					m.put(ui.userId, ui);
				}
				return m;
			}

			@Override
			public boolean onIntercept(int requestCode, Object result) {
				return false;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int requestCode, Object result) {
				Map<String, ZlzUserInfo> m = (Map<String, ZlzUserInfo>) result;
				mAdapter.setUserMap(m);
			}

			// A failed lookup is ignored; the adapter keeps its previous user map.
			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		};

		AsyncTaskManager.getInstance(mContext.getApplicationContext()).request(
				1, listener);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a true hint acts. A true hint before onCreateFragmentView sets isVisible but
		// onVisible returns on the null view; a true hint after a successful load returns on
		// isRefresh being false.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}
	}

	/**
	 * 加载数据
	 */
	private void onVisible() {
		// All three guards must pass: page seen, view inflated, and no successful load yet.
		if (!isVisible || fragmentView == null || !isRefresh)
			return;

		request(GET_STUDENT_ONLINE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads regardless of isRefresh; the reply replaces the list.
		request(GET_STUDENT_ONLINE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

}
