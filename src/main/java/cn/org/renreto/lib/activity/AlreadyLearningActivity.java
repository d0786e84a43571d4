package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.SimpleExpandableListViewAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.LearningCourseResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshExpandableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Shows the learned courseware of the course whose courseId comes from the intent. Every group is
 * kept expanded, and pulling down reloads the list.
 */
public class AlreadyLearningActivity extends BaseActivity implements
		OnRefreshListener2<ExpandableListView> {

	private PullToRefreshExpandableListView refreshView;
	private ExpandableListView mList;
	private SimpleExpandableListViewAdapter mAdapter;
	private final int GET_LEARN_DETAIL = 1008;
	private String mCourseId;
	private final int WRITE_HOMEWORK_CODE = 8003;
	private String mCoursewareId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_learn);
		initView();
	}

	private void initView() {
		tv_title.setText("已学习课程");

		refreshView = (PullToRefreshExpandableListView) getViewById(R.id.fragment_list);
		refreshView.setMode(Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(this);

		mList = refreshView.getRefreshableView();
		mAdapter = new SimpleExpandableListViewAdapter(this, this);
		mList.setAdapter(mAdapter);
		mList.setChildDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		mList.setGroupIndicator(null);
		// Returning true consumes group clicks, so tapping a header never toggles it. Groups
		// change only through operateGroup.
		mList.setOnGroupClickListener(new OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return true;
			}
		});
		// Read before the first request. A missing extra is passed to learnDetails as null.
		mCourseId = getIntent().getStringExtra("courseId");
		request(GET_LEARN_DETAIL);
	}

	/**
	 * isExpand is the group's current state, and the group is switched to the opposite state.
	 */
	public void operateGroup(boolean isExpand, int position) {
		if (isExpand) {
			mList.collapseGroup(position);
		} else {
			mList.expandGroup(position);
		}
	}

	//考核课件做作业
	public void writeHomework(CoursewareInfo data) {
		mCoursewareId = data.getCoursewareId();
		Intent intent = new Intent(AlreadyLearningActivity.this,
				DoHomeWorkActivity.class);
		intent.putExtra("from", "studentFragment");
		intent.putExtra("classCourseId", data.getId());
		intent.putExtra("courseware",data);
		startActivityForResult(intent, WRITE_HOMEWORK_CODE);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		try {
			RetrofitAction action = new RetrofitAction(AlreadyLearningActivity.this);
			switch (requestCode) {
				case GET_LEARN_DETAIL:
					Call<BaseResponse<LearningCourseResponse>> call1 = action.learnDetails(mCourseId);
					// Retrofit's body() is null for non-2xx responses, and onSuccess then returns
					// before any list update.
					return call1.execute().body();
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
			refreshView.onRefreshComplete();
			return;
		}
		switch (requestCode) {
			case GET_LEARN_DETAIL:
				BaseResponse<LearningCourseResponse> res1 = (BaseResponse<LearningCourseResponse>) result;
				if (res1.success) {
					if (res1.getData() != null) {
						// The single response object is wrapped as a one-element list for the
						// adapter.
						List<LearningCourseResponse> data = new ArrayList<LearningCourseResponse>();
						data.add(res1.getData());
						mAdapter.addData(data);
						mAdapter.notifyDataSetChanged();
						// Expanding after notifyDataSetChanged makes getGroupCount reflect the new
						// data.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							mList.expandGroup(i);
						}
					}
				} else {
					NToast.shortToast(this, res1.getError());
				}
				refreshView.onRefreshComplete();
				// The empty view also appears after an error response when nothing was loaded
				// before.
				if (mAdapter.getGroupCount() == 0) {
					NoDataView.setViewData(this, refreshView, "暂无已学习课程");
				}
				break;
		}
	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// Without this, a failed pull-down leaves the refresh indicator spinning.
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {
		request(GET_LEARN_DETAIL);
	}

	/**
	 * Left empty because Mode.PULL_FROM_START never triggers a pull-up.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {
	}

}
