/*
 * Shows a web page inside a light-app activity. It reads the start URL and the sharing context
 * from the launching Intent, passes the URL to URLSafeChecker, and loads whichever URL the checker
 * returns into iWebView. A long press on a link or an image opens a dialog whose entries are
 * string resource ids; for images it also downloads the file with Glide, scans it for a QR code,
 * and reopens the dialog with a QR entry when text is found. A LightWebPresenter drives app-expiry
 * checks and calls back into renderRemindExpire or renderLastDay, which show different dialogs or
 * a banner to app managers and to ordinary users. The bus subscriber, the share broadcast receiver
 * and the AppServiceLifeModel callback are registered in onCreate and released in onDestroy, and
 * the JS bridge receives activity results, key presses and picture-picker requests.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.bizservice.BizServiceFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.event.xtapp.ShareMsgEvent;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.activity.appstore.JsBridgeTestActivity;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.URLSafeChecker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridgeImpl;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FilenameUtils;

/**
 * 新鲜事内页面webView
 */
public class NewsWebViewActivity extends LightAppActivity implements LightWebIView, AppServiceLifeModel.INoteAppExpiredCallback {

    /**
     * Intent extra keys. initData and onCreate read the first seven; onCreate copies the same keys
     * onto the Intent it builds for JsBridgeTestActivity.
     */
    public static final String EXTRA_WEBVIEWURL = "webviewUrl";//页面地址
    public static final String EXTRA_TITLENAME = "titleName";//标题名字
    public static final String EXTRA_SHOULD_SHOW_MENU = "should_show_menu";//是否显示更多菜单
    public static final String EXTRA_GROUP = "Group";//分享的群组
    public static final String EXTRA_RECMESSAGEITEM = "RecMessageItem";//分享的消息
    public static final String EXTRA_RECMESSAGEITEM_INDEXATTACH = "RecMessageItem_IndexAttach";//分享消息中的第几个文件
    public static final String EXTRA_LIGHT_APP_ID = "light_app_id";//webview加载的应用
    public static final String EXTRA_POST_CLOSE_EVENT = "extra_post_close_event";
    public static final String IS_INITSELECTPERSONONCREATE_CHOICE = "is_initselectpersononcreate_choice";
    public static final String IS_MULTIPLE_CHOICE = "is_multiple_choice";
    public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";
    public static final String QRCODE_STRING_DATA = "qrcode_string_data";
    public static final String EXTRA_WHITELIST_LIGHT = "extra_whitelist_lightapp";
    public static final String EXTRA_BLACKLIST_LIGHT = "extra_blacklist_lightapp";

    /**
     * Created in onCreate after initData; its portal model is shared by the expiry dialogs, the
     * last-day banner and EventClass.
     */
    private LightWebPresenter presenter;

    private String url;
    /**
     * Sharing context passed to forwardShare and showShareOtherDialog; stays null, or 0 for the
     * index, when the Intent lacks the extra.
     */
    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;
    private Group group = null;
    /**
     * When true, onDestroy posts an AppDredgeEvent on the bus.
     */
    private boolean bPostColseEvent = false;
    /**
     * Set by the first back key so the close button is revealed only once from onKeyDown.
     */
    private boolean bShowClose = false;

    /**
     * Chooses in onCreate between swallowing long presses and wiring the long-press menu.
     */
    private boolean mSupportLongtouchMenu = true;//支持上下文菜单

    private ActivityJSBridgeImpl mActivityJSBridge;

    private boolean bShowMenu = true;

    /**
     * Kept so that a later showSaveDialog call, made after QR detection, dismisses the earlier
     * dialog and does not stack a second one.
     */
    private AlertDialog alertDialog;

    /**
     * Written when a QR scan of the downloaded image succeeds, read by decodeTheQrImageText.
     */
    private String QRImageText;

    /**
     * Filled by downloadImage's background run; null until the Glide download completes, which
     * saveImage treats as "save later".
     */
    private File imageFile = null;

    //广播接受者，收到轻应用分享完成或取消时关闭页面
    private BroadcastReceiver myBroadcastReceiver;

    /**
     * Built only on the X5 path and fed from the WebView's touch listener.
     */
    private GestureDetector mGestureDetector;
    /**
     * Id of the most recently started background task; each downloadImage or saveImage call
     * overwrites it, and onDestroy cancels only this id.
     */
    private int mTaskId;
    /**
     * Set when the user picks "save image" before the download has finished, so the download's
     * success step performs the save.
     */
    private boolean isNeedToSaveImageAfterDownloaded = false;

