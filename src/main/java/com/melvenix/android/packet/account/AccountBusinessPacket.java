/*
 * Static helpers that build local paths for downloaded attachments and prepare request packets for
 * friendship, registration and user lookup endpoints. A download is written to a ".tmp" path, and
 * renameKdDowloadedFile then moves it to the final path. Both paths share one base name made of
 * the file name plus the file id, or an MD5 of the download URL when the id is blank. Each factory
 * method only sets an interface URL and parameters on a new common GET or POST packet and returns
 * it unsent.
 */
package com.melvenix.android.packet.account;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.MD5;
import com.melvenix.android.util.StringUtils;
import com.galvonex.config.EnvConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static methods; the private constructor blocks instantiation.
 */
public class AccountBusinessPacket {

    private AccountBusinessPacket() {
    }

    /**
     * 
     * @param orignalPath is a orignalPath of the file
     * @param filePath is the new path of the file
     */
    public static void renameDowloadedFile(String orignalPath, String filePath) {
        // Does nothing when either path is null.
        if (orignalPath != null && filePath != null) {
            File orignalFile = new File(orignalPath);
            File reNamedFile = new File(filePath);
            orignalFile.renameTo(reNamedFile);
        }
    }

    public static void renameKdDowloadedFile(KdFileInfo kdFileInfo) {
        if (kdFileInfo != null) {
            // Both paths come from the same KdFileInfo, so they differ only in the ".tmp" versus
            // real-extension suffix.
            String orignalPath = getKdFileTmpPath(kdFileInfo);
            String filePath = getKdFilePath(kdFileInfo);
            AccountBusinessPacket.renameDowloadedFile(orignalPath, filePath);
        }
    }

    public static String getKdFileTmpPath(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return null;
        }
        // Example: name "report" with id "42" gives ATTACHMENT_PATH + "report_42.tmp", and
        // getKdFilePath gives "report_42.pdf" for extension "pdf".
        String fileName = toPathSegment(kdFileInfo.getFileName() + "_" + getKdFileAmendPath(kdFileInfo));

        if (fileName == null) {
            fileName = toPathSegment(kdFileInfo.getFileId());
        }
        return FileUtils.ATTACHMENT_PATH + fileName + ".tmp";
    }

    private static String toPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // Replaces '/' and the platform separator with '_' so a name cannot contain a separator;
        // on Android both are '/'.
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }

    private static String getKdFileAmendPath(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return "";
        } else {
            String amendPath = "";
            // A blank file id, such as one of spaces only, falls back to the MD5 of the download
            // URL.
            if (!StringUtils.isBlank(kdFileInfo.getFileId())) {
                amendPath = kdFileInfo.getFileId();
            } else {
                amendPath = MD5.toMD5(kdFileInfo.getDownloadUrl());
            }
            return amendPath;
        }
    }

    public static String getKdFilePath(KdFileInfo kdFileInfo) {
        if (kdFileInfo == null) {
            return null;
        }
        String fileName = toPathSegment(kdFileInfo.getFileName() + "_" + getKdFileAmendPath(kdFileInfo));

        if (fileName == null) {
            fileName = toPathSegment(kdFileInfo.getFileId());
        }
        // The extension goes through the same separator replacement as the base name.
        return FileUtils.ATTACHMENT_PATH + fileName + "." + toPathSegment(kdFileInfo.getFileExt());
    }

    /**
     * 添加好友
     */
    public static HttpClientKDCommonPostPacket createFriendship(String user_id) {
        HttpClientKDCommonPostPacket p = new HttpClientKDCommonPostPacket(true);
        p.mInterfaceUrl = "/friendships/create.json";
        p.mHttpParameters.put("user_id", user_id);
        return p;
    }

    /**
     * 删除好友
     */
    public static HttpClientKDCommonPostPacket destroyFriendship(String user_id) {
        HttpClientKDCommonPostPacket p = new HttpClientKDCommonPostPacket(true);
        p.mInterfaceUrl = "/friendships/destroy.json";
        p.mHttpParameters.put("user_id", user_id);
        return p;
    }

    /**
     * 确定指定用户是否具有加好友关系. a是否关注b
     */
    public static HttpClientKDCommonGetPacket existsFriendship(String user_a, String user_b) {
        HttpClientKDCommonGetPacket p = new HttpClientKDCommonGetPacket();
        p.mInterfaceUrl = "/friendships/exists.json";
        p.mHttpParameters.put("user_a", user_a);
        p.mHttpParameters.put("user_b", user_b);
        return p;
    }

    /**
     * 注册
     */
    public static HttpClientKDCommonPostPacket register(String email) {
        HttpClientKDCommonPostPacket p = new HttpClientKDCommonPostPacket(false);
        p.mInterfaceUrl = "/admin/register.json";
        // Registration sends the consumer key as source, the same value the OAuth packet uses.
        p.mHttpParameters.put("source", EnvConfig.consumerKey());
        p.mHttpParameters.put("email", email);
        return p;
    }

    /**
     * 根据uid获取同一个圈子好友的详细信息
     */
    public static HttpClientKDCommonGetPacket showUser(String user_id) {
        HttpClientKDCommonGetPacket p = new HttpClientKDCommonGetPacket();
        try {
            // The id is URL-encoded into the path itself; for example "a b" becomes
            // "/users/show/a+b.json".
            p.mInterfaceUrl = String.format("/users/show/%s.json", URLEncoder.encode(user_id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * 搜索可能认识的人的接口.
     */
    public static HttpClientKDCommonGetPacket searchUsers(String query, int sort, int page, int pageCount) {
        HttpClientKDCommonGetPacket p = new HttpClientKDCommonGetPacket();
        p.mInterfaceUrl = "/users/search.json";
        p.mHttpParameters.put("q", query);
        // Numeric arguments are sent as decimal strings, and pageCount goes out under the key
        // "count".
        p.mHttpParameters.put("sort", String.valueOf(sort));
        p.mHttpParameters.put("page", String.valueOf(page));
        p.mHttpParameters.put("count", String.valueOf(pageCount));
        return p;
    }

    /**
     * 获取最近@联系人的接口
     */
    public static HttpClientKDCommonGetPacket getNearestUserMetion() {
        HttpClientKDCommonGetPacket p = new HttpClientKDCommonGetPacket();
        p.mInterfaceUrl = "/privatemessage/recentContacts4mention.json";
        return p;
    }

    /**
     * 获取最近私信联系人的接口
     */
    public static HttpClientKDCommonGetPacket getNearestUserPM() {
        HttpClientKDCommonGetPacket p = new HttpClientKDCommonGetPacket();
        p.mInterfaceUrl = "/privatemessage/recentContacts.json";
        return p;
    }
}
