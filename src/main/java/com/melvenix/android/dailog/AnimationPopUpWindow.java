/*
 * Shows a full-screen popup that reveals a three-column grid of items and a weather panel over a
 * blurred background image. show() places the window at the top-left, runs a paired scale and
 * alpha animation on myAnimationView and the blur image, then 50 ms later fills the weather panel
 * and starts the grid's and panel's view animations. close() runs the same pair in reverse, and
 * the popup dismisses itself when the reverse scale animator ends. The mAnimationShowing flag is
 * shared by show, close, dismiss and the animation listeners, so a new open or close is ignored
 * while one is running. Weather text comes from UserPrefs when the cached value is at most an hour
 * old; otherwise it comes from a one-shot location request followed by a weather network request.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.adapter.PlusItemAdapter;
import com.melvenix.android.ui.view.MyAnimationView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetWeatherInfoRequest;
import com.galvonex.response.WeatherInfo;
import com.galvonex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Callers fill the grid with setItem and usually supply setBlurBitmap and setPoint before calling
 * show(View); each show needs a matching close or dismiss before the next show can run.
 */
public class AnimationPopUpWindow extends PopupWindow {

    /**
     * Kept as an Activity because init reads its window to measure the status bar, and the
     * location callback checks whether it is finishing before touching views.
     */
    private Activity mContext;
    /**
     * Duration in milliseconds of the AnimatorSet in startAnimation, shared by the scale and alpha
     * animators; the view animations loaded from anim resources keep their own durations.
     */
    private int mDuration = 300;
    private FrameLayout mMain;
    private FrameLayout mMask;
    private FrameLayout mContent;
    private MyAnimationView myAnimationView;
    private RecyclerView mList;
    private ImageView mBlur;
    private ImageView mClose;
    private LinearLayout mWeatherLayout;
    private TextView mWeatherLocation;
    private TextView mWeatherTemperature;
    private TextView mWeatherDate;
    private TextView mWeatherWeek;
    private TextView mWeatherEffect;
    private Animation animEnter;
    private Animation animExit;
    private Animation animWeatherViewEnter;
    private PlusItemAdapter mAdapter;
    private Animation animBGEnter;
    private Animation animBGExit;
    /**
     * Set to true when startAnimation begins or an enter or exit view animation starts, and set
     * back to false when that view animation ends or dismiss runs; show and close do nothing while
     * it is true.
     */
    private boolean mAnimationShowing = false;
    /**
     * Created on the constructing thread, so the delayed runnable in show runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    public AnimationPopUpWindow(Activity context, int width, int height) {
        super(width, height);

        mContext = context;

        // 设置PopupWindow的背景
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        // 设置PopupWindow的View
        this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.popupwindow_animation, null));
        // Style 0 turns off the window's own enter and exit transitions, leaving only the
        // animations driven in code.
        this.setAnimationStyle(0);

        // 动画加载
        animEnter = AnimationUtils.loadAnimation(mContext, R.anim.pop_animation_content_enter);
        // The grid is made visible only when its enter animation starts, because show hides it
        // before the window appears; clearing the flag at the end is what allows close to run
        // after opening.
        animEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationShowing = true;
                mList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // This fade has no listener, so it never changes mAnimationShowing.
        animWeatherViewEnter = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_mediumspeed);

        animExit = AnimationUtils.loadAnimation(mContext, R.anim.pop_animation_content_exit);
        // The exit animation only hides the grid at its end; the window itself is dismissed
        // separately by the end callback of startAnimation(false).
        animExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAnimationShowing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationShowing = false;
                mList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Must run after setContentView, because every lookup in init goes through
        // getContentView().
        init();
    }

    /**
     * Its alpha is driven by startAnimation, so the bitmap becomes fully opaque when opening
     * finishes and fades out again while closing.
     */
    public void setBlurBitmap(Bitmap bitmap) {
        mBlur.setImageBitmap(bitmap);
    }

    public void setPoint(int x, int y) {
        myAnimationView.setPoint(x, y);
    }