    /**
     * Reports that the admin was notified; its result comes back through
     * noteAppExpiredNoticedSuccess or noteAppExpiredNoticedFail.
     */
    private AppServiceLifeModel mAppServiceLifeModel = new AppServiceLifeModel();
    private EventClass mEventClass = new EventClass();
    /**
     * The message built when the user reminds the admin; EventClass matches sent messages against
     * its msgId.
     */
    private SendMessageItem mSendMessageItem;

    @Override
    public void noteAppExpiredNoticedSuccess() {
        // Marks the portal model so later expiry checks can see that the admin has already been
        // notified.
        presenter.getPortalModel().hasNotice = true;
    }

    /**
     * A failed report leaves hasNotice unchanged.
     */
    @Override
    public void noteAppExpiredNoticedFail() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first so that titleName, bShowMenu and mAppId are already read from the
        // Intent when the action bar and the presenter below are set up.
        initData();
        initActionBar(this);
        // Paired with BusProvider.unregister in onDestroy; the same EventClass instance must be
        // used for both calls.
        BusProvider.register(mEventClass);
        mAppServiceLifeModel.register(this);
        presenter = new LightWebPresenter();
        presenter.setIView(this);
        presenter.setAppId(mAppId);
        presenter.start();

        //注册广播
        myBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The isFinishing check stops finish() from running again on a page that is
                // already closing.
                if ((intent.getAction().equals("light_app_share") || intent.getAction().equals("light_app_share_cancel")) && !NewsWebViewActivity.this.isFinishing()) {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        // Unregistered in onDestroy; the receiver holds a reference to this activity until then.
        registerReceiver(myBroadcastReceiver, intentFilter);
        // Read here rather than in initData; getStartUrl returns this value to the base class.
        url = getIntent().getStringExtra(EXTRA_WEBVIEWURL);
        //开启简易WebView时转到JsBridge测试页面
        if (AppPrefs.getEnableSimpleWebView()) {
            Intent intent = new Intent();
            intent.setClass(this, JsBridgeTestActivity.class);
            intent.putExtra(EXTRA_RECMESSAGEITEM, recMsg);
            intent.putExtra(EXTRA_RECMESSAGEITEM_INDEXATTACH, recMsgAttachIndex);
            intent.putExtra(EXTRA_TITLENAME, titleName);
            intent.putExtra(EXTRA_GROUP, group);
            intent.putExtra(EXTRA_SHOULD_SHOW_MENU, bShowMenu);
            intent.putExtra(EXTRA_LIGHT_APP_ID, mAppId);
            intent.putExtra(EXTRA_WEBVIEWURL, url);
            startActivity(intent);
            finish();
        }
        YZJLog.d("WebViewActivity", "URL:" + url);
        if (!mSupportLongtouchMenu) {
            // Returning true consumes the long click, so neither the context menu nor the
            // WebView's default handling runs.
            iWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            if (TeamPrefs.isX5WebViewEnable()) {
                // On the X5 path, long presses are found by a GestureDetector, then the hit test
                // of the SDK WebView gives the target type and its URL.
                mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        // The instanceof check guards the cast when getWebView returns a different
                        // view type.
                        if (iWebView.getWebView() instanceof WebView) {
                            WebView webView = (WebView) iWebView.getWebView();
                            if (webView.getHitTestResult() != null) {
                                // Any exception from the hit test or from building the dialog is
                                // printed, so a long press cannot crash the page.
                                try {
                                    onWebViewLongClick(webView.getHitTestResult().getType(),webView.getHitTestResult().getExtra());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                });
                iWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        // Returns false so the WebView still gets every touch for scrolling and
                        // taps; the detector only observes them.
                        return false;
                    }
                });
            } else {
                iWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // On this path the clicked view itself is the platform WebView, so its hit
                        // test is read directly.
                        android.webkit.WebView webView = (android.webkit.WebView) v;
                        onWebViewLongClick(webView.getHitTestResult().getType(), webView.getHitTestResult().getExtra());
                        // Returns false so the platform's default long-click handling still runs
                        // after the menu is shown.
                        return false;
                    }
                });
            }


        }
        // The bridge is attached before any URL is loaded below, so script calls from the first
        // page already reach it.
        mActivityJSBridge = new ActivityJSBridgeImpl(this);
        mActivityJSBridge.setIView(this);
        iWebView.setActivityJsBridge(mActivityJSBridge);
        //是否安全url监测
        new URLSafeChecker(NewsWebViewActivity.this, new URLSafeChecker.CheckUrlCallBack() {
            @Override
            public void openWebUrl(String WebFromUrl) {
                YZJLog.d("checkUrl==>openWebUrl");
                if (!StringUtils.isStickBlank(WebFromUrl)) {
                    iWebView.loadUrl(WebFromUrl);
                }
            }

            @Override
            public void openLocalUrl(String localurl) {
                YZJLog.d("checkUrl==>localurl");
                if (!StringUtils.isStickBlank(localurl)) {
                    iWebView.loadUrl(localurl);
                }
            }

            @Override
            public void isError(String localUrl) {
                YZJLog.d("checkUrl==>Error");
                if (!StringUtils.isStickBlank(localUrl)) {
                    iWebView.loadUrl(localUrl);
                }
            }
        }).checkUrl(url);
        // Run last, after the page load has been requested.
        presenter.initAppCustService(this, mAppId);
    }


    /**
     * 长按WebView可执行
     *
     * @param WebViewLongClickType 长按命中的类型
     * @param extra                url
     */
    private void onWebViewLongClick(int WebViewLongClickType, String extra) {

        // Holds string resource ids, which serve as both the dialog labels and the action keys.
        // For example, an image link (type 6) gives [save image, copy image url]; the dialog opens
        // at once, and if a QR code is found later, btn_dialog_qrcode is appended and the dialog
        // is shown again with three entries.
        final List<Integer> items = new ArrayList<>();

        switch (WebViewLongClickType) {
            case 1://ANCHOR_TYPE
            case 7://SRC_ANCHOR_TYPE
                items.add(R.string.webview_copy_link);
                showSaveDialog(items, extra);
                break;
            case 5://IMAGE_TYPE
                items.add(R.string.webview_save_image);
                showSaveDialog(items, extra);
                // The download starts after the dialog is shown, so the menu appears at once; a
                // save chosen before the download ends is deferred through
                // isNeedToSaveImageAfterDownloaded.
                downloadImage(items, extra);
                break;
            case 6://IMAGE_ANCHOR_TYPE
            case 8://SRC_IMAGE_ANCHOR_TYPE
                items.add(R.string.webview_save_image);
                items.add(R.string.webview_copy_image_url);
                showSaveDialog(items, extra);
                downloadImage(items, extra);
                break;
            // Any other hit type shows no menu.
            default:
                break;
        }
    }

    /**
     * 显示长按操作菜单
     *
     * @param datas 可执行Items
     * @param url   长按的链接或图片URL
     */
    private void showSaveDialog(final List<Integer> datas, final String url) { //dialog参数设置
        // Labels are built in list order, so the position `which` in the click handler maps back
        // to datas.get(which).
        String[] items = new String[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            items[i] = getResources().getString(datas.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(NewsWebViewActivity.this); //先得到构造器
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switches on the resource id rather than the position, so appending the QR entry
                // does not shift the other actions.
                switch (datas.get(which)) {
                    case R.string.webview_save_image:
                        String name = FilenameUtils.getName(url);
                        // imageFile may still be null; saveImage then only sets the flag and the
                        // download's success step saves the file.
                        saveImage(name, imageFile);
                        break;
                    // This entry exists only after a QR scan of the downloaded image returned
                    // non-blank text.
                    case R.string.btn_dialog_qrcode:
                        decodeTheQrImageText();
                        break;
                    case R.string.webview_copy_image_url:
                    case R.string.webview_copy_link:
                        ActivityUtils.copyText(NewsWebViewActivity.this, url);
                        break;
                    default:
                        break;
                }
            }
        });

        // Replaces the current dialog instead of stacking a second one when the QR entry is added.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.show();
    }

    /**
     * 下载长按的图片，并识别其中的二维码
     *
     * @param items 可执行Items
     * @param url   图片URL
     */
    private void downloadImage(final List<Integer> items, final String url) {
        // Reset so that a file or a pending save from an earlier long press is not applied to this
        // image.
        imageFile = null;
        isNeedToSaveImageAfterDownloaded = false;
        // downloadOnly at original size returns a future; run below waits on it with future.get().
        final FutureTarget<File> future = Glide.with(NewsWebViewActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object result) {
                // run only prints InterruptedException and ExecutionException and leaves imageFile
                // null, so success must check for a real file before using it.
                if (imageFile != null && imageFile.exists()) {
                    String name = FilenameUtils.getName(url);
                    // Performs a save the user chose while the download was still running.
                    if (isNeedToSaveImageAfterDownloaded) {
                        saveImage(name, imageFile);
                    }
                    // 4：从图片文件识别二维码
                    QrCodeTaskManager.getCurrentOperType(NewsWebViewActivity.this, 4, imageFile.getAbsolutePath()).startOperateQrCode(new IQrCodeResultCallBack() {
                        @Override
                        public void onResultSuccess(int codeResultType, Object data) {
                            // Only non-blank text adds the QR entry. It is appended to the same
                            // items list the first dialog used, then the dialog is rebuilt from
                            // it.
                            if (!StringUtils.isStickBlank(data.toString())) {
                                items.add(R.string.btn_dialog_qrcode);
                                QRImageText = data.toString();
                                showSaveDialog(items, url);
                            }
                        }

                        @Override
                        public void onResultFail(String error) {
                            YZJLog.d("QRcodeImageF" + error);
                        }

                        @Override
                        public void onRescanCode() {

                        }
                    });
                }
            }

            @Override
            public void run(Object operData) throws AbsException {
                try {
                    // Waits for the Glide download; on failure the exceptions are printed and
                    // imageFile stays null.
                    imageFile = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Object operData, AbsException e) {
                YZJLog.d("Download Picture Failed");
            }
        });

    }

    /**
     * 处理识别出的二维码文字
     */
    private void decodeTheQrImageText() {
        // Blank or null text does nothing; a failure while handling the text shows a toast, and a
        // success needs no further step here.
        if (!StringUtils.isStickBlank(QRImageText)) {
            // 2：处理二维码文字
            QrCodeTaskManager.getCurrentOperType(NewsWebViewActivity.this, 2, QRImageText).startOperateQrCode(new IQrCodeResultCallBack() {
                @Override
                public void onResultSuccess(int codeResultType, Object data) {

                }

                @Override
                public void onResultFail(String error) {
                    ToastUtils.showMessage(NewsWebViewActivity.this, getString(R.string.toast_70));
                }

                @Override
                public void onRescanCode() {

                }
            });
        }
    }

    /**
     * 保存图片到手机相册
     *
     * @param saveName 图片名字
     * @param file     图片本体
     */
    private void saveImage(final String saveName, final File file) {

        // A null file means the download is not finished, so the save is only flagged for
        // downloadImage's success step. A real file clears the flag, so that step does not save a
        // second time. Example: the user taps save early, the flag becomes true, and the
        // download's success calls saveImage again with the file, which resets the flag.
        if (file == null) {
            isNeedToSaveImageAfterDownloaded = true;
            return;
        } else {
            isNeedToSaveImageAfterDownloaded = false;
        }

        // Saving needs mounted external storage; otherwise a toast is shown and no task is
        // started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showMessage(this, getString(R.string.toast_71));
            return;
        }
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            // These fields carry the target file and the copy result from run to success.
            File toCamera;
            boolean success;

            @Override
            public void success(Object result) {
                if (success) {
                    // The toast shows the full path of the saved copy.
                    ToastUtils.showMessage(NewsWebViewActivity.this.getApplicationContext(), String.format(getString(R.string.toast_72), toCamera.getAbsolutePath()));
                    ImageUtils.scanMediaFile(NewsWebViewActivity.this.getApplicationContext(), toCamera);
                } else {
                    ToastUtils.showMessage(NewsWebViewActivity.this.getApplicationContext(), getString(R.string.toast_73));
                }
            }

            @Override
            public void run(Object operData) throws AbsException {
                // Target path is DCIM/Camera under external storage plus saveName, for example
                // <external>/DCIM/Camera/b.png.
                toCamera = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, saveName);
                success = FileUtils.copyFile(file.getAbsolutePath(), toCamera.getAbsolutePath(), true);

            }

            @Override
            public void fail(Object operData, AbsException e) {
                ToastUtils.showMessage(NewsWebViewActivity.this.getApplicationContext(), getString(R.string.toast_73));
            }
        });


    }

    /**
     * 获取数据
     */
    private void initData() {
        // A missing extra leaves recMsg, group, titleName and mAppId null, the attach index 0,
        // bShowMenu true and bPostColseEvent false.
        recMsg = (RecMessageItem) getIntent().getSerializableExtra(EXTRA_RECMESSAGEITEM);
        recMsgAttachIndex = getIntent().getIntExtra(EXTRA_RECMESSAGEITEM_INDEXATTACH, 0);
        titleName = getIntent().getStringExtra(EXTRA_TITLENAME);
        group = (Group) getIntent().getSerializableExtra(EXTRA_GROUP);
        bShowMenu = getIntent().getBooleanExtra(EXTRA_SHOULD_SHOW_MENU, true);
        mAppId = getIntent().getStringExtra(EXTRA_LIGHT_APP_ID);
        bPostColseEvent = getIntent().getBooleanExtra(EXTRA_POST_CLOSE_EVENT, false);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses voice playback when the page is no longer visible.
        BizServiceFactory.getPlayVoiceService().pause("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything registered in onCreate, in the same groups: the receiver, the bus
        // subscriber and the expiry callback.
        unregisterReceiver(myBroadcastReceiver);
        BusProvider.unregister(mEventClass);
        mAppServiceLifeModel.unregister(this);
        if (mActivityJSBridge != null) {
            mActivityJSBridge.onDestroy();
        }
        // Cancels the task whose id is in mTaskId, with the boolean set to true.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        // Posted only when the launcher set EXTRA_POST_CLOSE_EVENT; type 3 is set on the event
        // before posting on the main thread.
        if (bPostColseEvent) {
            AppDredgeEvent appClosedEvent = new AppDredgeEvent();
            appClosedEvent.setType(3);
            BusProvider.postOnMain(appClosedEvent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that closes this page calls finish(), so all of them get the slide-out
        // animation.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public String getStartUrl() {
        return url;
    }

    @Override
    public int getWebViewId(boolean useX5) {
        // The same view id is returned for both WebView kinds; only the layout differs.
        return R.id.app_detaill_wv;
    }

    @Override
    public int getLoadingProgressBar() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return R.id.bottom_operation_layout;
    }

    @Override
    public int getBottomBackImageId() {
        return R.id.bottom_back_imageview;
    }

    @Override
    public int getBottomAheadImageId() {
        return R.id.bottom_ahead_imageview;
    }

    @Override
    public int getBottomRefreshImageId() {
        return R.id.bottom_refresh_imageview;
    }

    @Override
    public int getLayoutId(boolean useX5) {
        // Picks the X5 layout when useX5 is set, the platform layout otherwise.
        return useX5 ? R.layout.fag_xtshell_app_detail_x5 : R.layout.fag_xtshell_app_detail;
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_webview;
    }

    @Override
    public int getPrograssBgColor() {
        // Starts from the theme color resource, then uses the optional "prograssBarBgColor" Intent
        // string. Color.parseColor accepts values such as "#FF0000"; an invalid string throws, the
        // exception is swallowed, and the default color is kept.
        int prograssBgColorARGB = getResources().getColor(com.melvenix.lib.R.color.guide_fc5);
        prograssBgColor = getIntent().getStringExtra("prograssBarBgColor");
        try {
            if (!StringUtils.isStickBlank(prograssBgColor)) {
                prograssBgColorARGB = Color.parseColor(prograssBgColor);
            }
        } catch (Exception e) {
        }

        return prograssBgColorARGB;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The top-left button reveals the close button and then navigates back; unlike onKeyDown
        // it leaves bShowClose unchanged.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bShowClose) {
                    mTitleBar.setBtnClose(View.VISIBLE);
                }
                onBackPress();
            }
        });

        // A pure white title background (0xFFFFFFFF) gets the dark close icon; any other color
        // gets the white one.
        Drawable drawable = getResources().getDrawable(getTitleBgColor() == 0xFFFFFFFF ? R.drawable.selector_nav_btn_close : R.drawable.selector_nav_btn_close_white);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopTitle(titleName);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        //设置更多按钮状态显示打开或者关闭
        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.getPopUpWindow().setListViewBackGround(com.melvenix.lib.R.drawable.message_bg_list);
        mTitleBar.getPopUpWindow().setListViewMargin(getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_top), getResources().getDimensionPixelOffset(com.melvenix.lib.R.dimen.popmenu_margin_right), 0);
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.getPopUpWindow().showwindow(mTitleBar.getPopUpBtn());
            }
        });
        // Fills the popup menu before the visibility check below, so the menu is built even when
        // the button is then hidden.
        onResetTitlePop();
        // Overrides the VISIBLE set above when the launcher asked for no menu.
        if (!bShowMenu) {
            mTitleBar.setPopUpBtnStatus(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the JS bridge can deliver picker and similar results back to the
        // page.
        if (mActivityJSBridge != null) {
            mActivityJSBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press reveals the close button. The key then goes to the bridge, and if
        // the bridge does not consume it, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!bShowClose) {
                bShowClose = true;
                mTitleBar.setBtnClose(View.VISIBLE);
            }
        }
        if (mActivityJSBridge != null && mActivityJSBridge.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void selectPicFile() {
        // Posts to the UI thread, so the bridge call runs there whichever thread invokes this
        // method.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityJSBridge != null) {
                    mActivityJSBridge.gotoSetPic(14);
                }
            }
        });
    }

    @Override
    public void selectPicFileAndLocalFile() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityJSBridge != null) {
                    mActivityJSBridge.gotoSetPicWithLocalFile(14);
                }
            }
        });
    }

    @Override
    public void onRefreshAppTitle(View.OnClickListener onClickListener) {
        // Chooses the customer-service icon that contrasts with the title bar: black on pure
        // white, the default icon on any other color.
        if (getTitleBgColor() != 0xFFFFFFFF) {
            mTitleBar.diaplayExpandImageView(R.drawable.kefu_android, null, onClickListener);
        } else {
            mTitleBar.diaplayExpandImageView(R.drawable.kefu_android_black, null, onClickListener);
        }
    }

    @Override
    public void onResetTitlePop() {
        if (getTitleBgColor() != 0xFFFFFFFF) {
            mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        } else {
            mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        }
        // LinkedHashMap keeps insertion order, which becomes the menu order. Example: with no
        // logged-in account the menu is refresh, share, open in browser; with an account, forward
        // sits second.
        final LinkedHashMap<Integer, Integer> itemmap = new LinkedHashMap<Integer, Integer>();
        itemmap.put(R.string.webview_refresh, null);
        if (AccountUtil.hasLoginedAccount()) {
            itemmap.put(R.string.webview_foward, null);
        }
        itemmap.put(R.string.webview_share, null);
        itemmap.put(R.string.webview_open_browser, null);
        mTitleBar.getPopUpWindow().setItem(this, itemmap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
            @Override
            public void onitemclick(StatusPopWindowItem item, int position) {
                // The popup is dismissed before the action, so dialogs opened by forward or share
                // are not covered by it.
                mTitleBar.getPopUpWindow().dismiss();
                switch (item.titleid) {
                    case R.string.webview_refresh:
                        iWebView.reload();
                        break;
                    case R.string.webview_foward:
                        if (mActivityJSBridge != null) {
                            mActivityJSBridge.forwardShare(recMsg, recMsgAttachIndex, group);
                        }
                        break;
                    case R.string.webview_share:
                        if (mActivityJSBridge != null) {
                            mActivityJSBridge.showShareOtherDialog(recMsg, recMsgAttachIndex, group);
                        }
                        break;
                    case R.string.webview_open_browser:
                        openBrowser();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Left empty: the presenter is created and wired in onCreate instead.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void renderRemindExpire(boolean bMindManager, boolean isAppExpiredNoticed, int orderstate, String startDate, String link) {
        // The stored manager flag picks the dialog. Managers get the order-related dialog, other
        // users get the remind-admin dialog.
        if (TeamPrefs.getIsAppManager()) {
            showExpireManagerDialog(orderstate, startDate, link);
        } else {
            showExpireUserDialog(isAppExpiredNoticed, orderstate, startDate);
        }
    }

    @Override
    public void renderLastDay(long lastDay) {
        showAppLastDay(lastDay);
    }

    private void showAppLastDay(long lastDay) {
        // popLastDay is the banner view from the base class; it is made visible before its text
        // and listeners are set.
        popLastDay.setVisibility(View.VISIBLE);
        String lastDayText;
        if (TeamPrefs.getIsAppManager()) {
            // lastDay + "" turns the count into the string format argument, so 3 becomes "3".
            lastDayText = getString(R.string.app_out_of_date_app_manager, lastDay + "");
        } else {
            lastDayText = getString(R.string.app_out_of_date_user, lastDay + "");
        }
        TextView tvLastDay = (TextView) popLastDay.findViewById(R.id.tv_last_day);
        tvLastDay.setText(lastDayText);
        popLastDay.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLastDay.setVisibility(View.GONE);
                // Closing the banner stores -1 as this app's last-day value in TeamPrefs.
                TeamPrefs.setLightAppLastDay(mAppId, -1);
            }
        });
        popLastDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewsWebViewActivity.this, AppExpiredActivity.class);
                // Opens the expiry page with the presenter's portal model as an extra.
                intent.putExtra("extra_app_portal_model", presenter.getPortalModel());
                startActivity(intent);
            }
        });
    }

    private void showExpireManagerDialog(int orderstate, String startDate, String link) {
        // Starts from the generic admin message; order states 4 to 7 replace it, and state 6
        // appends startDate to its text.
        String warm = getString(R.string.app_expire_warm_msg_to_admin);
        switch (orderstate) {
            case 4:
                warm = AndroidUtils.s(R.string.app_expired_7);
                break;
            case 5:
                warm = AndroidUtils.s(R.string.app_expired_6);
                break;
            case 6:
                warm = AndroidUtils.s(R.string.app_expired_8) + startDate;
                break;
            case 7:
                warm = AndroidUtils.s(R.string.app_expired_9);
                break;
            default:
                break;
        }
        // State 6 shows only a "got it" button. Every other state adds a second button that opens
        // the app's order URL in a web view; both buttons close this page.
        if (orderstate == 6) {
            DialogFactory.showMyDialog1Btn(this, null, warm, getString(R.string.got_it), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    finish();
                }
            }, false, false);
        } else {
            DialogFactory.showMyDialog2Btn(this, null, warm, getString(R.string.got_it), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    finish();
                }
            }, AndroidUtils.s(R.string.app_expired_10), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    LightAppJump.openOnlyUrlInWebView(NewsWebViewActivity.this, AppCenterModel.getAppOrderUrl(presenter.getPortalModel()), "");
                    finish();
                }
            }, false, false);
        }
    }

    private void showExpireUserDialog(boolean isAppExpiredNoticed, int orderstate, String startDate) {
        // When the admin was already notified, only an acknowledgement is shown; closing it
        // finishes the page.
        if (isAppExpiredNoticed) {
            /**已通知管理员应用续费提醒 ，就不要再去通知了*/
            DialogFactory.showMyDialog1Btn(this, null, getString(R.string.already_notify_app_manager), getString(R.string.got_it), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    finish();
                }
            });
        } else {
            // Starts from the generic user message; order states 4 to 6 replace it, and state 6
            // appends startDate.
            String warm = getString(R.string.app_expire_warm_msg_to_user);
            switch (orderstate) {
                case 4:
                    warm = AndroidUtils.s(R.string.app_expired_4);
                    break;
                case 5:
                    warm = AndroidUtils.s(R.string.app_expired_3);
                    break;
                case 6:
                    warm = AndroidUtils.s(R.string.app_expired_5) + startDate;
                    break;
                default:
                    break;
            }

            DialogFactory.showMyDialog2Btn(this, null, warm, getString(R.string.quit), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    finish();
                }
            }, getString(R.string.remind_admin), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View view) {
                    // Asks the presenter to remind the admin, then opens a person picker with
                    // prefilled text. The message it creates is kept so EventClass can match it
                    // once it is sent.
                    presenter.remindAdminDredgeApp();
                    AccountUtil.selectPerson(NewsWebViewActivity.this, presenter.getPortalModel(), getString(R.string.apply_postpone_content_user), new AccountUtil.INotifyAppManagerListener() {
                        @Override
                        public void onMessageCreate(SendMessageItem sendMessageItem) {
                            mSendMessageItem = sendMessageItem;
                        }
                    });
                    finish();
                }
            }, false, false);
        }
    }


    /**
     * Bus subscriber registered in onCreate. When a sent message has the same msgId as the stored
     * reminder, it marks the portal model as noticed and reports this through AppServiceLifeModel,
     * whose success callback sets hasNotice again.
     */
    public class EventClass {
        @Subscribe
        public void onEvent(ShareMsgEvent shareMsgEvent) {
            // Null until the user chooses to remind the admin, so other share events before that
            // are ignored.
            if (mSendMessageItem != null) {
                if (shareMsgEvent.getMessageItem().msgId.equals(mSendMessageItem.msgId)) {
                    presenter.getPortalModel().hasNotice = true;
                    mAppServiceLifeModel.noteAppExpiredNoticed(presenter.getPortalModel().getAppId());
                }
            }
        }
    }
}
