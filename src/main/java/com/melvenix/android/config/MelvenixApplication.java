/*
 * Initialises process-wide state at startup. At class load it sets the default pull-to-refresh
 * header and footer. onCreate then sets up language, crash handling, server type, the device id
 * and stored OAuth tokens, plus, only in the UI process, the DefendService binding and the X5 web
 * core. Process detection goes through getProcessName, which caches the name read from
 * /proc/self/cmdline, and isUIProcess, which treats any name containing a colon as a secondary
 * process. The static context, process name and remote service handle are shared by all code in
 * the process.
 */
package com.melvenix.android.config;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.client.AppZlzUtils;
import cn.org.renreto.lib.widget.header.CustomerHeader;

import com.facebook.stetho.Stetho;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.manager.CloudCubeManager;
import com.melvenix.android.manager.DownloadManager;
import com.melvenix.android.manager.PermissionManager;
import com.melvenix.android.manager.TodoNoticeManager;
import com.melvenix.android.manager.YZJLogManager;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.service.defendservice.DefendService;
import com.melvenix.android.service.defendservice.IDefendService;
import com.melvenix.android.util.CrashException;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.config.EnvConfig;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.network.NetManager;
import com.galvonex.utils.ActivityStackUtils;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.video.api.TecentHubManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class MelvenixApplication extends EContactApplication {

    public static boolean isDefaultNetwork = true;
    public static String deviceId = "";

    private KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set at the very start of onCreate and never cleared, so getContext returns null only before
     * that point.
     */
    private static Context mContext;

    /**
     * Cache for getProcessName. It stays null if reading the name fails, so the next call tries
     * again.
     */
    private static String mProcessName;

    private RefWatcher refWatcher;

    static {
        // This block runs once, when the class is loaded and before onCreate, so refresh layouts
        // created later get this header and footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // The colours are applied inside the creator, so they are set once for each layout
                // that asks for a default header.
                layout.setPrimaryColorsId(R.color.content_bg_color, R.color.text_black_color);//全局设置主题颜色
                return new CustomerHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20).setTextSizeTitle(14);
            }
        });
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that code running in the parent class, and the
        // fallback in getProcessName, can already use the context.
        mContext = this;
        super.onCreate();

        // Android names the main process after the package, so only that process runs this call.
        // Secondary processes, named package:suffix, skip it.
        if (getPackageName().equals(getCurProcessName(this))) {
            TecentHubManager.getInstance().initApi();
        }
        AppLanguageManager.init();
        AppZlzUtils.init();

        CrashException.getInstance().startWork();
        MelvenixConfiguration.initServerType(mContext, AppPrefs.getServerType());
        DeviceIDManager.getInstance().init();//设备号初始化
        initAuthConsumer();

        // Stored so getRefWatcher can hand it out; in this class it is always the disabled
        // watcher.
        refWatcher = installLeakCanary();//初始化内存泄漏检测

        Stetho.initializeWithDefaults(this);

        // Only the UI process starts and binds DefendService, so the remote managers below are
        // initialised there and in no other process.
        if (isUIProcess()) {
            DefendService.startService();
            initManagerProxy();
        }
        //X5浏览器初始化
        if (isUIProcess() && TeamPrefs.isX5WebViewEnable() && !QbSdk.isTbsCoreInited()) {
            QbSdk.initX5Environment(getApplicationContext(),  new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    YZJLog.i("X5 QbSdk.initX5Environment onCoreInitFinished()");
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    YZJLog.i("X5 QbSdk.initX5Environment onViewInitFinished() "+isX5Core);
                }
            });
        }
        ActivityStackUtils.getInstance().register(this);
        ZlzBase.ins().initZlzAction();
    }

    /**
     * Both fields are static and shared by the whole process. mConnection also acts as the guard
     * that makes binding happen only once.
     */
    private static IDefendService iDefendService;
    private static ServiceConnection mConnection;

    /**
     * Binds DefendService with BIND_AUTO_CREATE and, once connected, gives each manager singleton
     * its remote counterpart from the service. Every call in onServiceConnected goes across the
     * binder and can raise RemoteException. The first call that raises one stops the rest of the
     * init sequence, so later managers stay uninitialised.
     */
    private static void initManagerProxy() {
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    iDefendService = IDefendService.Stub.asInterface(iBinder);
                    // The standard asInterface returns null for a null binder, and in that case no
                    // manager is initialised.
                    if (null == iDefendService) {
                        return;
                    }

                    try {
                        PermissionManager.getInstance().init(iDefendService.getPermissionManager());
                        CloudCubeManager.getInstance().init(iDefendService.getCloudCubeManager());
                        TodoNoticeManager.getInstance().init(iDefendService.getTodoNoticeManager());
                        DownloadManager.getInstance().init(iDefendService.getDownloadManager());
                        YZJLogManager.getInstance().init(iDefendService.getGalvonexLogManager());
                        // The same mDownloadCallBack instance is passed here and in
                        // onServiceDisconnected, so the unregister matches this registration.
                        iDefendService.registerDownloadCallBack(DownloadManager.getInstance().mDownloadCallBack);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    if (iDefendService != null) {
                        try {
                            iDefendService.unregisterDownloadCallBack(DownloadManager.getInstance().mDownloadCallBack);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared so that iDefendService stays null until onServiceConnected runs
                    // again.
                    iDefendService = null;
                }
            };
            Intent intent = new Intent(mContext, DefendService.class);
            mContext.bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getVersionName() {
        return AndroidUtils.System.getVersionName();
    }

    /**
     * Installs the saved OAuth token pair on all three HTTP layers: HttpManager through a signpost
     * consumer built from the environment's consumer key and secret, HttpRemoter, and NetManager.
     * This happens only when both the token and the secret have text; if either is missing, none
     * of the three is touched. RuntimeConfig.init(true) runs in either case.
     */
    private void initAuthConsumer() {
        String token = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        if (StringUtils.hasText(token) && StringUtils.hasText(tokenSecret)) {
            OAuthConsumer consumer = new CommonsHttpOAuthConsumer(EnvConfig.consumerKey(), EnvConfig.consumerSecret());
            consumer.setTokenWithSecret(token, tokenSecret);
            HttpManager.getInstance().setAuthConsumer(consumer);
            HttpRemoter.setTokenWithSecret(token, tokenSecret);
            NetManager.getInstance().setTokenWithSecret(token, tokenSecret);
        }
        RuntimeConfig.init(true);
    }

    /**
     * Casts the application context, so it only works when the application is a
     * MelvenixApplication; otherwise the cast throws ClassCastException.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MelvenixApplication application = (MelvenixApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * Protected so that a subclass can return a real watcher; here leak detection stays off.
     */
    protected RefWatcher installLeakCanary() {
        return RefWatcher.DISABLED;
    }

    /**
     * 在配置信息发生改变的时候调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLanguageManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoaderUtils.clearImageLoaderMemoryCache();
    }

    /**
     * Creates the lock on first use and acquires it only when it is not already held. Repeated
     * calls therefore keep a single hold, and one releaseWakeLock call frees it. Both methods
     * synchronise on the application instance, so an acquire and a release cannot interleave.
     */
    public synchronized void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * 检测是否UI进程
     *
     * @return
     */
    public static boolean isUIProcess() {
        // A process named package:remote returns false. A null name, left by a failed read, also
        // returns false.
        return getProcessName() != null && !getProcessName().contains(":");
    }

    /**
     * 获取当前的进程名称
     *
     * @return
     */
    public static String getProcessName() {
        if (mProcessName != null) {
            return mProcessName;
        }

        // On Linux this file holds the current process's command line, and its first argument is
        // the process name.
        File file = new File("/proc/self/cmdline");
        if (!file.exists() || file.isDirectory()) {
            // When the file is missing, the method falls back to the application's manifest
            // process name, which requires mContext to be set already.
            mProcessName = mContext.getApplicationInfo().processName;
            return mProcessName;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // The file separates arguments with NUL bytes and has no newline, so readLine returns
            // the whole content. trim then strips trailing NULs, because they sort below the space
            // character.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                mProcessName = processName.trim();
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        // May return null when the read failed or gave empty text; isUIProcess then treats the
        // process as non-UI.
        return mProcessName;
    }
}
