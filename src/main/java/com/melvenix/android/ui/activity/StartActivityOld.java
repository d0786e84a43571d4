/*
 * Runs the launch screen: it stops on very low internal storage or on listed device models, reads
 * parameters passed by another app, and loads stored OAuth tokens. It then asks for runtime
 * permissions before showing a splash image, a cached or downloaded index ad, or the company name
 * and logo. Two AtomicBoolean gates, taskDone and countDone, are set on the main thread by timers,
 * the ad task, a delayed handler message and the ad page's result. One CancelableThread polls them
 * and calls gotoWhere once both are true. gotoWhere runs pending upgrade steps for logged-in users
 * and routes to the welcome, login, migration or main screen.
 */
package com.melvenix.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.KDImageLoadListener;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.CancelableThread;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.UpgradTo30;
import com.melvenix.android.update.UpgradTo509;
import com.melvenix.android.update.UpgradTo608;
import com.melvenix.android.update.UpgradTo700;
import com.melvenix.android.update.UpgradTo701;
import com.melvenix.android.update.UpgradTo810;
import com.melvenix.android.update.upgradTask;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AdsManager;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.SchemeControl;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.config.EnvConfig;
import com.galvonex.ui.activity.DataMigrateActivity;
import com.galvonex.utils.CommonAdsUtils;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.ShortcutUtil;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.commons.lang3.StringUtils;

public class StartActivityOld extends KDBaseActivity {


    /**
     * Target of a click on the ad image, copied from the chosen ad's detailUrl; clickAd does
     * nothing while it is blank.
     */
    private String adUrl;

    /**
     * Values read from the launching Intent's extras by getIntentFromThirdPartApp and used by
     * checkFromThirdPartApp and gotoWhere.
     */
    private String paramThirdToken;
    private String mUserName;
    private String paramSource;
    /**
     * Stored OAuth token pair, loaded by initParams before checkFromThirdPartApp compares them.
     */
    private String token;
    private String tokenSecret;

    private ImageView iv_ad;
    private ImageView iv_ad_full;
    private ImageView bottomView;
    private LinearLayout ll_show_company_logo_and_name;
    private TextView tv_company_name;
    private ImageView iv_company_logo;

    /**
     * Gate that is true when no extra wait is needed; it is cleared only on the old-splash path
     * for a logged-out user and set again 999 ms later by the handler.
     */
    private AtomicBoolean taskDone = new AtomicBoolean(true);
    /**
     * Gate that starts false and is set when the splash countdown, the ad task failure, the logo
     * display or the ad page's result allows leaving this screen.
     */
    private AtomicBoolean countDone = new AtomicBoolean(false);
    /**
     * Polling thread built once by gotoWhereInThread; it stays non-null so later calls do not
     * start a second one, and onDestroy cancels and clears it.
     */
    private CancelableThread mWorkThread;

    /**
     * Placeholder resource id passed to the image loader; the full-screen branches set it to 0.
     */
    private int adResourceId = 0;
    /**
     * Resource type of the displayed ad; -1 means no ad data was found, which onFinish uses to
     * skip the type 2/5 branch.
     */
    private int adResouceType = -1;//默认-1不好判断显示啥APP

    private static final int OPERATION_SMS_TXT = 16;
    /**
     * Evaluates to 17, so it never collides with the tick message code 16.
     */
    private static final int OPERATION_KEEP_STAY = OPERATION_SMS_TXT + 1;
    /**
     * Request code for the ad page; onActivityResult uses it to resume navigation after the user
     * returns.
     */
    private static final int REQ_CODE_AD = 3;

    private CountDownTimer countDownTimer;

    private CountDownTimer logoViewDownTimer;//仅用来控制小logo在首页显示时间

    private Handler mHandler;

    /**
     * Fade-in duration in milliseconds handed to ImageLoaderUtils for the ad image.
     */
    private static final int DURATION_SHOW_AD = 850;

