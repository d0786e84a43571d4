/*
 * Shows one course's details: a header with name, status, term length, enrolment count and cover
 * image, above a two-tab pager with an introduction page and a question-and-answer page. onCreate
 * builds the views and pager, shows the loading dialog and requests the course whose id came in
 * the "id" extra. doInBackground fetches it with a blocking Retrofit call. onSuccess fills the
 * header, passes the course to the introduction fragment and shows the detail layout. It also
 * records whether the user manages Q&A, both in mQAManager and in the static
 * ZlzConstants.mQAManager. The dialog is closed on both success and failure.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.fragment.IntroduceFragment;
import cn.org.renreto.lib.fragment.QAFragment;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.CourseStatsResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

public class ClassDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TextView txt_class_name;
    private TextView txt_class_status;
    private TextView txt_term;
    private TextView txt_enroll;
    private ImageView cover_img;
    private TextView cover_status;
    private LinearLayout class_detail_lay;

    private ViewPager viewPager;
    /**
     * Positions of tabs that have been shown; it starts with the first tab, and onPageSelected
     * adds each newly selected one.
     */
    private HashSet<Integer> hashset;
    private List<Fragment> fragmentList;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip slidingtab;
    /**
     * Kept in a field so onSuccess can call loadData on the same introduction instance that the
     * pager holds.
     */
    public IntroduceFragment introduceFragment;
    public QAFragment qaFragment;

    public String mCourseId;
    /**
     * Request code given to request and switched on in doInBackground and onSuccess to pick out
     * this fetch.
     */
    private final int GET_COURSE_INFO = 1002;
    public String signUpClassId;
    public String mQAManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        initView();
        MobclickAgent.onEvent(this, "course_course_detail");
    }

    private void initView() {
        tv_title.setText("课堂详情");
        txt_class_name = (TextView) getViewById(R.id.txt_class_name);
        txt_class_status = (TextView) getViewById(R.id.txt_class_status);
        txt_term = (TextView) getViewById(R.id.txt_term);
        txt_enroll = (TextView) getViewById(R.id.txt_enroll);
        cover_img = (ImageView) getViewById(R.id.cover_img);
        cover_status = (TextView) getViewById(R.id.cover_status);
        class_detail_lay = (LinearLayout) getViewById(R.id.class_detail_lay);

        hashset = new HashSet<>();
        hashset.add(0);//首屏标志设置为true
        fragmentList = new CopyOnWriteArrayList<>();
        introduceFragment = new IntroduceFragment();
        qaFragment = new QAFragment();
        fragmentList.add(introduceFragment);
        fragmentList.add(qaFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Titles are listed in the same order as fragmentList, introduction first.
        pagerAdapter.setTitles(new String[]{"课堂简介", "问答"});
        pagerAdapter.setFragments(fragmentList);
        viewPager = (ViewPager) getViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps both fragments alive while the user switches tabs,
        // instead of rebuilding them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        slidingtab = (PagerSlidingTabStrip) getViewById(R.id.slidingtab);
        slidingtab.setShouldExpand(true);
        slidingtab.setViewPager(viewPager);
        slidingtab.setIndicatorinFollowerTv(true);
        slidingtab.setOnPageChangeListener(this);
        mCourseId = getIntent().getStringExtra("id");

        // The dialog stays up until onSuccess or onFailure calls cancelDialog.
        mDialog.show();
        request(GET_COURSE_INFO);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(this);
            Object data = null;
            Call<BaseResponse<CourseStatsResponse>> call;
            // Any other request code leaves data null, and onSuccess then skips it.
            switch (requestCode) {
                case GET_COURSE_INFO:
                    call = action.getCourseInfo(mCourseId);
                    // execute() blocks until the response arrives, and body() is the parsed
                    // BaseResponse; an IOException from the call is rethrown below as an
                    // HttpException.
                    data = call.execute().body();
                    break;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        cancelDialog();
        // A null result changes nothing beyond closing the dialog.
        if (result != null) {
            switch (requestCode) {
                case GET_COURSE_INFO:
                    cancelDialog();
                    BaseResponse<CourseStatsResponse> res = (BaseResponse<CourseStatsResponse>) result;
                    // When the server reports failure, its error text is shown as a toast and the
                    // detail layout is not made visible.
                    if (res.success) {
                        CourseStatsResponse mBean = res.getData();
                        if (mBean != null) {
                            txt_class_name.setText(mBean.getName());
                            updateUI(mBean.getStatus());
                            // The day count and enrolment number are made into strings and
                            // formatted into the term_str and enroll_str resources.
                            txt_term.setText(mThis.getString(R.string.term_str, "" + mBean.getDays()));
                            txt_enroll.setText(mThis.getString(R.string.enroll_str, "" + mBean.getSignUpNumbers()));
                            GlideUtils.load(this, mBean.getCoverPhotoUrl(), cover_img);
                            signUpClassId = mBean.getSignUpClassId();
                            introduceFragment.loadData(mBean);
                            class_detail_lay.setVisibility(View.VISIBLE);
                            // TextUtils.isEmpty covers both null and an empty string; then
                            // mQAManager becomes "" and the global flag false. Otherwise the flag
                            // is true only for the exact text "true", so "TRUE" or "1" also give
                            // false.
                            if (TextUtils.isEmpty(mBean.getIsQAManager()))
                            {
                                mQAManager = "";
                                ZlzConstants.mQAManager = false;
                            }
                            else {
                                mQAManager = mBean.getIsQAManager();
                                if ("true".equals(mQAManager))
                                    ZlzConstants.mQAManager = true;
                                else
                                    ZlzConstants.mQAManager = false;
                            }
                        }
                    } else {
                        NToast.shortToast(this, res.getError());
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base class's failure handling runs first, then the loading dialog is closed.
        super.onFailure(requestCode, state, result);
        cancelDialog();
    }

    /**
     * Checks for null and for a showing dialog, so a second call, as onSuccess makes, does
     * nothing.
     */
    public void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Revisiting a tab leaves the set unchanged.
        if (!hashset.contains(position)) {
            hashset.add(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the course status code to a label: 1 enrolling, 2 waiting for the class to open, 3
     * studying, 4 studied; 0, 5, 6 and any other value give "未学习". For example, status 3 shows
     * "学习中".
     */
    public void updateUI(int status) {
        String statusStr;
        if (status == 0) {
            statusStr = "未学习";
        } else if (status == 1) {
            statusStr = "报名中";
        } else if (status == 2) {
            statusStr = "待开班";
        } else if (status == 3) {
            statusStr = "学习中";
        } else if (status == 4) {
            statusStr = "已学习";
        } else if (status == 5) {
            statusStr = "未学习";
        } else if (status == 6) {
            statusStr = "未学习";
        } else {
            statusStr = "未学习";
        }
        txt_class_status.setText(statusStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics pairs this with MobclickAgent.onResume to time how long the screen is in
        // use.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
