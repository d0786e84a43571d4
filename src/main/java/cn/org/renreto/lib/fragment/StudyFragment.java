/*
 * Shows the student's classes and their courseware in a pull-to-refresh list with floating group
 * headers. When no classes come back, it asks for the enrollment status to pick an empty-state
 * message and button. Three request codes go through doInBackground, which runs Retrofit calls
 * synchronously, and onSuccess, which casts each result back by its code: list load, course status
 * and sign-up cancel. The list reloads on resume, on pull-down, on refreshFragment and after a
 * successful cancel. writeHomework records the courseware id, which survives recreation through
 * the saved state, and a successful homework result marks that courseware's job status as 1 in
 * place.
 */
package cn.org.renreto.lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.ClassDetailActivity;
import cn.org.renreto.lib.activity.DoHomeWorkActivity;
import cn.org.renreto.lib.adapter.StudyAdapterV2;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.MyClassInfo;
import cn.org.renreto.lib.model.UserCourseStatusResponse;
import cn.org.renreto.lib.model.ZLZEvent;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.FloatingGroupExpandableListView;
import cn.org.renreto.lib.widget.NoDataView;
import cn.org.renreto.lib.widget.WrapperExpandableListAdapter;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.dialog.OnDismissListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshFloatGroupExpandListView;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class StudyFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<FloatingGroupExpandableListView> {
    private View fragmentView;

    private PullToRefreshFloatGroupExpandListView refreshFloatGroupExpandListView;
    private FloatingGroupExpandableListView mList;
    private PullToRefreshScrollView refreshScrollView;
    private StudyAdapterV2 mAdapter;
    private WrapperExpandableListAdapter wrapperAdapter;

    private LinearLayout progress_lay,ll_empty;
    private View empty_view;
    private ImageView iv_empty;
    private TextView txt_empty;
    private Button enroll_btn;

    /**
     * GET_LEARN_LIST, GET_COURSE_STATUS and SIGNUP_CANCEL are request codes for request(), and the
     * switches in doInBackground and onSuccess rely on them being distinct. WRITE_HOMEWORK_CODE is
     * used only as the activity request code.
     */
    private final int GET_LEARN_LIST = 1008;
    private int mEventType;
    private final int WRITE_HOMEWORK_CODE = 8003;
    private final int GET_COURSE_STATUS = 8004;
    private final int SIGNUP_CANCEL = 1004;

    /**
     * This is the courseware of the last homework launched. It is saved and restored so
     * onActivityResult can still match it after the fragment is recreated.
     */
    private String coursewareId;
    private boolean noDataList;

    private MessgeDialog cancelDialog;
    /**
     * Set by cancelDialog before SIGNUP_CANCEL is requested, because doInBackground reads its id.
     */
    private MyClassInfo mCancelTarget;
    private int itemPosition;

    private boolean firstRefresh = true;
    /**
     * Starts empty, so the enroll button does nothing until a status response supplies a course
     * id.
     */
    private String mCourseId = "";


    public StudyFragment(){ }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_study, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            coursewareId = savedInstanceState.getString("coursewareId");
        }

        refreshFloatGroupExpandListView = (PullToRefreshFloatGroupExpandListView) getViewById(R.id.fragment_list);
        refreshFloatGroupExpandListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshFloatGroupExpandListView.setOnRefreshListener(this);
        mList = refreshFloatGroupExpandListView.getRefreshableView();
        progress_lay = (LinearLayout) getViewById(R.id.progress_lay);

        // Child rows get a background-colored divider, and the null indicator removes the default
        // group arrow.
        mList.setChildDivider(new ColorDrawable(getResources().getColor(R.color.lib_bg_color)));
        mList.setGroupIndicator(null);
        mAdapter = new StudyAdapterV2(getActivity(), this);
        wrapperAdapter = new WrapperExpandableListAdapter(mAdapter);
        mList.setAdapter(wrapperAdapter);
        mList.expandGroup(0);

        // Returning true consumes header taps so groups do not toggle on click; expanding and
        // collapsing go through operateGroup instead.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The empty view is inflated once and attached only by the course-status branches in
        // onSuccess.
        empty_view = LayoutInflater.from(mContext).inflate(R.layout.listview_empty, null);
        iv_empty = (ImageView) empty_view.findViewById(R.id.iv_empty);
        txt_empty = (TextView) empty_view.findViewById(R.id.txt_empty);
        enroll_btn = (Button) empty_view.findViewById(R.id.enroll_btn);
        enroll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same statuses for which onSuccess shows the button. The
                // course-detail screen opens only if a course id has been received.
                if(mCourseStatus == 0 || mCourseStatus == 1 || mCourseStatus == 2 || mCourseStatus==5) {
                    if (!TextUtils.isEmpty(mCourseId)) {
                        Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                        intent.putExtra("id", mCourseId);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        mList.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
            public void onScrollFloatingGroupListener(View view, int scrollY) {
            }
        });

        // The guard avoids registering twice, which EventBus rejects with an exception; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Users whose role is not 1 load at once. Role 1 loads here only when ClassFragment.action
        // is set, and clearing it first makes that trigger fire once. onResume requests the list
        // in either case.
        if(ZlzConstants.mUserRole != 1){
            refreshFragment();
        }else {
            if(!TextUtils.isEmpty(ClassFragment.action)){
                ClassFragment.action = "";
                refreshFragment();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * isExpand is the group's current state, so a true value collapses the group and a false value
     * expands it.
     */
    public void operateGroup(boolean isExpand, int position) {
        if (isExpand) {
            mList.collapseGroup(position);
        } else {
            mList.expandGroup(position);
        }
    }

    public void writeHomework(CoursewareInfo data) {
        // Stored before launching so the result handler knows which courseware to mark.
        coursewareId = data.getCoursewareId();
        Intent intent = new Intent(mContext, DoHomeWorkActivity.class);
        intent.putExtra("from", "studentFragment");
        intent.putExtra("classCourseId", data.getId());
        intent.putExtra("courseware", data);
        startActivityForResult(intent, WRITE_HOMEWORK_CODE);
    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Each call executes synchronously, and an IOException is rethrown as HttpException. A
        // code with no case falls through and returns null.
        try {
            RetrofitAction action = new RetrofitAction(getActivity());
            switch (requestCode) {
                case SIGNUP_CANCEL:
                    Call<BaseResponse> call = action.signUpCancel(mCancelTarget.id);
                    return call.execute().body();

                case GET_LEARN_LIST:
                    Call<BaseResponse<List<MyClassInfo>>> call2 = action.getMyClassList();
                    return call2.execute().body();
                case GET_COURSE_STATUS:
                    Call<BaseResponse<UserCourseStatusResponse>> call3 = action.getCourseStatus();
                    return call3.execute().body();
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return null;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the class list.
        request(GET_LEARN_LIST);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("coursewareId", coursewareId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int requestCode, Object result) {
        // A null result is otherwise ignored, but the list request still clears its loading UI.
        // Any request code not listed in doInBackground yields null, and so can a missing body.
        if (result == null) {
            if (requestCode == GET_LEARN_LIST) {
                progress_lay.setVisibility(View.GONE);
                refreshFloatGroupExpandListView.onRefreshComplete();
            }
            return;
        }

        switch (requestCode) {
            case SIGNUP_CANCEL:
                BaseResponse res = (BaseResponse) result;

                // After a successful cancel the class list is reloaded so the cancelled class
                // drops out.
                if (res.success) {
                    NToast.shortToast(getActivity(), "取消报名成功");
                    request(GET_LEARN_LIST);
                } else {
                    NToast.shortToast(getActivity(), res.error);
                }
                break;
            case GET_LEARN_LIST:
                BaseResponse<List<MyClassInfo>> res2 = (BaseResponse<List<MyClassInfo>>) result;
                progress_lay.setVisibility(View.GONE);
                if (res2.success) {
                    // A null payload becomes an empty list so the size checks below need no null
                    // handling.
                    if (res2.getData() == null)
                        res2.setData(new ArrayList<MyClassInfo>());

                    // An empty list also starts a course-status request; the empty list is still
                    // pushed to the views below.
                    if(res2.getData().size() == 0){
                        // 显示暂无课程
                        request(GET_COURSE_STATUS);
                    }

                    List<MyClassInfo> list = res2.getData();
                    // The list view and the adapter get the same list so they stay in step.
                    mList.setDataResourse(list);
                    mAdapter.updateData(list);

                    List<CoursewareInfo> coursewareList = null;
                    // Only the first group's courseware is searched for a lesson in progress.
                    if (list.size() > 0) {
                        coursewareList = list.get(0).getCoursewareList();
                    }

                    if (coursewareList != null && coursewareList.size() > 0) {
                        // The scan stops at the first courseware whose status is 2. For example,
                        // if index 2 is the first one, it selects position 2 and then posts a
                        // small upward scroll.
                        for (int i = 0; i < coursewareList.size(); i++) {
                            // 下个课时 课程正在上课中
                             if (TimeUtils.getClassStatus(coursewareList.get(i).getCourseDate()) == 2) {
                                 // 滑动至此
                                 mList.setSelection(i);
                                 listScrollUp();
                                 break;
                             }
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                } else {
                    NToast.shortToast(getActivity(), getString(R.string.common_request_error));
                }

                // The refresh spinner ends on both the success and error branches of the list
                // response.
                refreshFloatGroupExpandListView.onRefreshComplete();
                break;
            case GET_COURSE_STATUS:
                BaseResponse<UserCourseStatusResponse> res3 = (BaseResponse<UserCourseStatusResponse>) result;
                if (res3.success){
                    // On success the data object is read directly. mCourseId comes from classInfo
                    // when present, and status 0 later overrides it with the top-level course id.
                    mCourseStatus = res3.getData().getStatus();
                    if(res3.getData().getClassInfo()!=null) {
                        mCourseId = res3.getData().getClassInfo().getCourseId();
                    }
                    /**0 无报名信息   1已报名待审核  2 已报名待开课 3 已开课（有课程安排）
                     4 已开课（但无课程安排）   5 已报名但审核被拒    6 已结课     **/
                    if(mCourseStatus == 1){
                        refreshFloatGroupExpandListView.setEmptyView(empty_view);
                        txt_empty.setText("报名审核中");
                        enroll_btn.setText("查看报名");
                        enroll_btn.setVisibility(View.VISIBLE);
                    }else if(mCourseStatus == 2){
                        refreshFloatGroupExpandListView.setEmptyView(empty_view);
                        // Status 2 reads classInfo's start date, so it relies on classInfo being
                        // present for this status.
                        txt_empty.setText("报名申请已审核\n" +"开班日期："+ TimeUtils.getTimeDay3(res3.getData().getClassInfo().getStartDate()));
                        enroll_btn.setText("查看报名");
                        enroll_btn.setVisibility(View.VISIBLE);
                    }else if(mCourseStatus == 4 || mCourseStatus == 6){
                        // Statuses 4 and 6 show a plain no-data message with no enroll button.
                        // Status 3 and any other value change nothing here.
                        NoDataView.setViewData(getActivity(), refreshFloatGroupExpandListView, "暂无课程安排");
                    }else if(mCourseStatus == 0 || mCourseStatus ==5){
                        if(mCourseStatus == 0){
                            mCourseId = res3.getData().getCourseId();
                        }
                        refreshFloatGroupExpandListView.setEmptyView(empty_view);
                        txt_empty.setText("您尚未参加致良知四合院线上学习\n赶紧报名去吧！");
                        enroll_btn.setText("报名课程");
                        enroll_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // Any failed request hides the progress layout and ends a pull refresh.
        progress_lay.setVisibility(View.GONE);
        refreshFloatGroupExpandListView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WRITE_HOMEWORK_CODE:
                // Only an OK result carrying an intent is handled. Every group is searched, and
                // the first courseware matching the stored id is set to job status 1 and redrawn
                // before returning, so at most one entry changes.
                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {
                        List<MyClassInfo> mListData = mAdapter.getmDataList();
                        if (mListData != null) {

                            List<CoursewareInfo> coursewareList = null;
                            for (int i = 0; i < mListData.size(); i++) {
                                coursewareList = mListData.get(i).getCoursewareList();
                                if (coursewareList != null && coursewareList.size() > 0) {
                                    for (int j = 0; j < coursewareList.size(); j++) {
                                        if (coursewareId.equals(coursewareList.get(j).getCoursewareId())) {
                                            coursewareList.get(j).setJobStatus(1);
                                            mAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<FloatingGroupExpandableListView> refreshView) {
        // A pull from the top reloads the class list.
        request(GET_LEARN_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<FloatingGroupExpandableListView> refreshView) {

    }

    @Override
    public void refreshFragment() {
        request(GET_LEARN_LIST);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ZLZEvent event) {
        // Both sign-up added and sign-up cancelled events recheck the enrollment status only while
        // the list has no groups, so the empty-state view follows the new status.
        if (event.what == ZLZEvent.TYPE_SINGUP_ADD) {
            event.getModel();
            if(mAdapter.getGroupCount() == 0){
                request(GET_COURSE_STATUS);
            }
        }
        else if(event.what == ZLZEvent.TYPE_SINGUP_CANCEL){
            if(mAdapter.getGroupCount() == 0){
                request(GET_COURSE_STATUS);
            }
        }
    }


    // 使listview 自动滑到当前课程
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeCallbacks(run_scroll_up);
        };
    };

    Runnable run_scroll_up = new Runnable() {
        @Override
        public void run() {
            // The check skips the scroll once the fragment is detached, since getResources needs
            // an attached fragment.
            if (isAdded()) {
                // A negative distance scrolls toward the top by the configured dimension over 100
                // ms.
                mList.smoothScrollBy(getResources().getDimensionPixelSize(R.dimen.my_class_scroll_distance) * -1, 100);
            }
        }
    };

    /**
     * Defaults to 0 until a status response arrives; the enroll button's mCourseId check covers
     * that default.
     */
    int mCourseStatus;

    public void listScrollOff() {
        handler.removeCallbacks(run_scroll_up);

    }

    public void listScrollUp() {
        // Removing any pending scroll first keeps at most one queued. The zero delay runs it on a
        // later pass of the main loop, after setSelection.
        listScrollOff();
        handler.postDelayed(run_scroll_up, 0l);
    }



    public void cancelDialog(MyClassInfo cancelTarget){
        // The target is stored first because the cancel request reads it in doInBackground.
        mCancelTarget = cancelTarget;
        cancelDialog = new MessgeDialog(getActivity(), null,
                "确定取消报名?", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only item position 0 sends the cancel request; other positions do nothing here.
                if (position == 0) {
                    request(SIGNUP_CANCEL);
                }
            }
        });
        cancelDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });

        cancelDialog.setCancelable(true);
        cancelDialog.show();
    }



}