    /**
     * Minimum stay in milliseconds for a logged-out user on the old splash before the keep-stay
     * message sets taskDone.
     */
    private static final int TIME_KEEP_STAY = 999;

    /**
     * Id returned by TaskManager for the ad lookup task, kept so onDestroy can cancel it.
     */
    private int taskId;


    /**
     * NEW_TASK is required because the Intent is started from the application context rather than
     * an Activity. On API 11 and above CLEAR_TASK also removes every activity already in that
     * task. A non-null nextIntent rides along as an extra and is unwrapped by getIntent.
     */
    public static void start(@Nullable Intent nextIntent) {
        Intent i = new Intent(MelvenixApplication.getContext(), StartActivityOld.class);
        if (nextIntent != null) i.putExtra("nextIntent", nextIntent);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        MelvenixApplication.getContext().startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, or the
        // framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Clears any scheme state left over from an earlier launch before the intent is read.
        SchemeControl.getInstance().reset();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_start);
        // Registers for bus events so onADLoaded receives ads posted by AdsManager; onDestroy
        // unregisters.
        BusProvider.register(this);

        // 内部存储空间不足
        if (AndroidUtils.getAvailableInternalMemorySize() < 5 * 1024 * 1024) {
            // The toast is shown from its own thread with a prepared Looper, because the main
            // thread sleeps for 1.5 s below and could not display it.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_rom_is_full), Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            // The process is killed right after finishing, so the low-storage path never reaches
            // init or the permission checks.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);

        } else {
            // The order matters: views must exist before the ad code touches them, and intent
            // parameters must be read before init compares the user name with the stored tokens.
            initLayout();
            checkRunInVirtuanMachine();
            getIntentFromThirdPartApp();
            init();

            checkPermissions();
        }
    }

    /**
     * For the NBCB flavor, READ_PHONE_STATE (request 2005) must be granted first; every other
     * flavor goes straight to the storage and phone checks.
     */
    private void checkPermissions() {
        if (!ProductFlavors.isNBCB()) {
            checkPermissionsAndStart();
        } else {
            checkPermission(2005, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    checkPermissionsAndStart();
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    PermissionUtil.showDialog(StartActivityOld.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, getString(R.string.imei_fail));
                }
            }, android.Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * Chains three requirements: a non-empty IMEI for NBCB, then WRITE_EXTERNAL_STORAGE (1001),
     * then CALL_PHONE (2004). Any denial shows a dialog whose button finishes the activity. Only
     * when both are granted does checkAdAndLoad run, unless SchemeUtil reports that a scheme still
     * has to be verified.
     */
    private void checkPermissionsAndStart() {
        if (ProductFlavors.isNBCB() && StringUtils.isEmpty(ProductFlavors.getIMEI())) {
            PermissionUtil.showDialog(StartActivityOld.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, getString(R.string.imei_fail));
        } else {
            checkPermission(1001, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                    checkPermission(2004, new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantedPermissions) {
                            // isLogin is true only for a logged-in account outside the personal
                            // space; the splash countdown later uses it to decide whether the
                            // company logo may be shown.
                            if (AccountUtil.hasLoginedAccount() && !UserPrefs.isPersonalSpace()) {
                                if (!SchemeUtil.isNeedVerifyScheme(StartActivityOld.this)) {
                                    checkAdAndLoad(true);
                                }
                            } else {
                                if (!SchemeUtil.isNeedVerifyScheme(StartActivityOld.this)) {
                                    checkAdAndLoad(false);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, List<String> deniedPermissions) {
                            PermissionUtil.showDialog(StartActivityOld.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, getString(R.string.permission_phone));
                        }
                    }, android.Manifest.permission.CALL_PHONE);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    PermissionUtil.showDialog(StartActivityOld.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, getString(R.string.permission_storage));
                }
            }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Binds the splash views, hides the company logo block until showCompanyNameAndLogo reveals
     * it, and lets firstMarketRelease swap the bottom slogan.
     */
    private void initLayout() {
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        iv_ad_full = (ImageView) findViewById(R.id.iv_ad_full);
        bottomView = (ImageView) findViewById(R.id.img_pic_middle);
        ll_show_company_logo_and_name = (LinearLayout) findViewById(R.id.ll_show_company_logo_and_name);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        iv_company_logo = (ImageView) findViewById(R.id.iv_company_logo);

        ll_show_company_logo_and_name.setVisibility(View.GONE);

        firstMarketRelease();
    }

    //适配华为应用市场
    private void firstMarketRelease() {
        // A blank channel keeps the default bottom image; only the one literal channel value swaps
        // it. Any exception is printed and ignored, leaving the default.
        try {
            String channel = com.dornemex.eas.eclite.ui.utils.AndroidUtils.getResourceType();
            if (com.melvenix.android.util.StringUtils.isStickBlank(channel)) {
                return;
            }
            if ("huawei".equals(channel)) {
                bottomView.setImageResource(R.drawable.lauchscreen_img_slogan1080_huawei);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a network fetch of the index ad and builds the main-thread handler that the timers
     * post to. It then picks one of two paths. The old splash shows a static image. The ad path
     * looks up a stored ad off the main thread while a 3 s countdown runs.
     */
    private void checkAdAndLoad(final boolean isLogin) {
        AdsManager.getAdFromNet("index");
        // Created here, not in onCreate, so the timers and onDestroy must tolerate it being null
        // before this point; the no-arg constructor binds it to the main thread's looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Tick messages (code 16) reach this switch too, but only the keep-stay code
                    // changes state.
                    case OPERATION_KEEP_STAY:
                        taskDone.set(true);
                        break;
                }
            }
        };


        //无已下载的广告且不展示新版启动页时，展示老版本启动页
        if (!AdsManager.isAdFileLoaded("index") && "0".equals(TeamPrefs.isShowNewSplash())) {
            iv_ad.setImageResource(R.drawable.lauchscreen_img_1080);
            // No countdown runs on this path, so countDone is set at once. A logged-out user is
            // still held for TIME_KEEP_STAY by clearing taskDone until the delayed message
            // arrives.
            countDone.set(true);
            if (!AccountUtil.hasLoginedAccount()) {
                taskDone.set(false);
                mHandler.sendEmptyMessageDelayed(OPERATION_KEEP_STAY, TIME_KEEP_STAY);
            }
            gotoWhereInThread();
        } else {//展示广告或新版启动页
            // On the ad path, leaving waits only on countDone.
            taskDone.set(true);

            // The lookup in run() happens on a worker thread; success and fail are the callbacks
            // that touch the views.
            taskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                private CommonAd response;

                @Override
                public void success(Object result) {
                    // response is non-null only when run() chose an ad. A null pictureUrl means no
                    // image is shown, and the countdown alone moves on.
                    if (response != null) {
                        //展示了广告图片，隐藏服务器返回的公司名称和Logo
                        ll_show_company_logo_and_name.setVisibility(View.GONE);
                        adResouceType = response.resouceType;
                        adUrl = response.detailUrl;
                        iv_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                        iv_ad_full.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                        if (response.pictureUrl != null) {
                            String file = AdsManager.getAdPictureFile(response.pictureUrl, response.location);
                            File f = new File(file);
                            // A cached file is shown straight away; otherwise onADLoaded downloads
                            // the picture and saves it for the next launch.
                            if (f.exists()) {

                                ImageView tempView = iv_ad;
                                if (response.bFullScreen) {//全屏
                                    iv_ad_full.setVisibility(View.VISIBLE);
                                    tempView = iv_ad_full;
                                    adResourceId = 0;
                                }

                                ImageLoaderUtils.displayImageFadeNoCache(StartActivityOld.this, "file://" + file, tempView, adResourceId, DURATION_SHOW_AD, new KDImageLoadListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // closeType 1 marks the ad as never to be shown again once
                                        // its image has loaded, so run() skips it on later
                                        // launches.
                                        if (response.closeType == 1) {
                                            CommonAdPrefs.setIfCommonAdNeverShow(response.key, true);
                                        }
                                    }
                                });
                            } else {
                                onADLoaded(response);
                            }
                        }
                    } else {
                        //没有可以显示广告的新版启动页,显示服务器返回的公司名称和Logo信息
                        if ("1".equals(TeamPrefs.isShowNewSplash())) {
                            countDone.set(true);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            showCompanyNameAndLogo();
                        } else {//不展示服务器返回的公司名称和Logo信息
                            iv_ad.setImageResource(R.drawable.lauchscreen_img_1080);
                            // countDone is still false here, so the polling thread waits until the
                            // 3 s countdown finishes.
                            gotoWhereInThread();
                        }

                    }

                }

                @Override
                public void run(Object result) throws AbsException {
                    // Walks the stored ads in order and keeps the first one that CommonAdsUtils
                    // allows and that is not marked never-show. For example, with ads [A expired,
                    // B never-show, C showable], A and B leave response null and C is chosen. With
                    // no match, response stays null.
                    CommonAdList list = AdsManager.getAdDataFromFile("index");
                    if (list != null && list.ads != null && !list.ads.isEmpty()) {
                        for (int i = 0; i < list.ads.size(); i++) {
                            CommonAd currentAd = list.ads.get(i);
                            if (CommonAdsUtils.isCurrentCommonAdCanShow(currentAd)) {//判断是否已经显示过广告
                                if (currentAd.key != null && CommonAdPrefs.getIfCommonAdNeverShow(currentAd.key)) {
                                    response = null;
                                    continue;
                                } else {
                                    response = currentAd;
                                    break;
                                }
                            } else {
                                response = null;
                            }
                        }
                    }
                }

                @Override
                public void fail(Object result, AbsException e) {
                    //没有下载广告
                    countDone.set(true);
                    iv_ad.setImageResource(R.drawable.lauchscreen_img_1080);
                    gotoWhereInThread();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            });

            int nCountDownTime = 3000;
            // A 3000 ms timer with 1000 ms steps. Each tick sends the whole seconds left; for
            // example, 2999 ms left gives 2999 / 1000 = 2.
            countDownTimer = new CountDownTimer(nCountDownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    mHandler.obtainMessage(OPERATION_SMS_TXT, time).sendToTarget();
                }

                @Override
                public void onFinish() {
                    countDone.set(true);

                    // For ad types 2 and 5, a logged-in user outside the personal space gets the
                    // company logo for another 2 s when the new splash is enabled. Every other
                    // case moves on at once.
                    if (adResouceType != -1) {//表示有广告数据
                        if (adResouceType == 2
                                || adResouceType == 5) {//判断是否需要去除广告gotoWhere，继续显示服务器返回数据
                            if (UserPrefs.isPersonalSpace() || !isLogin) {//个人域属性,不显示
                                gotoWhereInThread();
                            } else {
                                if ("1".equals(TeamPrefs.isShowNewSplash())) {
                                    showCompanyNameAndLogo();
                                } else {
                                    gotoWhereInThread();
                                }

                            }

                            return;
                        }

                    }
                    gotoWhereInThread();
                }

            };
            countDownTimer.start();
        }

    }

    //显示公司logo和名称,并加入定时时间
    private void showCompanyNameAndLogo() {
        // Any failure while laying out or filling the logo block moves on to navigation
        // immediately, and the logo countdown is not started.
        try {
            iv_ad.setVisibility(View.GONE);
            ll_show_company_logo_and_name.setVisibility(View.VISIBLE);

            //适配全面屏
            WindowManager wm = getWindowManager();
            // The usable height is the screen height minus 100 dp.
            int screenHeigh = wm.getDefaultDisplay().getHeight();
            screenHeigh = screenHeigh - Utils.dip2px(this, 100.0F);

            // Measuring with UNSPECIFIED specs gives the block's natural height before the padding
            // is set.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //重新计算控件的宽高
            ll_show_company_logo_and_name.measure(w, h);
            int rootHeigh = ll_show_company_logo_and_name.getMeasuredHeight();
            // The padding is (free height / 1.6) * 0.6, that is 37.5 % of the free height. For
            // example, 1920 px minus 300 px (100 dp at density 3) gives 1620; with a block of 420
            // px, 1200 / 1.6 * 0.6 = 450 px of top padding.
            double padTop = ((double) (screenHeigh - rootHeigh) / 1.6) * 0.6;//调整Logo和公司名称的部位置
            int paddingtop = (int) padTop;

            ll_show_company_logo_and_name.setPadding(0, paddingtop, 0, 0);

            //设置内容
            if (Me.get().getCurrentCompanyName() != null) {
                tv_company_name.setText(Me.get().getCurrentCompanyName());
            }
            ImageLoaderUtils.displayCornerByPercentage(this, TeamPrefs.getCurrentCompanyLogo(), iv_company_logo, 0);
        } catch (Exception e) {
            gotoWhereInThread();
            return;
        }

        countDownCompanyNameAndLogo();
    }

    //显示公司名称和logo的展示时间

    private void countDownCompanyNameAndLogo() {
        // Keeps the logo on screen for 2 s, then releases the count gate and starts the polling
        // thread.
        logoViewDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                mHandler.obtainMessage(OPERATION_SMS_TXT, time).sendToTarget();
            }

            @Override
            public void onFinish() {
                countDone.set(true);
                gotoWhereInThread();
            }
        };
        logoViewDownTimer.start();
    }

    /**
     * Opening the ad cancels the splash countdown so navigation does not start while the ad page
     * is open. onActivityResult with REQ_CODE_AD then resumes the flow. Links that start with the
     * light-app scheme are split into their appid and urlparam query values; any other URL opens
     * in the news web page.
     */
    private void clickAd(final CommonAd response) {
        if (!com.melvenix.android.util.StringUtils.isStickBlank(adUrl)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            LightAppJump.clickedAdExcludeHttp(response);
            if (adUrl.startsWith("cloudhub://lightapp")) {
                Uri uri = Uri.parse(adUrl);
                String appId = uri.getQueryParameter("appid");
                String urlParam = uri.getQueryParameter("urlparam");
                LightAppJump.gotoLightAppWithReqCode(StartActivityOld.this, appId, null, urlParam, REQ_CODE_AD);
            } else {
                ActivityUtils.gotoNewsWebActivityForResult(StartActivityOld.this, adUrl, response.title, REQ_CODE_AD);
            }
        }
    }

    /**
     * Receives ads from the bus and is also called directly when no cached picture file exists. It
     * accepts only ads for the index location that are not marked never-show. It loads the picture
     * from its URL, saves it for the next launch, and only then wires the click handlers.
     */
    @Subscribe
    public void onADLoaded(final CommonAd response) {
        if (response != null && "index".equalsIgnoreCase(response.location) && !CommonAdPrefs.getIfCommonAdNeverShow(response.key)) {
            adUrl = response.detailUrl;
            if (!com.melvenix.android.util.StringUtils.isStickBlank(response.pictureUrl)) {
                ImageView tempView = iv_ad;
                if (response.bFullScreen) {//全屏
                    iv_ad_full.setVisibility(View.VISIBLE);
                    tempView = iv_ad_full;
                    adResourceId = 0;
                }

                KDImageLoadListener imageLoadListener = new KDImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // 保存图片到文件
                        AdsManager.saveAdPicture(imageUri, response.location);

                        iv_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                        iv_ad_full.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickAd(response);
                            }
                        });
                    }
                };

                ImageLoaderUtils.displayImageFadeNoCache(this, response.pictureUrl, tempView, adResourceId, DURATION_SHOW_AD, imageLoadListener);
            }
        }
    }

    /**
     * Closes any running home screen and starts database creation. initParams must run before
     * checkFromThirdPartApp, because that check reads the token fields initParams fills.
     */
    private void init() {
        HomeMainFragmentActivity.finishSelf();
        MelvenixDbBuilder.getDBHelper();       //开始创建数据库
        initParams();
        checkFromThirdPartApp();
    }

    /**
     * Every getIntent call in this class, including the extra and data reads, sees the Intent
     * wrapped by start() when one was supplied, not the launching Intent itself.
     */
    @Override
    public Intent getIntent() {
        Intent nextIntent = super.getIntent();
        if (nextIntent.hasExtra("nextIntent")) {
            return nextIntent.getParcelableExtra("nextIntent");
        }
        return nextIntent;
    }

    @Override
    public boolean enableUnlock() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the launch screen cannot be left that way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancels the ad task, the countdown, the polling thread and any pending keep-stay message, so
     * nothing navigates after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance().dismissLoading();
        BusProvider.unregister(this);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mWorkThread != null) {
            mWorkThread.cancel();
            mWorkThread = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(OPERATION_KEEP_STAY);
        }
        super.onDestroy();
    }

    /**
     * 判断登录, 进入不同的界面
     */
    private void goWelcomeActivity() {
        // A data URI with a non-empty "qing" parameter opens phone login and copies every query
        // parameter into the Intent as a string extra. Otherwise, a saved login user name sends
        // the user to login, and no saved name shows the function wizard.
        Uri uri = getIntent().getData();
        if (uri != null) {
            YZJLog.d("melvenix", uri.toString());
            String qingCode = uri.getQueryParameter("qing");
            if (!TextUtils.isEmpty(qingCode)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("extra_show_fagment",
                        PhoneLoginFragment.class.getSimpleName());
                // 利用URI分享
                Set<String> queryParam = Utils.getQueryParameterNames((uri.getQuery()));
                Iterator<String> iter = queryParam.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = uri.getQueryParameter(key);
                    intent.putExtra(key, value);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                return;
            }
        }

        String userName = AppSPConfigModule.getInstance().fetchString("login_user_name");

        if (com.melvenix.android.util.StringUtils.isBlank(userName)) {
            Intent intent = new Intent(getApplicationContext(), FunctionWizardActivity.class);
            startActivity(intent);
            finish();
        } else {
            ActivityIntentTools.goLoginActivity(this);
        }
    }

    /**
     * 进入主页面
     */
    private void gotoFrame() {
        // A pending database migration takes precedence over the main screen. With a stored user,
        // a data URI opens the home screen with its query parameters as extras, and otherwise
        // RegisterFlowUtil decides. When no user is stored, neither branch runs and this activity
        // is not finished here.
        if (DatabaseMigrateUtils.needMigrateDatabase()) {
            //如果需要进行数据库迁移则进入迁移页面，不进入主页
            DataMigrateActivity.start(getIntent());
            finish();
        } else {
            User user = UserPrefs.getUser();
            if (user != null) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    // 利用URI跳转
                    YZJLog.d("startactivity", uri.toString());
                    Intent intent = new Intent(this, HomeMainFragmentActivity.class);
                    // 利用URI分享
                    Set<String> queryParam = Utils.getQueryParameterNames((uri.getQuery()));
                    Iterator<String> iter = queryParam.iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = uri.getQueryParameter(key);
                        intent.putExtra(key, value);
                    }
                    startActivity(intent);
                } else {
                    RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(this);
                }
                finish();
            }
        }
    }

    private void initParams() {
        token = UserPrefs.getToken();
        tokenSecret = UserPrefs.getTokenSecret();

        RuntimeConfig.init(true);

        // A request signer is installed only when the login flag is set and both token parts are
        // non-empty.
        if (AppPrefs.isIs_login() && com.melvenix.android.util.StringUtils.hasText(token) && com.melvenix.android.util.StringUtils.hasText(tokenSecret)) {
            OAuthConsumer oauthConsumer = new CommonsHttpOAuthConsumer(EnvConfig.consumerKey(), EnvConfig.consumerSecret());
            oauthConsumer.setTokenWithSecret(token, tokenSecret);
            HttpManager.getInstance().setAuthConsumer(oauthConsumer);
        }
    }

    /**
     * Runs at most one polling thread. It loops until both gates are true and then calls gotoWhere
     * once on that thread. A cancel from onDestroy ends the loop without navigating.
     */
    private void gotoWhereInThread() {
        if (mWorkThread == null) {
            mWorkThread = new CancelableThread() {
                @Override
                public void run() {
                    while (!isCancelled()) {
                        if (taskDone.get() && countDone.get()) {
                            gotoWhere();
                            break;
                        }
                    }
                }
            };
            mWorkThread.start();
        }
    }

    private void gotoWhere() {
        // Either scheme check can take over the launch, in which case this screen does no routing.
        if (SchemeUtil.isNeedVerifyScheme(this)) {
            return;
        }
        if (SchemeControl.getInstance().checkUserIdAndNetworkId(this)) {
            return;
        }

        // 未登录则进入欢迎界面, 已登录则检查各版本升级
        boolean is_login = AppPrefs.isIs_login();
        // A logged-out user has the clear flag set and the open token emptied before the welcome
        // flow, so later logins skip the one-time person-index clear.
        if (!is_login) {
            AppPrefs.setHasClearUpdateUserInfos();
            AppSPConfigModule.getInstance().setOpenToken("");
            goWelcomeActivity();
        } else {
            if (!AppPrefs.getHasClearUpdateUserInfos()) {
                ECUtils.clearPersonIndex();
                AppPrefs.setHasClearUpdateUserInfos();
            }

            // Step 2, Update to 3.0
            boolean isUpGrad30 = AppPrefs.getUpdateTo30();
            // If the 3.0 upgrade reports it has work, the user goes to login and updated30 is not
            // recorded, so the check repeats on the next launch.
            if (!isUpGrad30) { // 是否更新到3.0
                upgradTask upgradTo30 = new UpgradTo30(this);
                if (((UpgradTo30) upgradTo30).hasShortCut()) {
                    AppPrefs.setCheck_shortCut(true);
                }

                if (upgradTo30.hasUpgrad()) {
                    ActivityIntentTools.goLoginActivity(StartActivityOld.this);
                    return;
                }
                AppPrefs.updated30();
            }
            upgradTask currentUpdate = null;

            {
                // Each versioned upgrade runs only while its stored flag is unset. The blocks go
                // from the oldest to the newest version, so later steps can rely on earlier ones.
                boolean isUpTo509 = AppPrefs.getUpdateToVer("5.0.9.1");
                if (!isUpTo509) {
                    currentUpdate = new UpgradTo509();
                    currentUpdate.upgrad();
                }
            }
            {
                boolean isUpTo608 = AppPrefs.getUpdateToVer("6_0_8");
                if (!isUpTo608) {
                    currentUpdate = new UpgradTo608();
                    currentUpdate.upgrad();
                }
            }
            {
                boolean isUpTo700 = AppPrefs.getUpdateToVer("7_0_0_1");
                if (!isUpTo700) {
                    currentUpdate = new UpgradTo700();
                    currentUpdate.upgrad();
                }
            }
            {
                boolean isUpTo701 = AppPrefs.getUpdateToVer("7_0_1_0");
                if (!isUpTo701) {
                    currentUpdate = new UpgradTo701();
                    currentUpdate.upgrad();
                }
            }
            {
                boolean isUpTo810 = AppPrefs.getUpdateToVer("8_1_0_1");
                if (!isUpTo810) {
                    currentUpdate = new UpgradTo810();
                    currentUpdate.upgrad();
                }
            }
            checkShortcut();
            // If the 3.0 upgrade has not succeeded, the user is sent to login. Otherwise a
            // non-blank open token is registered with HttpRemoter before routing. A source
            // parameter from another app forces login, and any other case goes to the main frame.
            boolean isUpToNew40 = AppPrefs.getIfUpTo30Success();
            if (!isUpToNew40) {
                ActivityIntentTools.goLoginActivity(StartActivityOld.this);
            } else {
                String openToken = AppSPConfigModule.getInstance().getOpenToken();
                if (!com.melvenix.android.util.StringUtils.isBlank(openToken)) {
                    HttpRemoter.regOpenToken(openToken);
                    if (com.melvenix.android.util.StringUtils.hasText(paramSource)) {
                        ActivityIntentTools.goLoginActivity(StartActivityOld.this);
                    } else {
                        if (!com.melvenix.android.util.StringUtils.isBlank(openToken)) {
                            gotoFrame();
                        } else {
                            goWelcomeActivity();
                        }
                    }
                } else {
                    goWelcomeActivity();
                }
            }
        }
    }

    /**
     * Reads "source", "third_token" and "user_name" from the launching extras. The user name is
     * URL-decoded as UTF-8 only when the "UrlEncoded" extra is true; an encoding exception leaves
     * mUserName null. The debug line logs only whether a third token is present.
     */
    private void getIntentFromThirdPartApp() {
        paramSource = getIntent().getStringExtra("source");
        paramThirdToken = getIntent().getStringExtra("third_token");
        // 获取用户名
        boolean isURLEncodedUserName = getIntent().getBooleanExtra("UrlEncoded", false);
        if (isURLEncodedUserName) {
            try {
                mUserName = URLDecoder.decode(getIntent().getStringExtra("user_name"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mUserName = getIntent().getStringExtra("user_name");
        }

        DebugTool.debug("Get param from third party application." + "paramThirdToken present =" + com.melvenix.android.util.StringUtils.hasText(paramThirdToken));
    }

    /**
     * A third-party token always clears the previous login. A passed user name clears it too when
     * either stored token part is missing or the name differs from the stored account.
     */
    private void checkFromThirdPartApp() {
        if (com.melvenix.android.util.StringUtils.hasText(paramThirdToken)) {
            // 第三方嵌入，启动时就清除上次登录信息
            UserManager.logoutUser(this);
        }
        if (com.melvenix.android.util.StringUtils.hasText(mUserName)) {
            if (!com.melvenix.android.util.StringUtils.hasText(token) || !com.melvenix.android.util.StringUtils.hasText(tokenSecret) || !mUserName.equals(UserPrefs.getUserAccount())) {
                // 用户身份已变更，启动时清除上次登录信息
                UserManager.logoutUser(this);
            }
        }
    }

    private void checkRunInVirtuanMachine() {
        String configValues = "sdk,Droid4X-WIN,NoxW,XXEmulator,MEmu,tiantian";
        if (com.melvenix.android.util.StringUtils.isBlank(configValues)) {
            return;
        }

        // The device model must equal one of the comma-separated entries; the second check matches
        // its literal value anywhere inside the model string.
        String[] configValues_array = configValues.split(",");

        List<String> list = Arrays.asList(configValues_array);
        String curDeviceModel = com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.getDeviceModel();
        if (list.contains(curDeviceModel)) {
            ToastUtils.showMessage(StartActivityOld.this, getString(R.string.toast_no_run_in_vm));
            finish();
        }
        if (curDeviceModel.contains("iToolsAVM")) {
            Toast.makeText(this, getString(R.string.toast_no_run_in_vm), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The main shortcut is created at most once, guarded by a stored flag that the 3.0 upgrade may
     * also set.
     */
    private void checkShortcut() {
        if (!AppPrefs.isCheck_shortCut()) {
            ShortcutUtil.createMainShortcut();
            AppPrefs.setCheck_shortCut(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the ad page opens both gates and starts the polling thread, because
        // clickAd cancelled the countdown that would otherwise have done so.
        if (requestCode == REQ_CODE_AD) {
            countDone.set(true);
            taskDone.set(true);
            gotoWhereInThread();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
