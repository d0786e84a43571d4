/*
 * Shows the teacher's course-ware list, returned by getTeachingList(ts, type) grouped by date, as
 * one flat list in a pull-to-refresh ListView. The fields ts and type hold the paging state:
 * refreshFragment sets them and sends GET_TEACH_LIST, doInBackground reads them, and onSuccess
 * either replaces the list (type "0") or inserts the new items at the top (type "1"). Pull-down
 * pages from the first item's courseDate and pull-up from the last item's, so each item must carry
 * the date onSuccess stamps on it. A header button opens HomeWorkReviewActivity.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.HomeWorkReviewActivity;
import cn.org.renreto.lib.adapter.TeachAdapterV2;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class TeachFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private View fragmentView;

	private PullToRefreshListView mList;
	private TeachAdapterV2 mAdapter;

	private final int GET_TEACH_LIST = 1009;
	private LinearLayout progress_lay;

	private TextView homework_btn;

	private boolean isPrepared;

	/**
	 * Date anchor and mode sent with every request; both start at "0" for the first full load.
	 */
	private String ts = "0";
	private String type = "0";

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
									 ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_teach, container,
				false);
		isPrepared = true;
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progress_lay = (LinearLayout) getViewById(R.id.progress_lay);
		mList = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		homework_btn = (TextView) getViewById(R.id.homework_btn);
		homework_btn.setOnClickListener(this);

		mAdapter = new TeachAdapterV2(getActivity());
		mList.setAdapter(mAdapter);
		mList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		mList.getLoadingLayoutProxy().setPullLabel("下拉加载历史");
		mList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
		mList.setOnRefreshListener(this);

		// Argument order is type, then ts.
		refreshFragment("0", "0");

		NoDataView.setViewData(getActivity(), mList,getString(R.string.no_teacher_course));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homework_btn) {
			Intent intent = new Intent(getActivity(),HomeWorkReviewActivity.class);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		try {
			RetrofitAction action = new RetrofitAction(getActivity());
			switch (requestCode) {
				case GET_TEACH_LIST:
					Call<BaseResponse<TeachCourseResponseV2>> call = action
							.getTeachingList(ts, type);
					// Retrofit's body() is null for a non-2xx reply, which onSuccess handles by
					// only ending the loading state.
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
		if (result == null) {
			progress_lay.setVisibility(View.GONE);
			mList.onRefreshComplete();
			return;
		}

		switch (requestCode) {
			case GET_TEACH_LIST:
				BaseResponse<TeachCourseResponseV2> res = (BaseResponse<TeachCourseResponseV2>) result;
				progress_lay.setVisibility(View.GONE);
				mList.onRefreshComplete();
				if (res.success) {
					if (res.data != null) {
						List<TeachCourseResponseV2.CourseByDateVO> dateList = res.data.dataList;
						if (dateList != null) {
							List<TeachCourseResponseV2.TeachCourseWareV2> courseWareV2List = new ArrayList<>();
							for (TeachCourseResponseV2.CourseByDateVO dateVO : dateList) {
								if (dateVO.courseWareList != null) {
									for (TeachCourseResponseV2.TeachCourseWareV2 courseWareV2 : dateVO.courseWareList) {
										// The flat list loses the grouping, so each item keeps its
										// group's date for the pull handlers to read as ts.
										courseWareV2.courseDate = dateVO.courseDate;
									}
									courseWareV2List.addAll(dateVO.courseWareList);
								}
							}
							// Type "1" results are reversed and put at position 0: groups d1 with
							// [a,b] and d2 with [c] flatten to [a,b,c], and [c,b,a] then goes
							// above the current first item.
							if ("1".equals(type)) {
								Collections.reverse(courseWareV2List);
								mAdapter.addData(0, courseWareV2List);
								mAdapter.notifyDataSetChanged();
							} else {
								// Any other type replaces the whole list and scrolls back to the
								// top.
								mAdapter.removeAll();
								mAdapter.addData(courseWareV2List);
								mAdapter.notifyDataSetChanged();
								mList.getRefreshableView().setSelection(0);
							}
						}
					}
				} else {
					NToast.shortToast(getActivity(), res.getError());
				}
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		progress_lay.setVisibility(View.GONE);
		mList.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		type = "1";
		// With no items there is no date to page from, so the pull only ends the indicator.
		if (mAdapter.getDataSet() != null && mAdapter.getDataSet().size() > 0) {
			ts = ((TeachCourseResponseV2.TeachCourseWareV2) mAdapter.getDataSet().get(0)).courseDate + "";
			refreshFragment(type, ts);
		} else {
			mList.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		type = "0";
		// When the list is empty, ts keeps its previous value and the reply still replaces the
		// list.
		if (mAdapter.getDataSet() != null && mAdapter.getDataSet().size() > 0) {
			ts = ((TeachCourseResponseV2.TeachCourseWareV2) mAdapter.getDataSet()
					.get(mAdapter.getDataSet().size() - 1)).courseDate
					+ "";
		}
		refreshFragment(type, ts);
	}

	public void refreshFragment(String currentType, String time){
		// The fields are set before request because doInBackground reads them rather than taking
		// parameters.
		type = currentType;
		ts = time;
		request(GET_TEACH_LIST);
	}

	@Override
	public void refreshFragment() {
		// Resets paging to the first full load, as in onActivityCreated.
		refreshFragment("0","0");
	}
}
