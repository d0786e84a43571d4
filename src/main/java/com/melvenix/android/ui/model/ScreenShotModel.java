/*
 * Detects new screenshots by watching the media store's external images collection and reports
 * their file paths to registered clients. On each change for an image URI, the newest row is read
 * and kept only if its path looks like a screenshot, its add time is within a few seconds of now,
 * and a timestamp in its display name agrees with that add time. A match starts a file observer on
 * the image and posts a delayed fallback message. Either the file's CLOSE_WRITE or the delay
 * firing notifies clients, then the observer is stopped. The same singleton also sends screenshot
 * records and reads or sets the auto-upload switch through background HTTP tasks.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.RecordScreenshotRequest;
import com.dornemex.eas.eclite.message.RecordScreenshotResponse;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadScreenShotReq;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadScreenShotResp;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotReq;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadScreenShotResp;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One process-wide instance, built by getInstance, owns the content observer, the list of file
 * observers and the delayed-notify messages.
 */
public class ScreenShotModel extends BaseModel<ScreenShotModel.IScreenShotCallback, ScreenShotModel.UpdateType> {

    public enum UpdateType {
        SCREEN_SHOT
    }

    /**
     * Receives the absolute file path taken from the DATA column of the detected image.
     */
    public interface IScreenShotCallback {
        void screenshot(String path);
    }

    private static final String TAG = "ScreenShotModel";

    private Context mContext;
    private ContentResolver contentResolver;


    /**
     * Only DATA, DATE_ADDED and DISPLAY_NAME drive the decision; DATE_ADDED is in seconds since
     * the epoch, the unit the time checks below rely on.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED
    };

    /**
     * Per-row change URIs extend the collection URI with the row id, so a prefix test accepts both
     * the collection and single images.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Newest first, so moveToFirst lands on the latest added image when the changed URI is the
     * whole collection.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
    /**
     * Seconds; compared against the difference of two epoch-second values.
     */
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;

    private static final int MSG_DELAY_SCREENSHOT_NOTIFY = 1;
    /**
     * Milliseconds to wait for CLOSE_WRITE before clients are told anyway.
     */
    private static final int DEFAULT_NOTIFY_SCREENSHOT_DELAY = 1500;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ScreenShotModel mInstance = null;

    /**
     * A null Handler means onChange is called on a binder thread, not on the UI thread.
     */
    ContentObserver contentObserver = new ContentObserver(null) {

        // DATE_ADDED of the last row checked; one insert often triggers several onChange calls,
        // and only the first with a new DATE_ADDED is examined. Two images added in the same
        // second share this value, so the second is skipped.
        private long prePicAddedTime = 0;

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            Log.d(TAG, "onChange: " + selfChange + ", " + uri.toString());

            if (uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, PROJECTION, null,
                            null, SORT_ORDER);

                    // A null or empty cursor ends handling with nothing reported.
                    if (cursor != null && cursor.moveToFirst()) {

                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA));


                        long dateAdded = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

