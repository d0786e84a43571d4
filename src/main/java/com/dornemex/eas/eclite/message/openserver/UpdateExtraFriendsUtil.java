/*
 * Keeps a local table of external contacts in step with the server. `update` and `updateTask` run
 * the same checks: the new update time must be later than the one saved in `UserPrefs`,
 * `DfineAction.insertEnable` must be set, and the `updating` flag must be free. They then call
 * `_update`, which downloads a line-per-record JSON file, parses each line into a `SynPerson`, and
 * bulk-inserts the rows in batches. It then saves the newest update time it saw, and the file is
 * deleted in its `finally` block. `update` runs this on a background task, while `updateTask` runs
 * it on the caller's thread; `updateExtContactApplyNo` separately stores the pending
 * contact-request count.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.http.HttpClientHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.desrializer.SynPersonDeserializerFromJson;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.utils.HttpUtil;
import com.galvonex.utils.DateUtils;
import com.galvonex.utils.YZJLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class UpdateExtraFriendsUtil {
    private Context context;
    /**
     * Created once by `get` and never replaced, so the first Context passed is the one every later
     * caller shares.
     */
    private static UpdateExtraFriendsUtil mUpdateExtraFriendsUtil;

    /**
     * A batch is flushed only when the counter passes this value, so each full batch holds 3501
     * rows.
     */
    private static int IN_DB_PAGE_SIZE = 3500;

    private static final int MAX_RESUME_TRY_COUNT = 2;
    /**
     * Static and shared by every download: it counts retries after a reset connection and is set
     * back to 0 on a successful download or when retrying gives up.
     */
    private static int retryCount = 0;

    /**
     * Fixed name under `ECContextParameter.ROOT_DIRECTORY`, so each download overwrites the
     * previous one, and `_update` deletes it when finished.
     */
    private String extFsFilName = "xtExtra.ry";

    /**
     * Later calls return the existing instance and ignore their `context` argument.
     */
    public synchronized static UpdateExtraFriendsUtil get(Context context) {
        if (mUpdateExtraFriendsUtil == null) {
            synchronized (UpdateExtraFriendsUtil.class) {
                mUpdateExtraFriendsUtil = new UpdateExtraFriendsUtil();
                mUpdateExtraFriendsUtil.context = context;
            }
        }
        return mUpdateExtraFriendsUtil;
    }


    /**
     * 这个函数将同步服务器端更新的数据
     */
    public synchronized boolean update(final String newUpdateTime) {

        long ctm = 0;
        final String oldTimeStr = UserPrefs.getExtFriendUpdateTime();
        if (!TextUtils.isEmpty(oldTimeStr)) {
            ctm = getLongtime(oldTimeStr);
        }
        // `getLongtime` yields 0 for an empty or unparsable string, so with nothing saved any
        // parsable new time proceeds, and an unparsable new time always returns false.
        if (getLongtime(newUpdateTime) <= ctm) {
            return false;
        }

        if (!DfineAction.insertEnable) {
            YZJLog.i("dalvikvm-ExtraFriends", "DfineAction.insertEnable == false");
            return false;
        }
        // The atomic swap lets only one sync run at a time across both entry points; a second
        // caller gets false instead of waiting.
        if (!updating.compareAndSet(false, true)) {
            YZJLog.i("dalvikvm-ExtraFriends", "updating ExtraFriends ,on progress");
            return false;
        }
        YZJLog.i("dalvikvm-ExtraFriends", "UpdatePersonInfoUtil begin...");
        // The true returned below only means the task was queued, not that any data was stored.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            public void run(Object param) throws AbsException {
                try {
                    // The flag is already true from `compareAndSet`; the `finally` block releases
                    // it even when `_update` throws, so later syncs are not blocked.
                    updating.set(true);
                    _update(newUpdateTime);
                } finally {
                    updating.set(false);
                }
            }

            // Tells listeners that contacts may have changed once the task manager reports
            // success.
            public void success(Object param) {
                updating.set(false);
                AndroidUtils.appCtx().sendBroadcast(new Intent("define_extcontact_add_friend"));
            }

            public void fail(Object param, AbsException e) {
                updating.set(false);
            }
        });
        return true;
    }


    /**
     * Runs on the calling thread and returns `_update`'s result; its `finally` block clears the
     * flag and broadcasts whether or not anything was stored.
     */
    public boolean updateTask(final String newUpdateTime) {

        long ctm = 0;
        final String oldTimeStr = UserPrefs.getExtFriendUpdateTime();
        if (!TextUtils.isEmpty(oldTimeStr)) {
            ctm = getLongtime(oldTimeStr);
        }
        if (getLongtime(newUpdateTime) <= ctm) {
            return false;
        }

        if (!DfineAction.insertEnable) {
            YZJLog.i("dalvikvm-ExtraFriends", "DfineAction.insertEnable == false");
            return false;
        }
        if (!updating.compareAndSet(false, true)) {
            YZJLog.i("dalvikvm-ExtraFriends", "updating ExtraFriends ,on progress");
            return false;
        }
        YZJLog.i("dalvikvm-ExtraFriends", "UpdatePersonInfoUtil begin...");
        try {
            updating.set(true);
            return _update(newUpdateTime);
        } finally {
            updating.set(false);
            AndroidUtils.appCtx().sendBroadcast(new Intent("define_extcontact_add_friend"));
        }
    }

    private AtomicBoolean updating = new AtomicBoolean(false);

    /**
     * 实际负责处理外部联系人的数据
     */
    private boolean _update(String updateTime) {
        // Returns true once any non-blank line has been read, even if that line fails to parse,
        // and also when the loop is stopped by `insertEnable`. It returns false if the download
        // fails or the file has no non-blank lines.
        long beginTime = System.currentTimeMillis();
        boolean rtn = false;

        InputStream inputStream = null;
        BufferedReader br = null;
        long maxUpdateTime = 0;
        try {
            YZJLog.i("dalvikvm-ExtraFriends", "开始下载服务器端文件...");
            File file = downloadExtraFsFile(updateTime);
            if (file == null) {
                YZJLog.i("dalvikvm-ExtraFriends", "下载服务器端文件失败...");
                return false;
            }
            YZJLog.i("dalvikvm-ExtraFriends", "下载服务器端文件成功...");
            inputStream = new FileInputStream(file);

            InputStreamReader is = new InputStreamReader(inputStream);
            YZJLog.i("dalvikvm-ExtraFriends", "开始解析文件...");
            br = new BufferedReader(is);
            String line;
            GsonBuilder gsb = new GsonBuilder();
            gsb.registerTypeAdapter(SynPerson.class, new SynPersonDeserializerFromJson());
            int i = 0;
            List<ContentValues> cv = new LinkedList<ContentValues>();
            while ((line = br.readLine()) != null) {
                // Stopping here drops the batch not yet inserted and skips saving the update time,
                // so the next sync starts again from the old time.
                if (!DfineAction.insertEnable) {
                    rtn = true;
                    return rtn;
                }
                if (StringUtils.isBlank(line)) {
                    continue;
                }
                rtn = true;
                Gson gs = gsb.create();
                SynPerson sp;
                try {
                    sp = gs.fromJson(line, SynPerson.class);
                    // Lines with an id are contact records. Lines without one are metadata
                    // carrying either an update time or a count, and they are never inserted.
                    if (!TextUtils.isEmpty(sp.id)) {
                        cv.add(sp.toCotentValues(false));
                    } else {
                        if (!TextUtils.isEmpty(sp.updateTime)) {
                            // Only the largest marker wins: markers parsing to 1000 and then 900
                            // leave `updateTime` at the first marker's string.
                            final long time = getLongtime(sp.updateTime);
                            if (maxUpdateTime < time) {
                                maxUpdateTime = time;
                                updateTime = sp.updateTime;
                            }
                            YZJLog.i("dalvikvm-ExtraFriends", "Load From Server    updateTime:" + updateTime);
                        } else if (!TextUtils.isEmpty(String.valueOf(sp.count))) {
                            YZJLog.i("dalvikvm-ExtraFriends", "Load From Server    count:" + sp.count);
                        }
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YZJLog.i("dalvikvm-ExtraFriends", "parse  json Error:" + line);
                    continue;
                }

                // Only contact rows are counted, so metadata lines never trigger a flush.
                i++;
                if (i > IN_DB_PAGE_SIZE) {
                    YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.start_insert_db) + i);
                    insertToDb(cv);
                    cv = new LinkedList<ContentValues>();
                    i = 0;
                    YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.insert_db_suceess));
                    try {
                        // Brief pause between large batches before parsing resumes.
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
            }
            // Flushes the last partial batch; for example, 5000 contact rows give one batch of
            // 3501 and then this one with 1499.
            if (i > 0) {
                YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.parse_js) + (System.currentTimeMillis() - beginTime));
                YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.start_insert_db) + i);
                insertToDb(cv);
                YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.insert_db_success) + i);
            }
            // Reached only if the whole file was read without an exception; with no metadata line,
            // the requested time is saved unchanged.
            UserPrefs.setExtFriendUpdateTime(updateTime);
        } catch (IOException e) {
            YZJLog.e("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.read_file_success), e);
        } catch (Exception e) {
            YZJLog.e("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.update_exception), e);
        } finally {
            try {
                YZJLog.i("dalvikvm-ExtraFriends", "cacheLastUpdatePersonInfoUpdateTime:" + updateTime);
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(br);

                // Runs on every exit from the try block, including the early return after a failed
                // download, which is why the existence check comes first.
                File file = new File(ECContextParameter.ROOT_DIRECTORY + extFsFilName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e2) {

            }
        }

        YZJLog.i("dalvikvm-ExtraFriends", "Load From Server use:" + (System.currentTimeMillis() - beginTime) + "  rtn:" + rtn);
        return rtn;
    }

    private void insertToDb(List<ContentValues> datas) {
        XTPersonDataHelper.getInstance().bulkUpdateALLExtrFs(datas);
    }

    /**
     * Parses with the `DateUtils.YYYY_MM_DD_HH_MM_SS` pattern; any failure, null input included,
     * returns 0.
     */
    private long getLongtime(String now) {
        try {
            Date date = DateUtils.YYYY_MM_DD_HH_MM_SS.parse(now);
            return date.getTime();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 将HTTP得到的数据放到文件中
     */
    private File downloadExtraFsFile(String updateTime) {
        YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.start_download_ext_friend_data));
        final HttpClient httpClient = HttpClientHelper.createCloseableHttpClient(HttpUtil.genUserAgent(), false);

        long beginTime = System.currentTimeMillis();

        File file = new File(ECContextParameter.ROOT_DIRECTORY + extFsFilName);
        HttpPost post = null;
        try {
            final URI uri = new URI(HttpRemoter.getUrl(3) + "/openaccess/extcontact/getextpersonsbyupdatetime");
            YZJLog.i("dalvikvm-ExtraFriends", AndroidUtils.s(R.string.request_address) + uri.toString());
            post = new HttpPost(uri);
            post.setHeader("Content-Type", "application/json");
            post.addHeader("openToken", HttpRemoter.openToken);
            post.addHeader("appkey", "YOUR_APP_KEY");
            post.addHeader("signature", EnvConfig.headerSignature());//添加签名字段
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HttpRemoter.openToken);
            jsonObject.put("updateTime", updateTime);
            StringEntity postingString = new StringEntity(jsonObject.toString(), "UTF-8");
            post.setEntity(postingString);
            HttpResponse response = httpClient.execute(post);
            int scode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (scode == 200) {
                if (null != entity) {
                    YZJLog.i("dalvikvm-ExtraFriends", ("Load From Server begin"));
                    // Writes the whole response body to disk before parsing starts, so memory use
                    // does not grow with the number of contacts.
                    FileUtils.copyInputStreamToFile(entity.getContent(), file);
                    YZJLog.i("dalvikvm-ExtraFriends", ("Load From Server    lastUpdateTime:" + updateTime + "cost:" + (System.currentTimeMillis() - beginTime)));

                } else {
                    YZJLog.i("dalvikvm-ExtraFriends",
                            "下载通讯录文件，HTTP实体为空");
                    post.abort();
                    return null;
                }
            } else {
                // Logs the server's body and status for any non-200 reply; the request is aborted
                // and null tells `_update` to stop.
                if (null != entity) {
                    YZJLog.i("dalvikvm-ExtraFriends",
                            "下载外部好友数据，服务端返回:"
                                    + EntityUtils.toString(entity));
                } else {
                    YZJLog.i("dalvikvm-ExtraFriends",
                            "下载外部好友数据，服务端返回:"
                                    + entity);
                }
                YZJLog.i("dalvikvm-ExtraFriends",
                        "下载外部好友数据，服务端返回状态码异常:"
                                + scode);
                post.abort();
                return null;
            }
        } catch (Throwable e) {
            // Retries recursively, each attempt with its own client: failures move `retryCount`
            // 0→1 and 1→2, and a third failure sees 2, resets it and returns null, so there are at
            // most three attempts.
            if (shoudRetryDownload(e)) {
                if (retryCount < MAX_RESUME_TRY_COUNT) {
                    retryCount++;
                    file = downloadExtraFsFile(updateTime);
                    return file;
                } else {
                    e.printStackTrace();
                    YZJLog.i("dalvikvm-ExtraFriends", "Download file fail");
                    if (post != null)
                        post.abort();
                    retryCount = 0;
                    return null;
                }
            } else {
                e.printStackTrace();
                YZJLog.i("dalvikvm-ExtraFriends", "Download file fail");
                if (post != null)
                    post.abort();
                retryCount = 0;
                return null;
            }
        } finally {
            IOUtils.closeQuietly((Closeable) httpClient);
        }
        YZJLog.i("dalvikvm-ExtraFriends", "Download file ok");
        retryCount = 0;
        return file;
    }

    /**
     * 检测下载通讯录连接异常是否符合重试条件
     */
    private static boolean shoudRetryDownload(Throwable e) {
        if (e != null && e.getMessage() != null && e.getMessage().contains("Connection reset by peer")) {
            YZJLog.t("dalvikvm-ExtraFriends");
            YZJLog.i("请求消息(/openaccess/contacts/getextpersonsbyupdatetime)：失败，符合重试条件,正在重试...");
            return true;
        }
        return false;
    }


    /**
     * Negative counts are stored as 0, and the broadcast is sent only when the stored value
     * actually changes.
     */
    public static void updateExtContactApplyNo(int newNum) {
        int oldNum = UserPrefs.getExtFriendApplyNumber();
        if (newNum < 0) {
            newNum = 0;
        }
        if (oldNum != newNum) {
            UserPrefs.setExtFriendApplyNumber(newNum);
            AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_extcontact_apply_no_change"));
        }
    }
}
