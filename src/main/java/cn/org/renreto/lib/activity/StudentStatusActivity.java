/*
 * Shows a class's students on two tabs, offline and online, and polls the server every 30 seconds
 * while the screen is visible. Both fragments get the same bundle of classId and classCourseId. A
 * Timer task posts message 1 to a main-thread Handler, which issues GET_ONLINE_COUNT.
 * doInBackground turns each request code into a blocking Retrofit call, and onSuccess inspects
 * only the start-learning result. onStop cancels polling and may report LEARN_END. onRestart
 * reports GET_LEARN_START and builds a fresh Timer, because a cancelled Timer cannot take new
 * tasks.
 */
package cn.org.renreto.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.TabPagerAdapter;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.fragment.StudyOffLineFragment;
import cn.org.renreto.lib.fragment.StudyOnLineFragment;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.model.StartLearningResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.widget.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/**
 * 班级学员--状态详情
 */
public class StudentStatusActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    StudyOffLineFragment offLineFragment;
    StudyOnLineFragment onLineFragment;
    private List<Fragment> fragmentList;
    private TabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip slidingtab;
    private ViewPager viewPager;
    Timer timer;
    private MyTimerTask task;
    public Map<String, ZlzUserInfo> userMap;

    //开始学习:1010，在线学员:1011，结束学习:1025
    private final int GET_LEARN_START = 1010, GET_ONLINE_COUNT = 1011, LEARN_END = 1025;
    /**
     * The empty defaults are replaced in initView by intent extras, and getStringExtra gives null
     * for any extra the caller left out.
     */
    public String classId = "", classCourseId = "", learnRecordId = "";
    /**
     * Sent with every online-count poll.
     */
    boolean isLearning = false;
    /**
     * True means onStop should report the end of learning. An exit through the back key or the
     * title button clears it, and onRestart sets it again.
     */
    private boolean isEndLearn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabstrip);
        initView();
        task = new MyTimerTask();
        timer = new Timer();
        // The first poll comes after 1 s, then one every 30 s, on the Timer's own background
        // thread.
        timer.schedule(task, 1000, 30000);
    }

    private void initView() {
        tv_title.setText("学员状态");
        btn_left.setOnClickListener(this);

        classCourseId = getIntent().getStringExtra("classCourseId");
        classId = getIntent().getStringExtra("classId");
        learnRecordId = getIntent().getStringExtra("learnRecordId");
        isLearning = getIntent().getBooleanExtra("isLearning", false);

        fragmentList = new CopyOnWriteArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("classCourseId", classCourseId);
        bundle.putString("classId", classId);
        offLineFragment = new StudyOffLineFragment();
        offLineFragment.setArguments(bundle);
        fragmentList.add(offLineFragment);
        onLineFragment = new StudyOnLineFragment();
        onLineFragment.setArguments(bundle);
        fragmentList.add(onLineFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(new String[]{"离线学员", "在线学员"});
        pagerAdapter.setFragments(fragmentList);
        viewPager = getViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count (2), so neither fragment is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        slidingtab = getViewById(R.id.slidingtab);
        slidingtab.setShouldExpand(true);
        slidingtab.setViewPager(viewPager);
        slidingtab.setIndicatorinFollowerTv(true);
        slidingtab.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // Leaving on purpose skips LEARN_END in onStop, unless ZlzUtils reports the app as
            // backgrounded.
            isEndLearn = false;
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both task and timer are cancelled so no poll fires while stopped. The cancelled Timer is
        // discarded and replaced in onRestart.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Example: pressing Home leaves isEndLearn true, so LEARN_END is sent. Pressing back sets
        // it false, so LEARN_END is sent only if isBackground also returns true.
        if (ZlzUtils.isBackground(this)||isEndLearn) {
            request(LEARN_END);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-arms the end-of-learning report for the next stop.
        isEndLearn = true;
        //开始学习
        request(GET_LEARN_START);

        task = new MyTimerTask();
        timer = new Timer();
        timer.schedule(task, 1000, 30000);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Runs off the main thread, so it only posts what=1 and leaves the request to the Handler.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //定时执行程序
                    request(GET_ONLINE_COUNT);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public Object doInBackground(int requestCode) throws HttpException {
        // Each call runs synchronously with execute(). An IOException is rethrown as
        // HttpException, and a non-2xx response yields a null body from Retrofit.
        try {
            RetrofitAction action = new RetrofitAction(this);
            Call<BaseResponse<StartLearningResponse>> call;
            switch (requestCode) {
                case GET_LEARN_START:
                    call = action.getLearnStart(classCourseId);
                    return call.execute().body();
                case LEARN_END://结束学习
                    Call<BaseResponse> call2 = action.learnEnd(classCourseId, learnRecordId);
                    return call2.execute().body();
                case GET_ONLINE_COUNT:
                    //班级在线学员
                    Call<BaseResponse<ComResponse>> call3 = action.getOnLineCount(classCourseId, learnRecordId, isLearning);
                    return call3.execute().body();
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e);
        }
        // Reached only for an unknown request code.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Null results are ignored. LEARN_END and online-count responses are not used here, and
        // only a failed start-learning response shows its error text.
        if (result != null) {

            switch (requestCode) {
                case GET_LEARN_START:
                    BaseResponse<StartLearningResponse> res = (BaseResponse<StartLearningResponse>) result;
                    if (!res.success) {
                        NToast.shortToast(this, res.getError());
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The switch reads the event's key code. The method returns super's result, so default key
        // handling still runs after finish().
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:  //返回
                isEndLearn = false;
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
