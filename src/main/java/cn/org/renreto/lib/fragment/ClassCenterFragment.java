package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.adapter.ClassCenterAdapter;
import cn.org.renreto.lib.adapter.CommonRecyclerAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.CourseStatsResponse;
import cn.org.renreto.lib.model.CourseTypeInfo;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.model.ZLZModel;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课程中心
 */

public class ClassCenterFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View fragmentView;
	private PullToRefreshListView lv;
	private ClassCenterAdapter mAdapter;
	private ViewHolder mHolder;
	private RecyclerView rcvType;
	private TypeAdapter mTypeAdapter;
	/**
	 * Empty until the type list arrives, then holds the id of the selected type. Course requests
	 * and the highlighted tab both read it.
	 */
	public String chosenTypeId;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_class_center,
				container, false);
		mHolder = ViewHolder.get(mActivity, fragmentView);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lv = (PullToRefreshListView) getViewById(R.id.refreshlistview);
		lv.setOnItemClickListener(this);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv.setOnRefreshListener(this);
		mAdapter = new ClassCenterAdapter(getActivity(), this);
		lv.setAdapter(mAdapter);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		rcvType = (RecyclerView) mHolder.getView(R.id.recycler_type);
		mTypeAdapter = new TypeAdapter(mActivity);
		rcvType.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		rcvType.setAdapter(mTypeAdapter);


		fetchTypeList();
		if (!TextUtils.isEmpty(chosenTypeId)) {
			fetchCourseList();
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void fetchTypeList() {
		String url = UrlConst.getUrl("/zlz/class/ykt/getCourseTypeList");
		RequestParams params = new RequestParams();
		OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
			@Override
			public void onSuccess(String data) {
				List<CourseTypeInfo> list = JSON.parseArray(data, CourseTypeInfo.class);
				if (list != null) {
					// The first type is chosen only when none is set, so a later reload keeps the
					// user's choice. Courses are loaded here only on that first pick.
					if (TextUtils.isEmpty(chosenTypeId) && list.size() > 0) {
						chosenTypeId = list.get(0).id;
						fetchCourseList();
					}
					mTypeAdapter.update(list);
				}
			}

			@Override
			public void onError(String msg) {
				NToast.shortToast(mActivity, msg);
			}
		});
	}

	private void fetchCourseList() {
		// With no type chosen, no request is sent.
		if (!TextUtils.isEmpty(chosenTypeId)) {
			String url = UrlConst.getUrl("/zlz/class/ykt/getCourseListByType");
			RequestParams params = new RequestParams();
			params.put("courseTypeId", chosenTypeId);
			OkHttpHelper.getInstance(mActivity).getEnqueue(url, params, new SimpleResultListenerV2() {
				@Override
				public void onSuccess(String data) {
					List<CourseStatsResponse> listData = JSON.parseArray(data, CourseStatsResponse.class);
					// A null parse result becomes an empty list, so the old type's courses are
					// still cleared.
					if (listData == null) {
						listData = new ArrayList<>();
					}
					mAdapter.removeAll();
					mAdapter.addData(listData);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String msg) {
					NToast.shortToast(mActivity, msg);
				}

				@Override
				public void onDone() {
					lv.onRefreshComplete();
				}
			});
		} else {
			lv.onRefreshComplete();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions count one row before the data (the pull-to-refresh header), so position 1 maps
		// to data index 0.
		CourseStatsResponse item = (CourseStatsResponse) mAdapter.getDataSet().get(position - 1);

		Intent mIntent = new Intent(getActivity(), ClassDetailActivity.class);
		mIntent.putExtra("id", item.getId());
		getActivity().startActivity(mIntent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshFragment();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Subscribe
	public void onEventMainThread(ZLZEvent event) {
		// 60003 carries a model with a course id and its new status. 60004 carries only a course
		// id, and that course's status is set to 0.
		if (event.what == ZLZEvent.TYPE_SINGUP_ADD) {
			ZLZModel model = event.getModel();
			String courseId = model.getCourseId();
			List<CourseStatsResponse> mList = mAdapter.getDataSet();
			for (int i = 0; i < mList.size(); i++) {
				// The event's course id must be non-null. Only the first matching row is changed.
				if (courseId.equals(mList.get(i).getId())) {
					mList.get(i).setStatus(model.getStatus());
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (event.what == ZLZEvent.TYPE_SINGUP_CANCEL) {
			String courseId = event.getValue();
			List<CourseStatsResponse> mList = mAdapter.getDataSet();
			for (int i = 0; i < mList.size(); i++) {
				if (courseId.equals(mList.get(i).getId())) {
					mList.get(i).setStatus(0);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated. Without it the bus keeps delivering
		// events to this destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void refreshFragment() {
		fetchCourseList();
	}

	private class TypeAdapter extends CommonRecyclerAdapter<CourseTypeInfo> {

		public TypeAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v= mActivity.getLayoutInflater().inflate(R.layout.item_class_center_type, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder vHolder = ViewHolder.get(mActivity, holder.itemView);
			final CourseTypeInfo item = getItem(position);
			vHolder.setText(R.id.tv_name, item.name);
			// The selected state marks the chosen type. Every row re-evaluates it after a click,
			// through notifyDataSetChanged.
			vHolder.getView(R.id.tv_name).setSelected(TextUtils.equals(chosenTypeId, item.id));
			vHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id must be set before fetchCourseList, which reads it to build the
					// request.
					chosenTypeId = item.id;
					fetchCourseList();
					notifyDataSetChanged();
				}
			});
		}
	}
}
