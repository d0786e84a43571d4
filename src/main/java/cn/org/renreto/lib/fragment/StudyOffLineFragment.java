/*
 * Loads the class students returned by getStudentList with its third argument "false" and shows
 * them as an always-expanded grouped list inside a pull-to-refresh scroll view. onActivityCreated
 * binds the views and sends the first GET_STUDENT_OFFLINE request, and each pull-down sends it
 * again. doInBackground makes the blocking Retrofit call, and onSuccess or onFailure then updates
 * the screen. On a successful non-empty reply, dealUserRes gathers every user id and fetchUsers
 * resolves them from the local user table on a second async task, handing the map to the adapter
 * that holds the groups.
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

public class StudyOffLineFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private View fragmentView;

	private FloatingListView mList;
	private StudyOnLineAdapter mAdapter;
	/**
	 * Matched in doInBackground and onSuccess; any other request code yields a null result.
	 */
	private final int GET_STUDENT_OFFLINE = 1013;
	private LinearLayout ll_empty;
	private Button enroll_btn;
	private TextView txt_empty;
	private ImageView iv_empty;

	private PullToRefreshScrollView refreshScrollView;
	private LinearLayout progress_lay;

	private boolean isVisible = false;
	private boolean isRefresh = true;

	public String classId = "";
	public String classCourseId = "";

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_study_line, container,
				false);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments() is dereferenced directly, so the fragment must be given arguments before
		// it is attached; a missing key turns the field from "" into null, which is then sent to
		// getStudentList.
		Bundle args = getArguments();
		classId = args.getString("classId");
		classCourseId = args.getString("classCourseId");

		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		txt_empty = (TextView) getViewById(R.id.txt_empty);
		iv_empty = (ImageView) getViewById(R.id.iv_empty);
		iv_empty.setImageResource(R.drawable.icon_empty);
		txt_empty.setText("暂无离线学员");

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
		// Returning true consumes the click, so tapping a header neither collapses nor expands it;
		// only onSuccess and operateGroup change expansion.
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		request(GET_STUDENT_OFFLINE);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * isExpand is the group's current state, so the call toggles it: operateGroup(true, 2)
	 * collapses group 2, operateGroup(false, 2) expands it.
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
			case GET_STUDENT_OFFLINE:
				Call<BaseResponse<List<StudentListResponse>>> call = action
						.getStudentList(classId, classCourseId, "false");
				// Retrofit's body() is null for a non-2xx reply, which onSuccess treats as "stop
				// loading, change nothing".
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
		// A null result leaves the list and empty view untouched and only clears the spinner and
		// the pull indicator.
		if (result == null) {
			progress_lay.setVisibility(View.GONE);
			refreshScrollView.onRefreshComplete();
			return;
		}
		switch (requestCode) {
		case GET_STUDENT_OFFLINE:
			progress_lay.setVisibility(View.GONE);
			BaseResponse<List<StudentListResponse>> res = (BaseResponse<List<StudentListResponse>>) result;

			if (res.success) {
				isRefresh = false;
				if (res.getData() != null && !res.getData().isEmpty()) {
					// The id lookup starts before the adapter is refilled; its map arrives later
					// through setUserMap from its own task.
					dealUserRes(res.getData());
					// The list is replaced, not merged, so groups absent from the new reply
					// disappear.
					mAdapter.removeAll();
					mAdapter.addData(res.getData());
					mAdapter.notifyDataSetChanged();
					mList.setVisibility(View.VISIBLE);
					ll_empty.setVisibility(View.GONE);
					// Every group is opened after the data change, since header taps cannot open
					// them.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						mList.expandGroup(i);
					}
				} else {
					mList.setVisibility(View.GONE);
					ll_empty.setVisibility(View.VISIBLE);
				}
			} else {
				// On a server-side failure the previous list stays on screen and only the error
				// text is shown.
				NToast.shortToast(getActivity(), res.getError());
			}
			// Sits after both branches so the pull indicator is released whether or not the reply
			// succeeded.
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
	 * Flattens each group's userList into one id array, skipping null or empty lists; groups with
	 * [a,b], null and [c] give [a,b,c], and ids repeated across groups stay repeated.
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
	 * listener never checks requestCode.
	 */
	public void fetchUsers(final String[] userIds) {
		OnDataListener listener = new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode) throws HttpException {
				List<ZlzUserInfo> userList = new SimpleUserInfoDao()
						.queryForUserIdList(userIds);
				Map<String, ZlzUserInfo> m = new HashMap<String, ZlzUserInfo>();
				for (ZlzUserInfo ui : userList) {
					// Keyed by userId, so a repeated id keeps the last row returned.
					m.put(ui.userId, ui);
				}

				// The current user is put after the database rows, so it overrides a stored entry
				// with the same userId and is present even when not found locally.
				if (ZlzBase.ins().curUser != null) {
					ZlzUserInfo ui = new ZlzUserInfo();
					ui.avatar = ZlzBase.ins().curUser.avatar;
					ui.name = ZlzBase.ins().curUser.name;
					ui.userId = ZlzBase.ins().curUser.userId;
					ui.personId = ZlzBase.ins().curUser.personId;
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

			// A failed lookup is ignored, so the adapter keeps whatever user map it already had.
			@Override
			public void onFailure(int requestCode, int state, Object result) {

			}
		};

		AsyncTaskManager.getInstance(mContext.getApplicationContext()).request(
				1, listener);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Repeats the initial request; the reply replaces the list in onSuccess.
		request(GET_STUDENT_OFFLINE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

}
