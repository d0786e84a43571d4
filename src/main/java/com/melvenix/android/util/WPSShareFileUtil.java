/*
 * Runs a WPS shareplay session for the current call channel through one lazily created singleton
 * that wraps a ShareplayControler. A presenter calls startSharePlay, and the controller callback
 * then stores the access code and server in mShareInfo and tells the listener. A viewer reads the
 * code cached for its channel by cacheAccesCode and calls joinSharePlay. State reports from the
 * controller cancel the pending timeout checks; if no report arrives within CheckTimeOut, the
 * Timer from joinSharePlay or the task from checkShareState clears the share. finishAgoraShare
 * ends the share and disposes the controller, which the next share call rebuilds. The start, join,
 * finish, back and check methods return early when ENABLE_WPS_SHARE is false.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import cn.wps.moffice.shareplay.IShareplayControler;
import cn.wps.moffice.shareplay.exception.ShareplayException;
import cn.wps.moffice.shareplay.impl.ShareplayControler;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.utils.YZJLog;
import com.galvonex.vvoip.audio.api.AgoraManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WPSShareFileUtil {

    /**
     * Refreshed from the shell config on every get() call; it is true only when that config value
     * equals "1".
     */
    public static boolean ENABLE_WPS_SHARE = true;

    /**
     * Milliseconds to wait for a state report before the share is treated as gone. Both the join
     * Timer delay and the sleep in the checkShareState task use it.
     */
    private static final int CheckTimeOut = 6000;

    private IShareplayControler mShareControler;
    private static volatile WPSShareFileUtil mInstance;
    private Timer mTimer;
    private Context mContext;
    /**
     * Id of the pending timeout task, or -1 when there is none; checkShareState schedules a new
     * task only while this is -1.
     */
    private int mStateTaskId = -1;
    /**
     * Reset before each state query and set by onReceiveState; the timeout task reads it to decide
     * whether the share disappeared.
     */
    private boolean mHasReceivedState = false;
    /**
     * True while this device is known to be presenting (a code was received, or connCode 0). It
     * gates backToSharePlay and whether onShareStop is reported.
     */
    private AtomicBoolean mWpsSenderSuccess = new AtomicBoolean(false);
    /**
     * Entry guard for checkShareState, so a Timer-thread call and a caller-thread call do not both
     * query and schedule at the same time.
     */
    private AtomicBoolean mTimerRunning = new AtomicBoolean(false);
    /**
     * Access code and server per channel id; joinSharePlay reads the entry for the current
     * channel.
     */
    private ArrayMap<String, ShareInfo> mGroupShareCode;
    /**
     * The share this device started, as reported by onReceive; null when not presenting.
     */
    private ShareInfo mShareInfo;
    private OnSharePlayListener mShareListener;
    private String mSharePersonId;

    /**
     * initedShareControler reads ENABLE_WPS_SHARE before get() refreshes it, so on the first call
     * it sees the previous value, which defaults to true.
     */
    private WPSShareFileUtil() {
        mGroupShareCode = new ArrayMap<>();
        mContext = AndroidUtils.appCtx();
        initedShareControler();
    }

    /**
     * Creates the instance on the first call. Every call then re-reads the switch, so the flag
     * follows config changes even after the controller exists.
     */
    public static synchronized WPSShareFileUtil get() {
        if (mInstance == null) {
            synchronized (WPSShareFileUtil.class) {
                mInstance = new WPSShareFileUtil();
            }
        }
        ENABLE_WPS_SHARE = ShellSPConfigModule.getInstance().getWpsShareEnable().equals("1");
        return mInstance;
    }

    /**
     * Builds the controller and its callback once. Returns false only when sharing is disabled,
     * and true otherwise, including when a controller already exists.
     */
    private boolean initedShareControler() {
        if (!ENABLE_WPS_SHARE) {
            return false;
        }
        if (mShareControler == null) {
            IShareplayControler.ReceiverCallback cb = new IShareplayControler.ReceiverCallback() {
                @Override
                public void onReceive(String code, String server) {
                    // A non-null code means the start succeeded: mark success, keep the code and
                    // server, and report them with the current channel id.
                    if (code != null) {
                        mWpsSenderSuccess.set(true);
                        mShareInfo = new ShareInfo();
                        mShareInfo.accessCode = code;
                        mShareInfo.server = server;
                        if (mShareListener != null) {
                            mShareListener.onShareSuccess(AgoraManager.getInstance().getChannelId(), code, server);
                        }
                    }
                }

                @Override
                public void onReceiveConnCode(int connCode) {
                    // connCode 1 clears success and drops our share info, 0 sets success again,
                    // and other values change nothing.
                    if (connCode == 1) {
                        mWpsSenderSuccess.set(false);
                        mShareInfo = null;
                    } else if (connCode == 0) {
                        mWpsSenderSuccess.set(true);
                    }
                }

                @Override
                public void onReceiveState(int state) {
                    // A state arrived, so the pending timeout checks are no longer needed
                    mHasReceivedState = true;
                    // Any state report ends both timeout paths; resetting the id to -1 lets the
                    // next checkShareState schedule a fresh task.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    TaskManager.getInstance().getConcurrentEngineManager().cancelById(mStateTaskId, true);
                    mStateTaskId = -1;
                    // State 2 reports a stop only if we were presenting, and also removes the
                    // channel's cached code; state 4 does the same but keeps the cached code.
                    // Other states only cancel the timeouts.
                    if (state == 2) {
                        if (mWpsSenderSuccess.get()) {
                            if (mShareListener != null) {
                                mShareListener.onShareStop(AgoraManager.getInstance().getChannelId(), mShareInfo);
                            }
                            mWpsSenderSuccess.set(false);
                            removeAccesCode(AgoraManager.getInstance().getChannelId());
                        }
                        mShareInfo = null;
                    } else if (state == 4) {
                        if (mWpsSenderSuccess.get()) {
                            if (mShareListener != null) {
                                mShareListener.onShareStop(AgoraManager.getInstance().getChannelId(), mShareInfo);
                            }
                            mWpsSenderSuccess.set(false);
                        }
                        mShareInfo = null;
                    }
                }
            };
            mShareControler = new ShareplayControler(mContext, cb);
        }
        return true;
    }

    public void startSharePlay(String file) {
        if (!ENABLE_WPS_SHARE) {
            return;
        }
        YZJLog.d("WPSShare", "starPlay file=" + file);

        try {
            // Rebuilds a controller that finishAgoraShare disposed or that an unexpected error
            // discarded.
            if (mShareControler == null) {
                initedShareControler();
            }
            mShareControler.startShareplay(file, null);
        } catch (ShareplayException e) {
            e.printStackTrace();
            if (mShareListener != null) {
                mShareListener.onStartFailed(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mShareListener != null) {
                mShareListener.onStartFailed(e);
            }
            mShareControler = null;
        }
    }

    public void joinSharePlay() {
        if (!ENABLE_WPS_SHARE) {
            return;
        }
        // Needs a code cached for the current channel through cacheAccesCode; without one nothing
        // happens.
        ShareInfo si = getShareInfo(AgoraManager.getInstance().getChannelId());
        if (si == null) {
            return;
        }
        String code = si.accessCode;
        String server = si.server;
        YZJLog.d("WPSShare", "joinPlay code=" + code);

        try {
            if (mShareControler == null) {
                initedShareControler();
            }
            // The Timer calls checkShareState on its own thread after CheckTimeOut ms, unless
            // onReceiveState or finishSharePlay cancels it first.
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkShareState();
                }
            }, CheckTimeOut);
            mShareControler.joinShareplay(code, server);
        } catch (ShareplayException e) {
            e.printStackTrace();
            if (mShareListener != null) {
                mShareListener.onJoinFailed(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mShareListener != null) {
                mShareListener.onJoinFailed(e);
            }
            mShareControler = null;
        }
    }

    // 结束wps共享并释放共享控制器
    public void finishAgoraShare(String channleId) {
        if (!ENABLE_WPS_SHARE) {
            return;
        }
        YZJLog.d("WPSShare", "finishAgoraShare");
        // The controller is told to finish before dispose; clearing the field makes the next share
        // call build a new one.
        finishSharePlay(channleId);
        if (mShareControler != null) {
            try {
                mShareControler.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mShareControler = null;
        }
    }

    // 结束共享
    private void finishSharePlay(String channleId) {
        if (!ENABLE_WPS_SHARE) {
            return;
        }
        YZJLog.d("WPSShare", "finishShareplay");
        // Controller errors are only logged, so the local state below is always cleared.
        if (mShareControler != null) {
            try {
                mShareControler.finishShareplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears presenter state and the channel's cached code, then cancels both timeout paths so
        // a late check cannot clear state for a later share.
        mWpsSenderSuccess.set(false);
        mShareInfo = null;
        removeAccesCode(channleId);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mStateTaskId, true);
        mStateTaskId = -1;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns false when disabled or not presenting. Otherwise it returns to the shareplay screen
     * and starts a state check, returning true even if backToShareplay throws.
     */
    public boolean backToSharePlay() {
        if (!ENABLE_WPS_SHARE) {
            return false;
        }
        if (!mWpsSenderSuccess.get()) {
            return false;
        }
        if (mShareControler != null) {
            try {
                mShareControler.backToShareplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        checkShareState();
        return true;
    }

    /**
     * The answer arrives later through onReceiveState. Example: a call at t=0 starts a task that
     * sleeps 6000 ms; if a state arrives at t=2s, the flag is set and the task is cancelled; if
     * none arrives, success sees the flag false and clears the share info and the channel code.
     */
    public void checkShareState() {
        if (!ENABLE_WPS_SHARE) {
            return;
        }
        // Only one caller gets in; a concurrent caller returns at once instead of waiting.
        if (!mTimerRunning.compareAndSet(false, true)) {
            return;
        }
        if (mShareControler == null) {
            initedShareControler();
        }
        try {
            mHasReceivedState = false;
            mShareControler.checkShareplayState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Repeated checks reuse the pending task instead of stacking sleeping tasks.
        if (mStateTaskId == -1) {
            // If no state arrives within the timeout, the share is treated as gone
            mStateTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                @Override
                public void success(Object data) {
                    // Runs after the full sleep, so a state that arrived during it leaves
                    // everything intact.
                    mStateTaskId = -1;
                    if (!mHasReceivedState) {
                        mWpsSenderSuccess.set(false);
                        mShareInfo = null;
                        removeAccesCode(AgoraManager.getInstance().getChannelId());
                    }
                }

                @Override
                public void run(Object data) throws AbsException {
                    SystemClock.sleep(CheckTimeOut);
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // A failed task only frees the slot and leaves share state untouched.
                    mStateTaskId = -1;
                }
            });
        }
        // Released after scheduling so the next check may enter.
        mTimerRunning.set(false);
    }

    /**
     * Replaces any earlier entry for the same channel id.
     */
    public void cacheAccesCode(String channleId, String code, String server) {
        ShareInfo si = new ShareInfo();
        si.accessCode = code;
        si.server = server;
        mGroupShareCode.put(channleId, si);
    }

    public void removeAccesCode(String channleId) {
        if (channleId != null) {
            mGroupShareCode.remove(channleId);
        }
    }

    public ShareInfo getShareInfo(String channleId) {
        return channleId == null ? null : mGroupShareCode.get(channleId);
    }

    public ShareInfo getMyShareInfo() {
        return mShareInfo;
    }

    public void setListener(OnSharePlayListener listener) {
        mShareListener = listener;
    }

    /**
     * Only these two accessors lock the instance; the other fields are not guarded by it.
     */
    public synchronized String getSharePersonId() {
        return mSharePersonId;
    }

    public synchronized void setSharePersonId(String sharePersonId) {
        mSharePersonId = sharePersonId;
    }

    //判断文件是否可以共享播放
    public static boolean fileCanShare(String fileName) {
        boolean canPlay = false;
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
            if ("pptx".equalsIgnoreCase(ext) || "ppt".equalsIgnoreCase(ext)
                    || "pot".equalsIgnoreCase(ext) || "potx".equalsIgnoreCase(ext)
                    || "pps".equalsIgnoreCase(ext) || "ppsx".equalsIgnoreCase(ext)
                    || "dpt".equalsIgnoreCase(ext) || "pptm".equalsIgnoreCase(ext)
                    || "potm".equalsIgnoreCase(ext)) {
                canPlay = true;
            }
        }
        return canPlay;
    }

    /**
     * When the package is missing, this shows a two-button dialog and returns false at once,
     * without waiting for a choice. Cancel only finishes the activity when shouldFinish is set; OK
     * opens the market page for the package first.
     */
    public static boolean isWpsInstalled(final Activity activity, final boolean shouldFinish) {
        boolean isInstalled = true;
        if (!com.dornemex.eas.eclite.ui.utils.AndroidUtils.isAppInstalledByPkg(activity, "cn.wps.moffice_eng")) {
            isInstalled = false;
            DialogFactory.showMyDialog2Btn(activity,
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.warm_tips_im),
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.scheme_out_no_install,
                            SchemeOutUtil.KINGSOFT_APP_NAME),
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_cancel),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            if (shouldFinish) {
                                activity.finish();
                            }
                        }
                    },
                    com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            ActivityIntentTools.gotoAppMarketWithPkgName(activity, "cn.wps.moffice_eng");
                            if (shouldFinish) {
                                activity.finish();
                            }
                        }
                    });
        }
        return isInstalled;
    }

    /**
     * An inner, non-static class, so each instance is created through and holds a reference to a
     * WPSShareFileUtil.
     */
    public class ShareInfo {
        public String accessCode;
        public String server;
    }

    /**
     * The boolean results of onShareSuccess and onShareStop are not read by this class.
     */
    public interface OnSharePlayListener {
        void onStartFailed(Exception e);

        boolean onShareSuccess(String channelId, String accessCode, String server);

        boolean onShareStop(String channelId, ShareInfo info);

        void onJoinFailed(Exception e);
    }

}
