/*
 * Shows a learner's home screen: today's lessons in a list, the learner's study groups as
 * ViewPager pages, and recommended homework comments for the group now on screen. onResume reloads
 * today's courses and requests the course status, and pull-to-refresh reloads the courses only.
 * fetchTodayCourse refills mGroupList and calls fetchGroupState for the visible page.
 * fetchGroupState caches per-group stats in mStateMap, which GroupAdapter reads whenever it
 * rebuilds pages. Integer request codes choose a blocking Retrofit call in doInBackground and a
 * handler in onSuccess, which sets the user role, may open a first-visit tip, and swaps the
 * content for an empty view by course status. EventBus, registered with the view and unregistered
 * when it is destroyed, delivers unread counts and user updates on the main thread.
 */
package cn.org.renreto.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.activity.ActiveListActivity;
import cn.org.renreto.lib.activity.CheckHomeWorkActivity;
import cn.org.renreto.lib.activity.DoHomeWorkActivity;
import cn.org.renreto.lib.activity.ExcellHomeWorkActivity;
import cn.org.renreto.lib.activity.FirstTipActivity;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.activity.MySignUpActivity;
import cn.org.renreto.lib.activity.NewsListActivity;
import cn.org.renreto.lib.activity.ReadLessonActivity;
import cn.org.renreto.lib.activity.SignUpCenterActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.manager.PreferencesManager;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.HomeFragGroupState;
import cn.org.renreto.lib.entity.HomeworkCommentInfo;
import cn.org.renreto.lib.entity.TodayCourse;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.entity.event.AllUnread;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CheckSignUpResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.model.UserCourseStatusResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.service.UserInfoManager;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.HomeFragmentBtn;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshScrollView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class LearnMethodFragment extends BaseFragment implements OnClickListener {
    /**
     * Request codes; doInBackground and onSuccess switch on the same values, so SIGN_UP_CHECk,
     * GET_CLASS_MANAGER and GET_COURSE_STATUS must stay distinct from one another.
     */
    private final int SIGN_UP_CHECk = 1007;
    private final int GET_CLASS_MANAGER = 1008;
    private View fragmentView;
    private ViewHolder mHolder;
    private View btn_left;
    private ImageView img_right;
    private final int GET_COURSE_STATUS = 8004;
    /**
     * Minimum gap in milliseconds between accepted taps on the message icon; lastClickTime starts
     * at 0, so the first tap always passes.
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private CurUser curUser;
    /**
     * Last status from GET_COURSE_STATUS; it stays 0 until the first answer, and the enroll button
     * treats 0 like "not signed up" and opens SignUpCenterActivity.
     */
    private int mCourseStatus;
    private PullToRefreshScrollView mScrollView;
    private LessonAdapter mLessonAdapter;
    private RecommendAdapter mRecommendAdapter;
    private ViewPager mPager;
    private GroupAdapter mGroupAdapter;
    /**
     * Taken from the class info of the status answer, then replaced by the top-level course id
     * when the status is 0.
     */
    private String mCourseId = "";
    /**
     * Backs GroupAdapter; it is cleared and refilled on every today-course answer, so pager
     * positions index straight into it.
     */
    private ArrayList<TodayCourse.TodayGroupInfo> mGroupList = new ArrayList<>();
    /**
     * Group stats keyed by group id; entries are only added or replaced, so a page shows the last
     * known numbers across refreshes until a newer answer arrives.
     */
    private Map<String, HomeFragGroupState> mStateMap = new HashMap<>();

    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_learn_method,
                container, false);
        mHolder = ViewHolder.get(mContext, fragmentView);
        // Registered here and unregistered in onDestroyView, so each created view gets exactly one
        // registration and events stop once the views are gone.
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: the pager, both adapters and the empty view it sets up are used by
        // onResume and by every network callback.
        initView();

        MobclickAgent.setDebugMode(true);
        // Automatic activity duration tracking is turned off; this fragment reports its own
        // MobclickAgent pause and resume in onPause and onResume.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext,
                MobclickAgent.EScenarioType.E_UM_NORMAL);


        // Kept for the sign-up check handler, which stores a preference keyed by this user's id.
        curUser = ZlzBase.ins().mKdAction.getCurUser();
        SpUtils.getUser();

        //获取用户等级
        request(GET_CLASS_MANAGER);
    }

    private View empty_view;
    private TextView txt_empty;
    private Button enroll_btn;

    /**
     * Looks up every view once, wires the pager, lists, empty view and click targets, and stores
     * the views in fields that later callbacks use without null checks.
     */
    private void initView() {
        mHolder.setImageResource(R.id.iv_jieqi, ZlzUtils.getTodayHeader());
        btn_left = getViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        img_right = (ImageView) getViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.icon_message);
        img_right.setOnClickListener(this);

        mPager = (ViewPager) fragmentView.findViewById(R.id.view_pager);
        mGroupAdapter = new GroupAdapter();
        mPager.setAdapter(mGroupAdapter);
        ListView lvLesson = (ListView) mHolder.getView(R.id.lv_lesson);
        mLessonAdapter = new LessonAdapter(mActivity);
        lvLesson.setAdapter(mLessonAdapter);
        ListView lvRecommend = (ListView) mHolder.getView(R.id.lv_recommend_homework);
        mRecommendAdapter = new RecommendAdapter(mActivity);
        lvRecommend.setAdapter(mRecommendAdapter);


        // On each page change the arrows are redrawn and the stats for the newly shown group are
        // fetched, so only groups the user actually views get a request.
        mPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshArrow();

                // The size check skips a selection event whose position lies past a list that has
                // just shrunk.
                if (mGroupList.size() > position) {
                    TodayCourse.TodayGroupInfo group = mGroupList.get(position);
                    fetchGroupState(group);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        empty_view = mHolder.getView(R.id.ll_empty);
        txt_empty = (TextView) empty_view.findViewById(R.id.txt_empty);
        enroll_btn = (Button) empty_view.findViewById(R.id.enroll_btn);
        // Routes by the last course status: 0 or 5 open the sign-up center, 1 or 2 open the user's
        // own sign-up, and any other value does nothing.
        enroll_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (mCourseStatus == 0 || mCourseStatus == 5) {//未报名,或者可以重新报名
                    startActivity(new Intent(mActivity, SignUpCenterActivity.class));
                } else if (mCourseStatus == 1 || mCourseStatus == 2) {
                    startActivity(new Intent(mActivity, MySignUpActivity.class));
                }
            }
        });

        mHolder.getView(R.id.tv_recommend_title).setOnClickListener(this);
        mHolder.getView(R.id.iv_news_more).setOnClickListener(this);

        ZlzBase.ins().mKdAction.requireAllUnread();

        mScrollView = (PullToRefreshScrollView) mHolder.getView(R.id.scroll_view);
        // Pull-to-refresh reloads today's courses only; the course status is re-queried only in
        // onResume.
        mScrollView.setOnRefreshListener(refreshListener);
    }

    /**
     * fetchTodayCourse ends the refresh indicator in its onDone callback.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            fetchTodayCourse();
        }
    };

    /**
     * One handler for the header icons and section links, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.active_iv_more) {
            // 更多的点击事件
            Intent intent = new Intent(getActivity(),
                    ActiveListActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_news_more) {
            startActivity(new Intent(getActivity(), NewsListActivity.class));
        } else if (id == R.id.tv_recommend_title) {
            startActivity(new Intent(getActivity(), ExcellHomeWorkActivity.class));
        } else if (id == R.id.img_right) {
            // Debounce example: with lastClickTime 4500, a tap at 5000 (gap 500) is ignored, and a
            // tap at 5600 (gap 1100) opens the chat list and sets lastClickTime to 5600; ignored
            // taps leave the window unchanged.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                ZlzBase.ins().mKdAction.goChatList();
            }
        } else if (id == R.id.btn_left) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * Requests one group's homework stats by class id and group id, caches the answer under the
     * group id and, when that group is the one on screen, also fills the recommend list from it.
     */
    private void fetchGroupState(final TodayCourse.TodayGroupInfo group) {
        String url = UrlConst.getUrl("/zlz/job/homework/statsByUser");
        RequestParams params = new RequestParams();
        params.put("classId", group.classId);
        params.put("groupId", group.id);
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                HomeFragGroupState res = JSON.parseObject(data, HomeFragGroupState.class);
                if (res != null) {
                    mStateMap.put(group.id, res);
                    // GroupAdapter returns POSITION_NONE, so this rebuilds every page and the new
                    // numbers show at once.
                    mGroupAdapter.notifyDataSetChanged();
                    // The recommend list follows only the group on screen, so answers for other
                    // groups update the cached state and nothing else.
                    int current = Math.min(mPager.getCurrentItem(), mGroupList.size() - 1);
                    // Clamp example: with the pager on item 2 and a list now holding 1 group,
                    // current becomes 0; an empty list gives -1 and the method returns.
                    if (current < 0 || !TextUtils.equals(mGroupList.get(current).id, group.id)) {
                        return;
                    }
                    // Each item in the adapter's data is stamped with the group name after the
                    // update, so the rows now shown carry the name of their group.
                    mRecommendAdapter.update(res.commentList);
                    for (HomeworkCommentInfo info : mRecommendAdapter.getData()) {
                        info.groupName = group.name;
                    }

                    // The "no homework" hint appears only when the group on screen has no
                    // recommended comments.
                    mHolder.setVisible(R.id.tv_empty_homework, mRecommendAdapter.getCount() == 0);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }
        });
    }

    /**
     * Loads today's lessons and groups, then fetches stats for the group the pager currently
     * shows.
     */
    private void fetchTodayCourse() {
        String url = UrlConst.getUrl("/zlz/class/todayCourses");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                TodayCourse res = JSON.parseObject(data, TodayCourse.class);
                mLessonAdapter.update(res.classCourses);

                mGroupList.clear();
                // A missing group list from the server leaves mGroupList empty, which hides the
                // group section below.
                if (res.groupList != null) {
                    mGroupList.addAll(res.groupList);
                }
                // Pages are rebuilt before refreshArrow reads the pager position, so the arrows
                // match the new list size.
                mGroupAdapter.notifyDataSetChanged();
                refreshArrow();
                if (mGroupList.size() > 0) {
                    int position = mPager.getCurrentItem();
                    // Clamp example: the pager on item 4 with only 2 groups returned fetches stats
                    // for group 1, the last one.
                    if (position >= mGroupList.size()) {
                        position = mGroupList.size() - 1;
                    }
                    fetchGroupState(mGroupList.get(position));
                }

                mHolder.setText(R.id.tv_date, res.date);
                // The group section shows only when there are groups; the empty-group hint needs
                // lessons but no groups, so it never shows together with the empty-lesson hint.
                mHolder.setVisible(R.id.layout_group, mGroupList.size() > 0);
                mHolder.setVisible(R.id.tv_empty_lesson, mLessonAdapter.getCount() == 0);
                mHolder.setVisible(R.id.tv_empty_group, mLessonAdapter.getCount() > 0 && mGroupList.size() == 0);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mContext, msg);
            }

            @Override
            public void onDone() {
                // Stops the pull-to-refresh indicator started by the refresh listener.
                mScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Runs the blocking Retrofit call for a request code and returns its response body, or null
     * for a code not listed here; an IOException is rethrown as HttpException.
     */
    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        Object obj = null;
        Call<BaseResponse<ComResponse>> call = null;
        Call<BaseResponse<CheckSignUpResponse>> call1 = null;
        Call<BaseResponse<UserCourseStatusResponse>> call2 = null;
        RetrofitAction retrofitAction;
        try {
            retrofitAction = new RetrofitAction(mContext);
            switch (requestCode) {
                case GET_CLASS_MANAGER:
                    call = retrofitAction.getClassManager();
                    obj = call.execute().body();
                    break;

                case SIGN_UP_CHECk:
                    call1 = retrofitAction.signUpCheck();
                    obj = call1.execute().body();
                    break;

                case GET_COURSE_STATUS: //获取当前课程状态
                    call2 = retrofitAction.getCourseStatus();
                    obj = call2.execute().body();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result, such as a missing response body, is ignored for every request code.
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case GET_CLASS_MANAGER:
                // Role 1 when the server answers "true", else 2, raised back to 1 when the stored
                // user is marked as teacher; the role is saved in the shared constant and in
                // preferences under "userRole".
                BaseResponse<ComResponse> res = (BaseResponse<ComResponse>) result;
                if (res.success) {
                    if (res.getData() != null && res.getData().getResult().equals("true")) {//是助理
                        ZlzConstants.mUserRole = 1;
                    } else {
                        ZlzConstants.mUserRole = 2;
                        ZlzUser u = SpUtils.getUser();
                        // teacher is an object Boolean, so null is checked before unboxing.
                        if (u != null && u.teacher != null && u.teacher) ZlzConstants.mUserRole = 1;
                    }
                    PreferencesManager.getInstance(getActivity()).put("userRole", ZlzConstants.mUserRole);
                } else {
                    NToast.shortToast(mContext, res.getError());
                }

                break;

            case SIGN_UP_CHECk:
                BaseResponse<CheckSignUpResponse> bean = (BaseResponse<CheckSignUpResponse>) result;
                if (bean.success) {
                    // Marks that the sign-up check has run for this user id.
                    PreferencesManager.getInstance(getActivity()).put(curUser.userId, true);
                    CheckSignUpResponse mBean = bean.data;
                    // A result of 0 with a non-empty course id opens FirstTipActivity for that
                    // course, using a fade transition.
                    if (mBean.getResult() == 0) {
                        String mCourseId = mBean.getCourseId();
                        if (!TextUtils.isEmpty(mCourseId)) {
                            startActivity(new Intent(mContext, FirstTipActivity.class).putExtra("courseId", mCourseId));
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                } else {
                    NToast.shortToast(mContext, bean.getError());
                }
                break;

            case GET_COURSE_STATUS:
                BaseResponse<UserCourseStatusResponse> res2 = (BaseResponse<UserCourseStatusResponse>) result;
                if (res2.success) {
                    mCourseStatus = res2.getData().getStatus();
                    if (res2.getData().getClassInfo() != null) {
                        mCourseId = res2.getData().getClassInfo().getCourseId();
                    }
                    // Statuses 3, 4 and 6 show the lesson content; every other status hides it and
                    // shows the empty view with text and a button chosen below.
                    if (mCourseStatus == 3 || mCourseStatus == 4 || mCourseStatus == 6) {
                        empty_view.setVisibility(View.GONE);
                        mHolder.setVisible(R.id.scroll_view, true);
                    } else {
                        mHolder.setVisible(R.id.scroll_view, false);
                        empty_view.setVisibility(View.VISIBLE);

                        if (mCourseStatus == 1) {
                            txt_empty.setText("报名审核中");
                            enroll_btn.setText("查看报名");
                            enroll_btn.setVisibility(View.VISIBLE);
                        } else if (mCourseStatus == 2) {
                            // Status 2 shows the class start date, read from the class info of the
                            // same answer.
                            txt_empty.setText("报名申请已审核\n开班日期：" + TimeUtils.getTimeDay3(res2.getData().getClassInfo().getStartDate()));
                            enroll_btn.setText("查看报名");
                            enroll_btn.setVisibility(View.VISIBLE);
                        } else if (mCourseStatus == 0 || mCourseStatus == 5) {
                            if (mCourseStatus == 0) {
                                // For status 0 the course id comes from the top level of the
                                // answer instead of the class info.
                                mCourseId = res2.getData().getCourseId();
                            }
                            txt_empty.setText("您尚未参加致良知四合院线上学习\n赶紧报名去吧！");
                            enroll_btn.setText("报名课程");
                            enroll_btn.setVisibility(View.VISIBLE);
                        } else if (mCourseStatus == 4 || mCourseStatus == 6) {
                            txt_empty.setText("暂无课程安排");
                            enroll_btn.setVisibility(View.GONE);
                        }
                    }


                }
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Both reloads run on every resume, so returning from a lesson, homework or sign-up screen
     * shows fresh lessons and status.
     */
    @Override
    public void onResume() {
        fetchTodayCourse();
        request(GET_COURSE_STATUS);

        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    /**
     * Redraws the recommend rows so each one looks up the user's name and avatar again in getView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChatUpdate(EmptyEvent.UserUpdateEvent up) {
        mRecommendAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(AllUnread e) {
        refreshUnread(e.count);
    }

    /**
     * Hides the unread badge for zero or negative counts and shows the number otherwise.
     */
    private void refreshUnread(int count) {
        TextView tv_unread_count = (TextView) mHolder.getView(R.id.tv_unread_count);
        if (count > 0) {
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText(String.valueOf(count));
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both arrows, then shows only those that have a page to move to: with 3 groups, item 0
     * shows right only, item 1 shows both, item 2 shows left only; a single group shows none.
     */
    private void refreshArrow() {
        int position = mPager.getCurrentItem();
        mHolder.setVisibility(R.id.iv_arrow_left, View.INVISIBLE);
        mHolder.setVisibility(R.id.iv_arrow_right, View.INVISIBLE);
        if (mGroupList.size() == 0) {
            return;
        }

        if (position != 0) {
            mHolder.setVisibility(R.id.iv_arrow_left, View.VISIBLE);
        }
        if (position < mGroupList.size() - 1) {
            mHolder.setVisibility(R.id.iv_arrow_right, View.VISIBLE);
        }
    }
    //------------------------------------- lesson adapter
    private class LessonAdapter extends CommonAdapterV2<CoursewareInfo> {

        public LessonAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through ViewHolder, so every button's text, visibility and
            // listener is set again on each bind.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_frag_lesson, position);
            final CoursewareInfo item = getItem(position);
            String timeStr = TimeUtils.chat_long_2_str(item.beginTime) + "-" + TimeUtils.chat_long_2_str(item.endTime);
            holder.setText(R.id.tv_name, item.name);
            holder.setText(R.id.tv_info, item.className + "\n" + timeStr);
            // The read button appears only when the lesson has a book URL; its status text comes
            // from submitVoice, where 1 means done.
            holder.setVisible(R.id.hf_btn_read, !TextUtils.isEmpty(item.bookUrl));
            holder.setVisible(R.id.hf_btn_homework, item.submitJob);
            HomeFragmentBtn btnHomework = (HomeFragmentBtn) holder.getView(R.id.hf_btn_homework);
            HomeFragmentBtn btnRead = (HomeFragmentBtn) holder.getView(R.id.hf_btn_read);
            btnRead.setInfoText(item.submitVoice == 1 ? "已完成" : "未完成");
            // When submitJob is false the homework button is hidden, so no listener or text is set
            // for it.
            if (item.submitJob) {
                btnHomework.setBtnText(item.jobStatus == 1 ? "查看作业" : "写作业");
                if (item.jobStatus == 1) {
                    btnHomework.setInfoText(String.valueOf(item.score) + "分");
                } else {
                    btnHomework.setInfoText("未提交");
                }

                btnHomework.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 0: homework not submitted yet
                        if (item.jobStatus == 0) {
                            Intent intent = new Intent(mContext, DoHomeWorkActivity.class);
                            intent.putExtra("classCourseId", item.id);
                            // A JSON round trip makes a separate CoursewareInfo to pass with the
                            // intent, so the list item itself is not handed over.
                            CoursewareInfo info = JSON.parseObject(JSON.toJSONString(item), CoursewareInfo.class);
                            intent.putExtra("from", "studentFragment");
                            intent.putExtra("courseware", info);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, CheckHomeWorkActivity.class);
                            intent.putExtra("classCourseId", item.id);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            holder.setOnClickListener(R.id.hf_btn_listen, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class status is worked out from the course date at tap time, not when
                    // the row is drawn.
                    int classStatus = TimeUtils.getClassStatus(item.courseDate);
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("classCourseId", item.id);
                    intent.putExtra("classId", item.classId);
                    intent.putExtra("classStatus", classStatus);
                    mContext.startActivity(intent);
                }
            });
            holder.setOnClickListener(R.id.hf_btn_read, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReadLessonActivity.class);
                    intent.putExtra("startData", item);
                    mContext.startActivity(intent);
                }
            });

            HomeFragmentBtn btnListen = (HomeFragmentBtn) holder.getView(R.id.hf_btn_listen);
            btnListen.setBtnText(item.passLetter ? "听分享" : "听导读");
            // Example with a 10:00 to 11:00 lesson: 09:00 shows "即将开始", 10:30 and both endpoints
            // show "正在上课", 11:30 shows "已上课".
            long currentTime = System.currentTimeMillis();
            if (currentTime < item.beginTime) {
                btnListen.setInfoText("即将开始");
            } else if (item.endTime < currentTime) {
                btnListen.setInfoText("已上课");
            } else {
                btnListen.setInfoText("正在上课");
            }
            return holder.getConvertView();
        }
    }

    //---------------------------- group adapter
    private class GroupAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-inflate all pages,
            // which is how new names and stats reach pages that are already built.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.pager_home_frag_group, container, false);
            ViewHolder holder = ViewHolder.get(mActivity, v);
            final TodayCourse.TodayGroupInfo group = mGroupList.get(position);
            holder.setText(R.id.tv_group_name, group.name);
            HomeFragGroupState state = mStateMap.get(group.id);
            // A group without cached stats shows zeros until its fetch succeeds.
            if (state == null) {
                holder.setText(R.id.tv_score, "0");
                holder.setText(R.id.tv_rate, "0");
                holder.setText(R.id.tv_rank, "0");
            } else {
                holder.setText(R.id.tv_score, String.valueOf(state.totalScore));
                // An empty submit rate is replaced with "0" in the cached state itself, not only
                // on screen.
                if (TextUtils.isEmpty(state.submitRate)) state.submitRate = "0";
                holder.setText(R.id.tv_rate, state.submitRate);
                holder.setText(R.id.tv_rank, String.valueOf(state.ranking));
            }
            // The page view itself is the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    //-------------------------- recommend adapter
    private class RecommendAdapter extends CommonAdapterV2<HomeworkCommentInfo> {
        public RecommendAdapter(Context mContext) {
            super(mContext);
        }

        /**
         * Prefixes each comment with the reviewer's name; a poster missing from UserInfoManager
         * gets a blank name and the default head image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_home_frag_recommend, position);
            final HomeworkCommentInfo info = getItem(position);

            holder.setText(R.id.tv_content, info.reviewerUserName + "点评:" + info.makeContent());
            ZlzUserInfo user = UserInfoManager.getInstance().getUserInfoForUserId(info.userId);
            String name = "";
            if (user != null) {
                name = user.name + " ";
                GlideUtils.loadHead(mContext, user.avatar, (ImageView) holder.getView(R.id.iv_head));
            } else {
                GlideUtils.loadHead(mContext, R.drawable.icon_default_head, (ImageView) holder.getView(R.id.iv_head));
            }
            holder.setText(R.id.tv_name, name);
            holder.setText(R.id.tv_time, TimeUtils.a_long_3_str(info.submitTime));
            // Opens the homework under the extra "id", a different key from the "classCourseId"
            // used by the lesson rows.
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CheckHomeWorkActivity.class);
                    intent.putExtra("id", info.homeworkId);
                    startActivity(intent);
                }
            });
            return holder.getConvertView();
        }
    }

}
