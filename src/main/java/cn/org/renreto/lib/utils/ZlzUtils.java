/*
 * Helpers used across the app: display text and colors, lookup of the current user, phone and
 * chat-class checks, duration text, background detection, joining AMR files, a date-based header
 * image, and conversion of chat-room messages into LibRecMessageItem. uploadFile runs two steps:
 * it first requests an upload token from the server, then puts the file into storage with it. The
 * result is delivered to the listener on the main thread, followed by onDone.
 */
package cn.org.renreto.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsg;
import cn.org.renreto.lib.chatroom.entity.ChatRoomMsgContent;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.LibMessageConstant;
import cn.org.renreto.lib.entity.LibRecMessageItem;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.model.ComResponse;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ZlzUtils {

    public static String getSexText(int sex) {
        String res = "未设置";
        // 1 maps to "男", 2 to "女", and any other value to "未设置".
        switch (sex) {
            case 1:
                res = "男";
                break;
            case 2:
                res = "女";
                break;
        }
        return res;
    }

    public static int getRankColor(int rank) {
        Context context = ZlzBase.ins().mContext;
        // Ranks 1 to 3 get fixed ARGB colors. Every other rank, including 0 and negatives, uses
        // the mine_grey_color resource.
        return rank == 1 ? 0xFFF7BF28 : rank == 2 ? 0xFF3CBAFF : rank == 3 ? 0xFFF87E4E : context.getResources().getColor(R.color.mine_grey_color);
    }

    public static ZlzUser getUser() {
        ZlzUser u = ZlzBase.ins().curUser;
        // The in-memory user comes first, then the stored one, which is cached back into ZlzBase.
        // The empty fallback below is not cached, so the next call reads storage again.
        if (u == null) {
            u = SpUtils.getUser();
            ZlzBase.ins().curUser = u;
        }

        if (u == null) {
            u = new ZlzUser();
        }

        return u;
    }

    public static boolean isValidPhone(String mobile) {
        // Only the length is checked: any non-empty 11-character string passes.
        return !TextUtils.isEmpty(mobile) && mobile.length() == 11;
    }

    public static boolean isZlzChat(String chatClass) {
        List<String> list = new ArrayList<>();
        list.add("zlz_class");
        list.add("zlz_group_job_letter");
        list.add("zlz_group_job");
        list.add("zlz_group_letter");
        list.add("zlz_group");
        // The match is exact and case-sensitive. A null chatClass gives false.
        return list.contains(chatClass);
    }

    public static String makeTimeLength(int seconds) {
        String res = "";
        // 3600 is not over the limit and gives "60分钟". 3660 gives "1小时1分钟", 7200 gives "2小时", and
        // 59 gives "0分钟" because leftover seconds are dropped.
        if (seconds > 3600) {
            int h = seconds / 3600;
            int m = (seconds % 3600) / 60;
            if (m > 0) {
                res = h + "小时" + m + "分钟";
            } else {
                res = h + "小时";
            }
        } else {
            res = (seconds / 60) + "分钟";
        }

        return res;
    }

    /**
     * 是否在后台运行
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The process is found by package name. The app counts as background when its
            // importance is anything other than IMPORTANCE_FOREGROUND, and as foreground when no
            // matching process is listed.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean mergeAmr(String toPath, String fromPath) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            // Append mode adds to the end of toPath and creates the file if it does not exist.
            fos = new FileOutputStream(toPath, true);
            fis = new FileInputStream(fromPath);

            // 跳过第二个文件的6字节AMR文件头后追加
            byte[] myByte = new byte[fis.available()];
            int len = myByte.length;
            // A source of 6 bytes or fewer writes nothing, yet the method still returns true. Only
            // an IOException gives false.
            if (len > 6) {
                if (fis.read(myByte) != -1) {
                    fos.write(myByte, 6, len - 6);
                }
            }

            fos.flush();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return true;
    }

    /**
     * Close errors are printed and not thrown, so a failure closing one stream does not stop the
     * other from closing.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getTodayHeader() {
        int res = R.drawable.home_frag_head;
        // The value is compared with five fixed strings. Any other value keeps the default
        // home_frag_head image.
        String today = TimeUtils.ss_long_2_str(System.currentTimeMillis());
        if ("01-05".equals(today)) {
            res = R.drawable.jieqi_1_5;
        } else if ("01-20".equals(today)) {
            res = R.drawable.jieqi_1_20;
        } else if ("02-04".equals(today)) {
            res = R.drawable.jieqi_2_4;
        } else if ("12-07".equals(today)) {
            res = R.drawable.jieqi_12_7;
        } else if ("12-22".equals(today)) {
            res = R.drawable.jieqi_12_22;
        }

        return res;
    }

    /**
     * 上传文件
     */
    public static void uploadFile(final Context context, final String path, final SimpleResultListenerV2 listenerV2) {

        // A null listener becomes a plain SimpleResultListenerV2, so the callbacks below can be
        // called without null checks.
        final SimpleResultListenerV2 finalListener = listenerV2 == null ? new SimpleResultListenerV2() : listenerV2;

        String url = UrlConst.getUrl("/zlz/material/qiniu/getToken");
        RequestParams params = new RequestParams();
        params.put("bucket", "material");

        OkHttpHelper.getInstance(context).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // ComResponse supplies both the upload token and the domain that prefixes the
                // final file URL.
                final ComResponse res = JSON.parseObject(data, ComResponse.class);
                UploadManager uploadManager = new UploadManager();
                // Unlike UploadEngine's keys, this key keeps its hyphens.
                final String key = UUID.randomUUID().toString();
                uploadManager.put(path, key, res.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, final ResponseInfo responseInfo, final JSONObject response) {

                        // Posting to the main looper makes the listener run on the main thread,
                        // whatever thread calls complete.
                        Handler handler = new Handler(ZlzBase.ins().mContext.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (responseInfo.isOK()) {
                                    // The URL is the domain string followed directly by the key,
                                    // with no separator added.
                                    finalListener.onSuccess(res.getDomain() + key);
                                } else {
                                    finalListener.onError(responseInfo.error);
                                }
                                // onDone follows both outcomes, and the token-error path below
                                // calls it as well.
                                finalListener.onDone();
                            }
                        });

                    }
                }, null);
            }

            @Override
            public void onError(String msg) {
                finalListener.onError(msg);
                finalListener.onDone();
            }
        });
    }


    public static List<LibRecMessageItem> chatRoomListToOldMsgList(List<ChatRoomMsg> list) {
        List<LibRecMessageItem> res = new ArrayList<>();
        // A null list gives an empty result. Each message keeps its sender id and avatar.
        if (list != null) {
            for (ChatRoomMsg o : list) {
                LibRecMessageItem item = new LibRecMessageItem();
                item.fromUserId = o.user.userId;
                item.avatar = o.user.avatar;

                if (o.content != null) {
                    // Only text messages copy their content. Voice and picture messages set only
                    // the type, and unknown types keep the item's default msgType.
                    switch (o.content.msgType) {
                        case ChatRoomMsgContent.TYPE_TEXT:
                            item.msgType = LibMessageConstant.TYPE_TEXT;
                            item.content = o.content.text;
                            break;
                        case ChatRoomMsgContent.TYPE_VOICE:
                            item.msgType = LibMessageConstant.TYPE_VOICE;
                            break;
                        case ChatRoomMsgContent.TYPE_PIC:
                            item.msgType = LibMessageConstant.TYPE_IMAGE;
                            break;
                    }
                }

                // A recalled message is set to type 0 whatever its content type was.
                if (o.recall == 1) {
                    item.msgType = 0;
                }

                res.add(item);
            }
        }
        return res;
    }

}