    /**
     * Looks up every child view once and wires the grid and click handlers; later methods assume
     * these fields are non-null.
     */
    private void init() {
        mMain = (FrameLayout) getContentView().findViewById(R.id.fl_main);
        mMask = (FrameLayout) getContentView().findViewById(R.id.fl_mask);
        mContent = (FrameLayout) getContentView().findViewById(R.id.fl_content);
        mClose = (ImageView) getContentView().findViewById(R.id.iv_close);
        mBlur = (ImageView) getContentView().findViewById(R.id.iv_blur);
        myAnimationView = (MyAnimationView) getContentView().findViewById(R.id.mv_animation_view);
        mList = (RecyclerView) getContentView().findViewById(R.id.rv_list);
        mWeatherLayout = (LinearLayout) getContentView().findViewById(R.id.ll_weather);
        mWeatherLocation = (TextView) getContentView().findViewById(R.id.tv_location);
        mWeatherTemperature = (TextView) getContentView().findViewById(R.id.tv_temperature);
        mWeatherDate = (TextView) getContentView().findViewById(R.id.tv_date);
        mWeatherWeek = (TextView) getContentView().findViewById(R.id.tv_week);
        mWeatherEffect = (TextView) getContentView().findViewById(R.id.tv_weather_effect);

        // With three columns, seven items lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mList.getContext(), 3);
        mList.setLayoutManager(gridLayoutManager);
        mAdapter = new PlusItemAdapter();
        mList.setAdapter(mAdapter);

        // 取得 StatusBar 高度
        Rect rectangle = new Rect();
        // The top of the activity's visible display frame is taken as the status bar height, and
        // its negative is used as mBlur's top margin; for example, a 72 px status bar gives a
        // margin of -72 px, shifting the image up by that much.
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        ((FrameLayout.LayoutParams) mBlur.getLayoutParams()).setMargins(0, -statusBarHeight, 0, 0);

        // The close icon and a tap on the content frame both lead to the same guarded close().
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Clearing the flag here means a popup dismissed mid-animation, by the end of the close
     * animation or from outside, does not leave a later show() blocked.
     */
    @Override
    public void dismiss() {
        mAnimationShowing = false;
        super.dismiss();
    }

    /**
     * Ignored while any open or close animation is running; the same exit animation is started on
     * both the grid and the weather panel.
     */
    public void close() {
        if (!mAnimationShowing) {
            startAnimation(false);
            mList.startAnimation(animExit);
            mWeatherLayout.startAnimation(animExit);
        }
    }

    /**
     * The anchor view only supplies the window token, since the popup is placed at fixed offsets
     * 0, 0 from the top-left; the grid is hidden first so it cannot appear before its enter
     * animation.
     */
    public void show(View view) {
        if (!mAnimationShowing) {
            mList.setVisibility(View.INVISIBLE);

            showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
            startAnimation(true);
            // startAnimation(true) has already set the flag, and it stays true through this 50 ms
            // gap until animEnter ends, so close() calls during opening are ignored.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWeatherInfo();
                    mList.startAnimation(animEnter);
                    mWeatherLayout.startAnimation(animWeatherViewEnter);
                }
            }, 50);
        }
    }

    /**
     * 判断天气时间大于1小时，网络获取
     */
    private void setWeatherInfo() {
        // The cache counts as fresh when its age is at most 3,600,000 ms, including exactly one
        // hour; for example, a value saved 30 minutes ago has an age of 1,800,000 ms and is shown
        // directly.
        if (!((new Date()).getTime() - UserPrefs.getWeatherDate() > 60 * 60 * 1000)) {
            setWeatherViewInData(UserPrefs.getWeatherTemperature(), UserPrefs.getWeatherEffect(), UserPrefs.getWeatherCity());
        } else {
            // In this path the panel is filled only if both the location callback and the weather
            // request succeed.
            requestLocation(mContext);
        }
    }

    /**
     * Appends the Celsius sign to the stored temperature, so "25" is shown as "25℃". Date and
     * weekday come from the current device time rather than from when the weather was fetched, and
     * the panel is made visible.
     */
    private void setWeatherViewInData(String temperature, String effect, String city) {
        mWeatherLocation.setText(city);
        mWeatherTemperature.setText(temperature + "℃");
        mWeatherEffect.setText(effect);
        Date date = new Date();
        // Two different DateUtils classes are used here: the imported one formats the date, and
        // the app's own one gives the weekday.
        String currentTime = DateUtils.YYYY_MM_DD_2.format(date);
        String week = com.melvenix.android.util.DateUtils.getWeek(date);
        mWeatherDate.setText(currentTime);
        mWeatherWeek.setText(week);
        mWeatherLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the entries into pairs in the map's insertion order, which LinkedHashMap keeps, so
     * that order is the order handed to the adapter; an empty map gives an empty grid.
     */
    public void setItem(LinkedHashMap<Integer, Integer> itemMap, OnItemClickListener onItemClick) {
        Iterator<Integer> iterator = itemMap.keySet().iterator();
        List<Pair<Integer, Integer>> items = new ArrayList<>();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            Pair<Integer, Integer> pair = new Pair<>(key, itemMap.get(key));
            items.add(pair);
        }
        mAdapter.setData(items);
        mAdapter.notifyDataSetChanged();
        mAdapter.setListener(onItemClick);
    }

    /**
     * Opening drives the scale from 0 to 1 and the alpha int from 255 to 0 with deceleration;
     * closing reverses both ranges with acceleration.
     */
    private void startAnimation(final boolean open) {
        // The flag is set here but not cleared when the set ends; it is cleared by the view
        // animation listeners or by dismiss.
        mAnimationShowing = true;
        ValueAnimator valueAnimator = open ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);

        if (open) {
            valueAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            valueAnimator.setInterpolator(new AccelerateInterpolator());
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                myAnimationView.setScale(currentValue);

                myAnimationView.postInvalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the closing run dismisses the popup; the opening run leaves the window
                // shown.
                if (!open) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The blur image receives 255 minus this value, so the two cross-fade: at the midpoint of
        // 128 the blur alpha is 127, and when opening ends myAnimationView has alpha 0 while the
        // blur is at 255.
        ValueAnimator alphaAnim = open ? ValueAnimator.ofInt(0xff, 0) : ValueAnimator.ofInt(0, 0xff);

        if (open) {
            alphaAnim.setInterpolator(new DecelerateInterpolator());
        } else {
            alphaAnim.setInterpolator(new AccelerateInterpolator());
        }
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentAlpha = (int) animation.getAnimatedValue();
                myAnimationView.setAlpha(currentAlpha);

                myAnimationView.postInvalidate();

                mBlur.setAlpha(0xff - currentAlpha);
            }
        });

        // play().with() starts both animators together, and setDuration applies mDuration (300 ms
        // by default) to each of them.
        AnimatorSet set = new AnimatorSet();
        set.play(valueAnimator).with(alphaAnim);
        set.setDuration(mDuration);
        set.start();
    }

    /**
     * Passed through setItem to PlusItemAdapter, which reports an int type to it.
     */
    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    /**
     * Issues a single location request; results that arrive after the activity is finishing, or
     * that have a blank province or city, are dropped without updating the panel.
     */
    private void requestLocation(Context context) {
        LocationManager.getInstance(context).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull final KDLocation location) {
                if (ActivityUtils.isActivityFinishing(mContext)) {
                    // mContext处于finishing或者destroyed状态下不执行UI更新操作
                    return;
                } else if (StringUtils.isStickBlank(location.getProvince()) || StringUtils.isStickBlank(location.getCity())) {
                    // 获取的省或者城市为空,直接返回
                    return;
                }
                boolean isRequestWeatherInfo;
                // Fetches again when the cache is older than an hour or the district differs from
                // the cached one; when reached from setWeatherInfo the cache was already stale, so
                // this branch normally requests.
                if (((new Date()).getTime() - UserPrefs.getWeatherDate() > 60 * 60 * 1000)
                        || !UserPrefs.getWeatherDistrict().equals(location.getDistrict())) {
                    // 超过一个小时或区县变化时重新获取
                    isRequestWeatherInfo = true;
                } else {
                    isRequestWeatherInfo = false;
                }

                if (isRequestWeatherInfo) {
                    GetWeatherInfoRequest getWeatherInfoRequest = new GetWeatherInfoRequest(new Response.Listener<WeatherInfo>() {
                        @Override
                        protected void onSuccess(WeatherInfo weatherInfo) {
                            if (weatherInfo != null) {
                                // Saving first restarts the one-hour window and stores
                                // location.getCity(), which is then read back from UserPrefs for
                                // display.
                                UserPrefs.setWeatherInfo(weatherInfo.getTemperature(), weatherInfo.getEffect(),
                                        weatherInfo.getCode(), location.getCity(), location.getDistrict(), (new Date()).getTime());
                                setWeatherViewInData(weatherInfo.getTemperature(), weatherInfo.getEffect(), UserPrefs.getWeatherCity());
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            // On failure only a toast with the error message is shown; the cached
                            // values stay as they were.
                            ToastUtils.showMessage(mContext, exception.getErrorMessage());
                        }
                    });
                    getWeatherInfoRequest.setProvince(location.getProvince());
                    getWeatherInfoRequest.setCity(location.getCity());
                    getWeatherInfoRequest.setDistrict(location.getDistrict());
                    NetManager.getInstance().sendRequest(getWeatherInfoRequest);
                } else {
                    setWeatherViewInData(UserPrefs.getWeatherTemperature(),
                            UserPrefs.getWeatherEffect(), UserPrefs.getWeatherCity());
                }
            }

            // Location errors are ignored, leaving the weather panel unchanged.
            @Override
            public void onError(@NonNull LocationType locationType,
                                @NonNull LocationErrorType errorType,
                                @Nullable String msg) {
            }
        });
    }
}