                        if (prePicAddedTime != dateAdded) {
                            prePicAddedTime = dateAdded;
                            // Converted from milliseconds to seconds to match DATE_ADDED.
                            long currentTime = System.currentTimeMillis() / 1000;

                            long dateModify = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));

                            long dateTaken = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

                            String displayName = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));

                            Log.d(TAG, "path: " + path + ", dateAdded: , currentTime: " + currentTime);

                            Log.d(TAG, "dateModify: " + dateModify + ", dateTaken: " + dateTaken
                                    + ", displayName: " + displayName);

                            // All three tests must pass, and they are short-circuited, so the
                            // regex work in matchTimeAndDisplayName runs only for paths and times
                            // that already matched.
                            if (matchPath(path)
                                    && matchTime(currentTime, dateAdded)
                                    && matchTimeAndDisplayName(displayName, dateAdded)) {

                                //检测到截屏，添加同步文件观察者
                                ScreenshotsFileObserver screenFileObserver = new ScreenshotsFileObserver(path);
                                // The constructor already set the watched path; this stored copy
                                // is what unRegisterFileObserver and the CLOSE_WRITE branch
                                // compare against.
                                screenFileObserver.setFilePath(path);
                                screenFileObserver.setUpdateType(UpdateType.SCREEN_SHOT);
                                // Started before the delayed message is posted. If the write
                                // closes before posting, onEvent finds no pending message and only
                                // unregisters, and the later message still notifies once.
                                registerFileObserver(screenFileObserver);

                                Message msg = Message.obtain();
                                msg.what = MSG_DELAY_SCREENSHOT_NOTIFY;
                                // The same String instance the observer holds; Handler matches obj
                                // by identity, which lets the CLOSE_WRITE branch find and drop
                                // exactly this message.
                                msg.obj = path;
                                Bundle bundle = new Bundle();
                                // handleMsg reads the path from this bundle rather than from obj.
                                bundle.putString("path", path);
                                msg.setData(bundle);
                                mUiHandler.sendMessageDelayed(msg, DEFAULT_NOTIFY_SCREENSHOT_DELAY);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query or column reads is only logged; the content
                    // observer stays registered.
                    Log.d(TAG, "open cursor fail");
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                // Image URIs are handled here and never reach super.onChange.
                return;
            }
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Guarded by the synchronized register and unregister methods; entries whose observer has been
     * cleared are pruned during unregistering.
     */
    private List<SoftReference<ScreenshotsFileObserver>> mScreenshotsObserverList = new ArrayList<SoftReference<ScreenshotsFileObserver>>();

    private ScreenShotModel(Context context) {
        super();
        mContext = context;
        contentResolver = mContext.getContentResolver();
        // notifyForDescendants is true so changes to individual image rows are delivered, not only
        // changes to the collection URI.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    /**
     * Built lazily with the application context; the content observer stays registered until
     * onDestroy.
     */
    public static ScreenShotModel getInstance() {
        if (mInstance == null) {
            synchronized (ScreenShotModel.class) {
                if (mInstance == null) {
                    mInstance = new ScreenShotModel(MelvenixApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void notifyClient(IScreenShotCallback client, UpdateType eventType, Object... params) {
        switch (eventType) {
            case SCREEN_SHOT:
                if (params != null && params.length > 0) {
                    String path = (String) params[0];
                    client.screenshot(path);
                }
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_SCREENSHOT_NOTIFY:
                String path = msg.getData().getString("path");
                notifyAllClients(UpdateType.SCREEN_SHOT, path);
                unRegisterFileObserver(path);

                YZJLog.t(TAG);
                YZJLog.d("handleMsg  MSG_DELAY_SCREENSHOT_NOTIFY");
                break;
        }
    }

    /**
     * Synchronized because callers run on the binder thread (onChange) and on the handler and
     * file-observer threads.
     */
    private synchronized void registerFileObserver(ScreenshotsFileObserver screenFileObserver) {
        screenFileObserver.startWatching();
        mScreenshotsObserverList.add(new SoftReference<>(screenFileObserver));
    }

    private synchronized void unRegisterFileObserver(String path) {
        // Walks backwards so remove(i) does not shift unvisited entries; every entry with an equal
        // path is stopped and removed, not just the first.
        for (int i = mScreenshotsObserverList.size() - 1; i >= 0; i--) {
            ScreenshotsFileObserver screenFileObserver = mScreenshotsObserverList.get(i).get();
            if (screenFileObserver == null) {
                mScreenshotsObserverList.remove(i);
                continue;
            }
            String observerPath = screenFileObserver.getFilePath();
            if (observerPath.equals(path)) {
                screenFileObserver.stopWatching();
                mScreenshotsObserverList.remove(i);
            }
        }
    }

    /**
     * Only stops new detections; file observers already started and pending messages are left as
     * they are.
     */
    public void onDestroy() {
        contentResolver.unregisterContentObserver(contentObserver);
    }

    private boolean matchPath(String path) {
        // 有些不含关键字，还要根据后面的规则去判断命名
        return path.toLowerCase().contains("Screenshot")
                || path.toLowerCase().contains("screenshot")
                || path.toLowerCase().contains("screenshots")
                || path.contains(AndroidUtils.s(R.string.prscreen))
                || path.contains(AndroidUtils.s(R.string.cut_pic))
                || path.contains(AndroidUtils.s(R.string.screen_cut_2_pic));
    }

    /**
     * matchPath(path)成功后  根据时间 在去判断规则
     */
    private boolean matchTime(long currentTime, long dateAdded) {
        // Both values are epoch seconds; with currentTime 1000, dateAdded 992 gives a difference
        // of 8 and passes, while 985 gives 15 and fails.
        return Math.abs(currentTime - dateAdded) <= DEFAULT_DETECT_WINDOW_SECONDS;
    }

    /**
     * Set once the pattern pairs are copied; the copy happens lazily on the first name check.
     */
    private boolean bPatternInited = false;
    private List<Pair<String, String>> mFilterPatterns = new ArrayList<>();
    /**
     * Each row pairs a regex found in the display name with the SimpleDateFormat pattern that
     * renders the same text, so formatting the add time can be compared to the matched substring.
     * The second row matches four digits and six digits, read as month-day and time.
     */
    private String[][] mPatterns = new String[][] {
            {"[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss"},
            {"[0-9]{4}-[0-9]{6}", "MMdd-HHmmss"},
            {"[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss"}
    };

    /**
     * Runs its body at most once; later calls return without adding duplicates.
     */
    private void initPatternList() {
        if (!bPatternInited) {
            for (String[] itemPair : mPatterns) {
                Pair<String, String> pair = new Pair<>(itemPair[0], itemPair[1]);
                mFilterPatterns.add(pair);
            }

            bPatternInited = true;
        }
    }

    /**
     * matchPath(path)成功后  根据时间 在去判断规则
     */
    private boolean matchTimeAndDisplayName(String displayName, long dateAdded) {

        // For each pattern whose regex is found in the name, the add time is formatted at seven
        // offsets from -3 to +3 seconds and compared as text; a name stamped 2 seconds before
        // DATE_ADDED matches at offset -2.
        initPatternList();

        for (Pair<String, String> pairPattern : mFilterPatterns) {
            // A pattern that is found but whose time disagrees does not stop the loop; later
            // patterns are still tried.
            Pattern pattern = Pattern.compile(pairPattern.first);
            Matcher matcher = pattern.matcher(displayName);
            // find takes the first match anywhere in the name, so prefixes and file extensions
            // around the timestamp do not matter.
            if (matcher.find()) {
                // 找到正则匹配 时间格式
                String matchDate = matcher.group();
                // Uses the device's default locale and time zone, so the name's timestamp must be
                // in local time to match.
                SimpleDateFormat sdf = new SimpleDateFormat(pairPattern.second);
                for (int i = -3; i <= 3; i++) {
                    // 文件保存时间 允许前后3秒误差
                    Date addedDate = new Date(dateAdded * 1000 + i * 1000);
                    Log.d(TAG, "matchTimeAndDisplayName  图片显示时间=" + matchDate
                            + " ,图片创建时间=" + sdf.format(addedDate));
                    if (sdf.format(addedDate).equals(matchDate)) {
                        Log.d(TAG, "matchTimeAndDisplayName match");
                        return true;
                    }
                }
            }
        }

        // Names with no recognised timestamp, or with one outside the three-second tolerance, are
        // rejected even when the path matched.
        return false;
    }

    /**
     * 轻应用截屏 统计
     */
    public void reportLightAppScreenshot(final String appId,
                                         final String appPageName, final String appTitle) {

        // The request is built and sent in run; success or fail is called afterwards with the
        // response object filled in.
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    // Shared between run, which fills it through doRemote, and success, which
                    // reads the result.
                    RecordScreenshotResponse screenResponse = new RecordScreenshotResponse();

                    public void success(Object taskId) {
                        if (screenResponse.isSuccess()) {
                            YZJLog.d("reportLightAppScreenshot", "success");
                        }
                    }

                    public void run(Object taskId) throws AbsException {
                        RecordScreenshotRequest screenshotRequest = new RecordScreenshotRequest();
                        screenshotRequest.setNetworkId(UserPrefs.getNetworkId());
                        screenshotRequest.setUserId(UserPrefs.getWbUserId());
                        screenshotRequest.setAppId(appId);
                        screenshotRequest.setAppName(appPageName);
                        screenshotRequest.setAppTitle(appTitle);
                        // Marks the record as coming from a light app; sendMessageToServer leaves
                        // this flag unset.
                        screenshotRequest.setLightAppRecord(true);

                        HttpRemoter.doRemote(screenshotRequest, screenResponse);
                    }

                    public void fail(Object taskId, AbsException e) {
                        YZJLog.d("reportLightAppScreenshot", "fail");
                    }
                });

    }

    public void reportScreenshot(final String filePath, final String groupId, final String groupName) {

        // Records a screenshot taken in a group by sending it with an empty file id.
        sendMessageToServer("", groupId, groupName);

    }

    /**
     * The network and user ids come from UserPrefs at the time run executes, not when this method
     * is called.
     */
    private void sendMessageToServer(final String fileId, final String groupId, final String groupName) {

        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    RecordScreenshotResponse screenResponse = new RecordScreenshotResponse();

                    public void success(Object taskId) {
                        if (screenResponse.isSuccess()) {
                            Log.d("sendMessageToServer", "success");
                        }
                    }

                    public void run(Object taskId) throws AbsException {
                        RecordScreenshotRequest screenshotRequest = new RecordScreenshotRequest();
                        screenshotRequest.setNetworkId(UserPrefs.getNetworkId());
                        screenshotRequest.setUserId(UserPrefs.getWbUserId());
                        screenshotRequest.setFileId(fileId);
                        screenshotRequest.setGroupId(groupId);
                        screenshotRequest.setGroupName(groupName);

                        HttpRemoter.doRemote(screenshotRequest, screenResponse);
                    }

                    public void fail(Object taskId, AbsException e) {
                        Log.d("sendMessageToServer", "fail");
                    }
                });

    }


    /**
     * Every callback is an empty method, so a caller overrides only the ones it needs.
     */
    public static abstract class Listener {
        public void autoUpload(boolean bHasPop, boolean bOpenSwitch){

        }

        public void success() {

        }


        public void fail(String errorMsg) {

        }
    }

    /**
     * The switches travel as "1" or "0". A null listener is allowed. A non-null one gets success,
     * or fail with the server error text or the exception message.
     */
    public void setAutoUploadScreenShot(final boolean upload, final boolean hasPop, final Listener listener) {


        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    SetAutoUploadScreenShotResp screenResponse = new SetAutoUploadScreenShotResp();

                    public void success(Object taskId) {
                        if (screenResponse.isSuccess()) {
                            Log.d("setAutoUploadScreenShot", "success");
                            if (listener != null) {
                                listener.success();
                            }
                        } else {
                            if (listener != null) {
                                listener.fail(screenResponse.getError());
                            }
                        }
                    }

                    public void run(Object taskId) throws AbsException {
                        SetAutoUploadScreenShotReq screenshotRequest = new SetAutoUploadScreenShotReq();
                        // True maps to "1", false to "0".
                        screenshotRequest.setOpenSwitch(upload ? "1" : "0");
                        screenshotRequest.setHasPop(hasPop ? "1" : "0");

                        HttpRemoter.doRemote(screenshotRequest, screenResponse);
                    }

                    public void fail(Object taskId, AbsException e) {
                        Log.d("setAutoUploadScreenShot", "fail");
                        if (listener != null) {
                            listener.fail(e.getMsg());
                        }
                    }
                });

    }


    /**
     * When the response reports success, a non-null listener receives autoUpload with the has-pop
     * flag first and the open switch second, then success; otherwise it gets fail.
     */
    public void getAutoUploadScreenShot(final Listener listener) {


        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    GetAutoUploadScreenShotResp screenResponse = new GetAutoUploadScreenShotResp();

                    public void success(Object taskId) {
                        if (screenResponse.isSuccess()) {
                            Log.d("getAutoUploadScreenShot", "success");
                            if (listener != null) {
                                listener.autoUpload(screenResponse.isHasPop(), screenResponse.isOpenSwitch());
                                listener.success();
                            }
                        } else {
                            if (listener != null) {
                                listener.fail(screenResponse.getError());
                            }
                        }
                    }

                    public void run(Object taskId) throws AbsException {
                        GetAutoUploadScreenShotReq screenshotRequest = new GetAutoUploadScreenShotReq();

                        HttpRemoter.doRemote(screenshotRequest, screenResponse);
                    }

                    public void fail(Object taskId, AbsException e) {
                        Log.d("getAutoUploadScreenShot", "fail");
                        if (listener != null) {
                            listener.fail(e.getMsg());
                        }
                    }
                });

    }

    /**
     * 同步文件观察者，用来判断图片是否保存完成
     */
    private class ScreenshotsFileObserver extends FileObserver {
        /**
         * Also the obj of the pending fallback message and the key unRegisterFileObserver matches
         * on.
         */
        private String mFilePath;

        /**
         * Passed to notifyAllClients on CLOSE_WRITE; onChange always sets SCREEN_SHOT.
         */
        private UpdateType mUpdateType;

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String filePath) {
            mFilePath = filePath;
        }

        public UpdateType getUpdateType() {
            return mUpdateType;
        }

        public void setUpdateType(UpdateType updateType) {
            mUpdateType = updateType;
        }

        /**
         * 观察该文件的所有动作
         */
        public ScreenshotsFileObserver(String path) {
            // The one-argument FileObserver constructor watches every event type on this path;
            // only CLOSE_WRITE is acted on below.
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            YZJLog.t(TAG);
            YZJLog.d("ScreenshotsFileObserver onEvent " + event);
            // Masking with ALL_EVENTS drops extra flag bits, so a CLOSE_WRITE carrying extra flags
            // is still recognised.
            switch (event & FileObserver.ALL_EVENTS) {
                case FileObserver.CLOSE_WRITE: {
                    // Only notify if the fallback message is still pending, so clients are not
                    // told twice. removeMessages drops only this file's pending screenshot message.
                    if (mUiHandler.hasMessages(MSG_DELAY_SCREENSHOT_NOTIFY, mFilePath)) {
                        mUiHandler.removeMessages(MSG_DELAY_SCREENSHOT_NOTIFY, mFilePath);
                        notifyAllClients(mUpdateType, mFilePath);
                    }
                    // Runs whether or not the message was still pending, so the observer stops
                    // after the first CLOSE_WRITE and later writes to the file are ignored.
                    unRegisterFileObserver(mFilePath);


                    YZJLog.t(TAG);
                    YZJLog.d("ScreenshotsFileObserver onEvent CLOSE_WRITE");
                }

                break;
            }
        }
    }
}
