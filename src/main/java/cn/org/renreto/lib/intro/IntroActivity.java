/*
 * Runs the intro screen: it scales both scene layouts to the screen width, plays the first-scene
 * animation and, two seconds later, hands off to the main screen through mKdAction.goMain. While
 * the animation runs it starts the library catalogue fetch and the class-manager request, which
 * goes through doInBackground and onSuccess under the same id and stores the user role. It
 * registers with EventBus so unread-count events toggle a message dot, and unregisters in
 * onDestroy. Clicks open IntroRoomActivity for a room type or jump to the main screen with a
 * room-type bundle, and a RESULT_OK from a room closes this screen.
 */
package cn.org.renreto.lib.intro;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.async.HttpException;
import cn.org.renreto.lib.common.manager.PreferencesManager;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.entity.event.AllUnread;
import cn.org.renreto.lib.model.BaseResponse;
import cn.org.renreto.lib.model.ComResponse;
import cn.org.renreto.lib.service.RetrofitAction;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
    // ui
    private ViewHolder mHolder;

    /**
     * Request id passed to request() and matched in both doInBackground and onSuccess.
     */
    private final int GET_CLASS_MANAGER = 1008;


    //other const
    private final int REQ_CODE_ROOM = 1;

    // scene1
    private Handler mHandler = new Handler();


    /**
     * Ids of the four IntroBtnView buttons; each is also paired with its title image in onCreate.
     */
    private final int[] BTN_ID_ARR = new int[]{
            R.id.btn_class,
            R.id.btn_library,
            R.id.btn_siheyuan,
            R.id.btn_my};



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        // layout_head is inherited from BaseActivity; the intro is shown without that header.
        layout_head.setVisibility(View.GONE);

        // Cached here because linkBtnView's touch listeners look up the buttons through it.
        mHolder = ViewHolder.get(mThis, mContentView);
        // scale for big screen


        float startSize = getResources().getDimension(R.dimen.intro_start_width);
        // Factor that stretches the scenes designed at intro_start_width to the full screen, e.g.
        // a 1080 px screen and a 720 px start width give 1.5.
        float scaleS4 = CommonUtils.getScreenWidth(mThis) / startSize;
        mHolder.getView(R.id.layout_scene_first).setScaleX(scaleS4);
        mHolder.getView(R.id.layout_scene_first).setScaleY(scaleS4);
        mHolder.getView(R.id.layout_scene_second).setScaleX(scaleS4);
        mHolder.getView(R.id.layout_scene_second).setScaleY(scaleS4);

        // Animation starts before the network calls so the first scene shows at once.
        scene1Anim();

        // data
        IntroDataManager.ins().fetchLibrary();
        // The result sets ZlzConstants.mUserRole in onSuccess.
        request(GET_CLASS_MANAGER);

        // user
        ZlzBase.ins().mKdAction.broadcastLoginOk(this);
        ZlzBase.ins().mKdAction.setLogin(true);



        // Registered before requireAllUnread so an AllUnread event sent in reply can reach
        // onEventUnread.
        EventBus.getDefault().register(this);
        ZlzBase.ins().mKdAction.requireAllUnread();

        // Touching a title image restarts the ring animation of the matching button.
        linkBtnView(R.id.btn_class, R.id.iv_title_class);
        linkBtnView(R.id.btn_siheyuan, R.id.iv_title_siheyuan);
        linkBtnView(R.id.btn_library, R.id.iv_title_library);
        linkBtnView(R.id.btn_my, R.id.iv_title_my);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending runnable and message on this handler, including the
        // scheduled goMain.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Timeline: the title grows to 1.2x over 2000 ms then fades 2000–2400 ms, the cloud fades
     * 1000–1400 ms while growing to 1.3x over 1500 ms, and goMain runs at 2000 ms, as the title
     * fade begins.
     */
    private void scene1Anim() {
        // visible -- first
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        holder.setVisible(R.id.layout_scene_first, true);
        holder.setVisible(R.id.layout_scene_second, false);

        // anim
        // - title scale
        Interpolator linear = new LinearInterpolator();

        // Single-value holders animate from the view's current scale to 1.2.
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f);
        ObjectAnimator animTitleScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.v_scene1_title), pvhX1, pvhY1);
        animTitleScale.setDuration(2000);
        animTitleScale.setInterpolator(linear);
        animTitleScale.start();

        // - alpha
        ObjectAnimator animTitleAlpha = ObjectAnimator.ofFloat(holder.getView(R.id.v_scene1_title), View.ALPHA, 1f, 0f);
        animTitleAlpha.setDuration(400);
        animTitleAlpha.setStartDelay(2000);
        animTitleAlpha.setInterpolator(linear);
        animTitleAlpha.start();

        // - cloud alpha
        ObjectAnimator animCloudAlpha = ObjectAnimator.ofFloat(holder.getView(R.id.layout_scene1_cloud), View.ALPHA, 1f, 0f);
        animCloudAlpha.setDuration(400);
        animCloudAlpha.setStartDelay(1000);
        animCloudAlpha.setInterpolator(linear);
        animCloudAlpha.start();

        // - cloud scale
        PropertyValuesHolder pvhX12 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.3f);
        PropertyValuesHolder pvhY12 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.3f);
        ObjectAnimator animCloudScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene1_cloud), pvhX12, pvhY12);
        animCloudScale.setDuration(1500);
        animCloudScale.setInterpolator(linear);
        animCloudScale.start();


        // go to main

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ZlzBase.ins().mKdAction.goMain(mThis, new Bundle());
            }
        }, 2000);
    }

    /**
     * Fades in the second scene: the scene reaches full alpha over 1400 ms, the yard grows from
     * 0.7x to 1x, the button row and go-main button fade in 2000–3000 ms and the message area
     * 2800–3300 ms.
     */
    private void scene2Anim() {
        // Returns early when the content view is absent, since every lookup below goes through it.
        if (mContentView == null) {
            return;
        }
        // visible -- second
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        holder.setVisible(R.id.layout_scene_second, true);
        // Alpha is zeroed first because the animator below has only an end value and would
        // otherwise start from the current alpha.
        holder.getView(R.id.layout_scene_second).setAlpha(0);
        holder.getView(R.id.layout_scene2_btn).setAlpha(0);
        holder.getView(R.id.layout_msg).setAlpha(0);

        // anim
        // - scene alpha
        Interpolator linear = new LinearInterpolator();
        ObjectAnimator animS2Alpha = ObjectAnimator.ofFloat(holder.getView(R.id.layout_scene_second), View.ALPHA, 1f);
        animS2Alpha.setDuration(1400);
        animS2Alpha.setInterpolator(linear);
        animS2Alpha.start();

        // - yard scale
        PropertyValuesHolder pvhX21 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7f, 1f);
        PropertyValuesHolder pvhY21 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7f, 1f);
        ObjectAnimator animYardScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.iv_scene2_center_yard), pvhX21, pvhY21);
        animYardScale.setDuration(1500);
        animYardScale.setInterpolator(linear);
        animYardScale.start();

        // - btn alpha
        ObjectAnimator animBtnAlpha = ObjectAnimator.ofFloat(holder.getView(R.id.layout_scene2_btn), View.ALPHA, 0f, 1f);
        animBtnAlpha.setDuration(1000);
        animBtnAlpha.setStartDelay(2000);
        animBtnAlpha.setInterpolator(linear);
        animBtnAlpha.start();

        // - cloud scale
        PropertyValuesHolder pvhX22 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.7f, 1.3f);
        PropertyValuesHolder pvhY22 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.7f, 1.3f);
        ObjectAnimator animCloudScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene2_cloud), pvhX22, pvhY22);
        animCloudScale.setDuration(1500);
        animCloudScale.setInterpolator(linear);
        animCloudScale.start();

        // - go_main fade in
        ObjectAnimator btnAni = ObjectAnimator.ofFloat(holder.getView(R.id.btn_go_main), View.ALPHA, 0f, 1f);
        btnAni.setDuration(1000);
        btnAni.setStartDelay(2000);
        btnAni.setInterpolator(linear);
        btnAni.start();

        // - msg fade in
        ObjectAnimator animMsgAlpha1 = ObjectAnimator.ofFloat(holder.getView(R.id.layout_msg), View.ALPHA, 0f, 1f);
        animMsgAlpha1.setDuration(500);
        animMsgAlpha1.setStartDelay(2800);
        animMsgAlpha1.setInterpolator(linear);
        animMsgAlpha1.start();

        // - btn motion
        int count = 0;
        long ts = System.currentTimeMillis();
        for (int i : BTN_ID_ARR) {
            IntroBtnView view = (IntroBtnView) holder.getView(i);
            count++;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each room button and its title image lead to the same target.
        if (id == R.id.btn_class || id == R.id.iv_title_class) {
            // Opened for result so a RESULT_OK return can close the intro in onActivityResult.
            startActivityForResult(new Intent(mThis, IntroRoomActivity.class)
                    .putExtra(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_CLASS), REQ_CODE_ROOM);
        } else if (id == R.id.btn_library || id == R.id.iv_title_library) {
            startActivityForResult(new Intent(mThis, IntroRoomActivity.class)
                    .putExtra(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_LIBRARY), REQ_CODE_ROOM);
        } else if (id == R.id.btn_siheyuan || id == R.id.iv_title_siheyuan) {
            startActivityForResult(new Intent(mThis, IntroRoomActivity.class)
                    .putExtra(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_SIHEYUAN), REQ_CODE_ROOM);
        } else if (id == R.id.btn_my || id == R.id.iv_title_my) {
            Bundle b = new Bundle();
            b.putInt(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_MY);
            ZlzBase.ins().mKdAction.goMain(mThis, b);
        } else if (id == R.id.layout_msg) {
            Bundle b = new Bundle();
            b.putInt(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_CLASS);
            b.putString(IntroConst.INTENT_ACTION, IntroConst.ACTION_GO_MSG);
            ZlzBase.ins().mKdAction.goMain(mThis, b);
        } else if (id == R.id.btn_go_main) {
            Bundle b = new Bundle();
            b.putInt(IntroConst.INTENT_ROOM_TYPE, IntroConst.ROOM_TYPE_SIHEYUAN);
            ZlzBase.ins().mKdAction.goMain(mThis, b);
        }
        // Runs after every click, including ids that match no branch.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    @Override
    public Object doInBackground(int id) throws HttpException {
        try {
            RetrofitAction action = new RetrofitAction(mThis);
            Object result = null;
            switch (id) {
                case GET_CLASS_MANAGER:
                    Call<BaseResponse<ComResponse>> call = action.getClassManager();
                    Response<BaseResponse<ComResponse>> exec = call.execute();
                    result = exec.body();
                    break;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            // IOException is rethrown as HttpException, the only exception type this method
            // declares.
            throw new HttpException(e);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        if (result != null) {
            switch (id) {
                case GET_CLASS_MANAGER:
                    BaseResponse<ComResponse> res = (BaseResponse<ComResponse>) result;
                    if (res.success) {
                        // A data result equal to "true" gives role 1; otherwise role 2, raised to
                        // 1 when the stored user is flagged teacher.
                        if (res.getData() != null && res.getData().getResult().equals("true")) {
                            ZlzConstants.mUserRole = 1;
                        } else {
                            ZlzConstants.mUserRole = 2;
                            ZlzUser u = SpUtils.getUser();
                            // teacher is a nullable Boolean, so it is null-checked before
                            // unboxing.
                            if (u != null && u.teacher != null && u.teacher) {
                                ZlzConstants.mUserRole = 1;
                            }
                        }
                        // Saved under "userRole" so the role is kept beyond this in-memory value.
                        PreferencesManager.getInstance(mThis).put("userRole", ZlzConstants.mUserRole);
                    } else {
                        // On an unsuccessful response the role is left unchanged and the error
                        // text is shown.
                        NToast.shortToast(mThis, res.getError());
                    }
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the view can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(AllUnread e) {
        refreshUnread(e.count);
    }

    private void refreshUnread(int count) {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // Dot shows only for a positive count; zero or a negative value hides it.
        holder.setVisible(R.id.iv_msg_dot, count > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result keeps the intro screen open.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_ROOM) {
            finish();
        }
    }


    private void linkBtnView(final int btnId, final int otherId) {
        // The listener is attached to the title image, not the button, and sets the button's start
        // time on ACTION_DOWN.
        mHolder.getView(otherId).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                IntroBtnView btn = (IntroBtnView) mHolder.getView(btnId);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setStartTs(System.currentTimeMillis());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                // Returning false leaves the event unconsumed, so the title view's own touch and
                // click handling still runs.
                return false;
            }
        });
    }
}
