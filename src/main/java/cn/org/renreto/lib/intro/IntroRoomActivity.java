/*
 * Plays an entry animation for one of four rooms, chosen by the "intro_type" extra, then shows a
 * paged wall of action labels that open the main screen with the chosen label. onCreate scales the
 * whole scene to the screen width, shows that room's scene and starts its zoom animation along
 * with the shared door, room and return-button animations. It then builds mActionList and calls
 * fillWall to draw the current page. The arrow buttons move curPage and redraw, a library-update
 * event refills the list for the library room, and an unread-count event toggles the message dot.
 * Bus registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.org.renreto.lib.intro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.common.manager.PreferencesManager;
import cn.org.renreto.lib.entity.event.AllUnread;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntroRoomActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Room type read from the intent, defaulting to 0. It is echoed back in every bundle passed to
     * goMain.
     */
    private int mType;
    private Handler mHandler = new Handler();
    /**
     * Zero-based index of the wall page on screen. fillWall clamps it into range, so the arrow
     * handlers may move it past either end.
     */
    private int curPage;

    /**
     * Labels shown on the wall, five per page; the label in a slot is at index curPage * 5 + slot
     * - startIndex.
     */
    private List<String> mActionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_room);
        layout_head.setVisibility(View.GONE);
        mType = getIntent().getIntExtra("intro_type", 0);
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        float originWidth = getResources().getDimension(R.dimen.intro_start_width);
        // Screen width divided by the designed width, both in pixels. For example, a 1080 px
        // screen over a 360 px dimension gives 3.0, applied to both axes so the scene keeps its
        // aspect ratio.
        float scale = CommonUtils.getScreenWidth(mThis) / originWidth;
        holder.getView(R.id.layout_scene).setScaleX(scale);
        holder.getView(R.id.layout_scene).setScaleY(scale);
        if (mType == IntroConst.ROOM_TYPE_CLASS) {
            holder.setVisible(R.id.layout_scene_class, true);
            sceneAnimClass();
            // The role is reloaded from preferences into the shared static before the labels are
            // chosen. Role 1 gets an extra leading label, so the wall holds three labels instead
            // of two.
            ZlzConstants.mUserRole = PreferencesManager.getInstance(mThis).get("userRole", 0);
            if (ZlzConstants.mUserRole == 1) {
                mActionList.add("正在授课");
            }
            mActionList.add("正在学习");
            mActionList.add("课程中心");
        } else if (mType == IntroConst.ROOM_TYPE_LIBRARY) {
            holder.setVisible(R.id.layout_scene_library, true);
            sceneAnimLibrary();
            // Library labels come from the shared IntroDataManager cache. When the cache is empty
            // a fetch is started, and onUpdateLib redraws the wall once the update event arrives.
            mActionList.addAll(IntroDataManager.ins().libraryList);
            if(mActionList.size() == 0){
                IntroDataManager.ins().fetchLibrary();
            }
        } else if (mType == IntroConst.ROOM_TYPE_SIHEYUAN) {
            holder.setVisible(R.id.layout_scene_siheyuan, true);
            mActionList.add("四合院学习法");
            sceneAnimSiheyuan();
        } else if (mType == IntroConst.ROOM_TYPE_MY) {
            holder.setVisible(R.id.layout_scene_my, true);
            // The "my" room hides the room layout and adds no labels, so fillWall takes its empty
            // branch; its scene animation ends by leaving for the main screen.
            holder.setVisible(R.id.layout_room, false);
            sceneAnimMy();
        }
        fillWall();
        EventBus.getDefault().register(this);
        // Registration on the bus comes first, so an AllUnread reply posted after this request
        // reaches onEventUnread.
        ZlzBase.ins().mKdAction.requireAllUnread();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void sceneAnimSiheyuan() {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // Despite its name, this local is a linear interpolator; the main zoom below uses an
        // accelerating one.
        Interpolator accelerateInterpolator = new LinearInterpolator();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 8.5f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 8.5f);
        // Offsets are in dp, converted by the screen density. At density 3.0, for example, the -90
        // dp lift becomes -270 px.
        PropertyValuesHolder pImgX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 24 * metrics.density);
        PropertyValuesHolder pImgY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -90 * metrics.density);
        ObjectAnimator animMainScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_siheyuan),
                pScaleX, pScaleY, pImgX, pImgY);
        // Runs from 1 s to 5 s, accelerating so that most of the zoom to 8.5x happens near the
        // end.
        animMainScale.setDuration(4000);
        animMainScale.setStartDelay(1000);
        animMainScale.setInterpolator(new AccelerateInterpolator());
        animMainScale.start();

        // The view is made visible before its fade. An ALPHA animator given only an end value
        // starts from the view's current alpha, so the layout's initial alpha decides how visible
        // it is before 5 s.
        holder.setVisible(R.id.layout_msg, true);
        ObjectAnimator animMsg = ObjectAnimator.ofFloat(holder.getView(R.id.layout_msg), View.ALPHA, 1f);
        animMsg.setDuration(500);
        animMsg.setStartDelay(3000 + 2000);
        animMsg.setInterpolator(accelerateInterpolator);
        animMsg.start();

        // common
        animCommon(R.id.iv_door_siheyuan_left, R.id.iv_door_siheyuan_right, 80);
    }

    /**
     * Zooms the class scene to 6.5x while moving it 120 dp down between 1 s and 5 s. A second
     * animator then carries it to 10x from 5 s to 5.5 s, and animCommon runs the shared door
     * timeline with a 70 degree swing.
     */
    private void sceneAnimClass() {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        Interpolator accelerateInterpolator = new LinearInterpolator();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 6.5f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 6.5f);
        PropertyValuesHolder pImgX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0 * metrics.density);
        PropertyValuesHolder pImgY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 120 * metrics.density);
        ObjectAnimator animMainScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_class),
                pScaleX, pScaleY, pImgX, pImgY);
        animMainScale.setDuration(4000);
        animMainScale.setStartDelay(1000);
        animMainScale.setInterpolator(new AccelerateInterpolator());
        animMainScale.start();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 10f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 10f);
        ObjectAnimator animMain = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_class),
                scaleX, scaleY);
        animMain.setDuration(500);
        animMain.setStartDelay(5000);
        animMain.setInterpolator(accelerateInterpolator);
        animMain.start();

        // common
        animCommon(R.id.iv_door_class_left, R.id.iv_door_class_right, 70);
    }

    /**
     * Same two-stage zoom as the class room: to 8.1x with a shift of 4 dp left and 50 dp up, then
     * on to 10x from 5 s.
     */
    private void sceneAnimLibrary() {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        Interpolator accelerateInterpolator = new LinearInterpolator();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 8.1f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 8.1f);
        PropertyValuesHolder pImgX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -4 * metrics.density);
        PropertyValuesHolder pImgY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -50 * metrics.density);
        ObjectAnimator animMainScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_library),
                pScaleX, pScaleY, pImgX, pImgY);
        animMainScale.setDuration(4000);
        animMainScale.setStartDelay(1000);
        animMainScale.setInterpolator(new AccelerateInterpolator());
        animMainScale.start();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 10f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 10f);
        ObjectAnimator animMain = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_library),
                scaleX, scaleY);
        animMain.setDuration(500);
        animMain.setStartDelay(5000);
        animMain.setInterpolator(accelerateInterpolator);
        animMain.start();

        // common
        animCommon(R.id.iv_door_library_left, R.id.iv_door_library_right, 80);
    }

    /**
     * Same two-stage zoom, to 8.1x with a shift of 2 dp right and 150 dp up. Here the end of the
     * first stage, at about 5 s, opens the main screen.
     */
    private void sceneAnimMy() {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        Interpolator accelerateInterpolator = new LinearInterpolator();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 8.1f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 8.1f);
        PropertyValuesHolder pImgX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 2 * metrics.density);
        PropertyValuesHolder pImgY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -150 * metrics.density);
        ObjectAnimator animMainScale = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_my),
                pScaleX, pScaleY, pImgX, pImgY);
        animMainScale.setDuration(4000);
        animMainScale.setStartDelay(1000);
        animMainScale.setInterpolator(new AccelerateInterpolator());
        animMainScale.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the return button has already called finish, isFinishing is true and no
                // navigation happens after the animation.
                if (!isFinishing()) {
                    Bundle b = new Bundle();
                    b.putInt("intro_type", mType);
                    ZlzBase.ins().mKdAction.goMain(mThis, b);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animMainScale.start();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 10f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 10f);
        ObjectAnimator animMain = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_scene_my),
                scaleX, scaleY);
        animMain.setDuration(500);
        animMain.setStartDelay(5000);
        animMain.setInterpolator(accelerateInterpolator);
        animMain.start();

        // common
        animCommon(R.id.iv_door_my_left, R.id.iv_door_my_right, 80);
    }

    /**
     * Shared timeline, in seconds from the call: the scene fades in over 0–1 and the room grows
     * from half to full size over 2–5. The doors swing around Y by plus and minus doorRotate
     * degrees over 2.5–3.9, the left door fades over 4–5 and the right over 4.5–5.5, and the
     * return button fades in over 5–5.5.
     */
    private void animCommon(int leftDoorId, int rightDoorId, int doorRotate) {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        Interpolator accelerateInterpolator = new LinearInterpolator();

        // Setting half scale directly keeps the room half-sized during animRoom's 2 s start delay,
        // before the animator applies its own 0.5 start value.
        holder.getView(R.id.layout_room).setScaleX(0.5f);
        holder.getView(R.id.layout_room).setScaleY(0.5f);

        // The explicit 0 start value hides the scene at once, before it fades in.
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(holder.getView(R.id.layout_scene), View.ALPHA, 0, 1f);
        animAlpha.setDuration(1000);
        animAlpha.setInterpolator(new AccelerateInterpolator());
        animAlpha.start();

        // Door左
        ObjectAnimator animDoorLeft = ObjectAnimator.ofFloat(holder.getView(leftDoorId), View.ROTATION_Y, doorRotate);
        animDoorLeft.setDuration(1400);
        animDoorLeft.setStartDelay(2500);
        animDoorLeft.setInterpolator(accelerateInterpolator);
        animDoorLeft.start();
        ObjectAnimator animDoor2 = ObjectAnimator.ofFloat(holder.getView(leftDoorId), View.ALPHA, 0);
        animDoor2.setDuration(1000);
        animDoor2.setStartDelay(4000);
        animDoor2.setInterpolator(accelerateInterpolator);
        animDoor2.start();
        // Door右
        ObjectAnimator animDoorRight = ObjectAnimator.ofFloat(holder.getView(rightDoorId), View.ROTATION_Y, -doorRotate);
        animDoorRight.setDuration(1400);
        animDoorRight.setStartDelay(2500);
        animDoorRight.setInterpolator(accelerateInterpolator);
        animDoorRight.start();
        ObjectAnimator animDoorLeft2 = ObjectAnimator.ofFloat(holder.getView(rightDoorId), View.ALPHA, 0);
        animDoorLeft2.setDuration(1000);
        animDoorLeft2.setStartDelay(4500);
        animDoorLeft2.setInterpolator(accelerateInterpolator);
        animDoorLeft2.start();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f);
        ObjectAnimator animRoom = ObjectAnimator.ofPropertyValuesHolder(holder.getView(R.id.layout_room),
                scaleX, scaleY);
        animRoom.setDuration(3000);
        animRoom.setStartDelay(2000);
        animRoom.setInterpolator(new AccelerateDecelerateInterpolator());
        animRoom.start();

        ObjectAnimator animReturn = ObjectAnimator.ofFloat(holder.getView(R.id.btn_return), View.ALPHA, 1f);
        animReturn.setDuration(500);
        animReturn.setStartDelay(3000 + 2000);
        animReturn.setInterpolator(accelerateInterpolator);
        animReturn.start();
    }

    // Shows up to five actions per page on the wall; a single page is centered.
    private void fillWall() {
        int size = mActionList.size();
        // Ceiling division by five: 0 labels give 0 pages, 5 give 1, 6 give 2 and 12 give 3.
        int pageCount = (size + 4) / 5;
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        LinearLayout layout_wall = (LinearLayout) holder.getView(R.id.layout_wall);
        // With no labels, all five slots hide their content and both arrows are hidden. The wall
        // layout must have at least five children.
        if (pageCount == 0) {
            for (int i = 0; i < 5; i++) {
                View child = layout_wall.getChildAt(i);
                child.findViewById(R.id.layout_content).setVisibility(View.INVISIBLE);
            }
            holder.setVisible(R.id.btn_left, false);
            holder.setVisible(R.id.btn_right, false);
        } else {
            // This clamping also covers a library list that shrank while a later page was shown.
            if (curPage >= pageCount) curPage = pageCount - 1;
            if (curPage < 0) curPage = 0;
            // Counts the labels from this page onward; on any page but the last it exceeds five,
            // and the loop stops at five slots. For example, with 12 labels page 1 gives 7 (slots
            // 0–4 show labels 5–9) and page 2 gives 2 (slots 0–1).
            int left = size - curPage * 5;
            int startIndex = 0;
            boolean lastHide = false;
            // A single page is centered. With 3 labels startIndex is 1 and slots 1–3 are filled;
            // with 1 label it is 2; with 5 it is 0. An even count also hides the fifth child, so
            // with 2 labels slots 1–2 sit centered among four children, and with 4 labels slots
            // 0–3 fill all four.
            if (pageCount == 1) {
                if (size % 2 == 0) lastHide = true;
                startIndex = 2 - size / 2;
            }
            holder.setVisible(R.id.btn_left, curPage == 0 ? false : true);
            holder.setVisible(R.id.btn_right, curPage < pageCount - 1);
            if (lastHide) {
                layout_wall.getChildAt(4).setVisibility(View.GONE);
            } else {
                layout_wall.getChildAt(4).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < 5; i++) {
                View child = layout_wall.getChildAt(i);
                // Slots outside the startIndex window stay empty.
                if (i >= startIndex && i < startIndex + left) {
                    child.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                    TextView titleView = (TextView) child.findViewById(R.id.tv_intro_action);
                    StringBuilder sb = new StringBuilder();
                    final String action = mActionList.get(curPage * 5 + i - startIndex);
                    // Writes the label vertically, one character per line, then drops the trailing
                    // newline, so "ab" becomes "a\nb". A null or empty label leaves the title
                    // blank.
                    if (!TextUtils.isEmpty(action)) {
                        for (char c : action.toCharArray()) {
                            sb.append(c).append("\n");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    titleView.setText(sb);
                    final IntroBtnView btn = (IntroBtnView) child.findViewById(R.id.btn_intro);
                    // The click passes the label and room type to goMain and sets RESULT_OK for
                    // whichever activity started this one.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("intro_action", action);
                            b.putInt("intro_type", mType);
                            setResult(RESULT_OK);
                            ZlzBase.ins().mKdAction.goMain(mThis, b);
                        }
                    });
                    // Records the press time on the button view when a touch starts. Returning
                    // false leaves the event unconsumed, so the click listener still fires.
                    child.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                btn.setStartTs(System.currentTimeMillis());
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            }
                            return false;
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space so the other slots
                    // do not shift. Clearing the listener stops a stale label from the previous
                    // page from being sent.
                    child.findViewById(R.id.layout_content).setVisibility(View.INVISIBLE);
                    child.setOnClickListener(null);
                }
                // With only one label, the divider is hidden in every slot.
                if (size == 1) {
                    child.findViewById(R.id.iv_divider).setVisibility(View.INVISIBLE);
                } else {
                    child.findViewById(R.id.iv_divider).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_left) {
            curPage--;
            fillWall();

        } else if (i == R.id.btn_right) {
            curPage++;
            fillWall();

        } else if (i == R.id.btn_msg) {
            Bundle b = new Bundle();
            b.putInt("intro_type", IntroConst.ROOM_TYPE_CLASS);
            b.putString("intro_action", "消息");
            setResult(RESULT_OK);
            ZlzBase.ins().mKdAction.goMain(mThis, b);

        } else if (i == R.id.btn_return) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLib(final EmptyEvent.IntroLibraryUpdateEvent e) {
        if (mType == IntroConst.ROOM_TYPE_LIBRARY) {
            mActionList.clear();
            mActionList.addAll(IntroDataManager.ins().libraryList);
            fillWall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnread(final AllUnread e) {
        refreshUnread(e.count);
    }

    /**
     * The dot shows only for a positive count; zero or a negative count hides it.
     */
    private void refreshUnread(int count) {
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        holder.setVisible(R.id.iv_msg_dot, count > 0);
    }
}
