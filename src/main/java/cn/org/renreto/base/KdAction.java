/*
 * Declares the enterprise services that the education part reaches through ZlzBase.mKdAction. They
 * cover the current user and login state, moving to enterprise screens and chat, sharing to chats
 * or WeChat, media screens, group and unread data, text formatting, avatar upload and file URIs.
 * Some answers come back later rather than as a return value: through ReqListener,
 * SimpleResultListenerV2 or events posted elsewhere.
 */
package cn.org.renreto.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.org.renreto.lib.common.async.SimpleResultListenerV2;

import java.io.File;
import java.util.List;

/**
 * Services of the enterprise part offered to the education part.
 */
public interface KdAction {

    /**
     * Exactly one of its two methods is called for each request, with the server's string or the
     * failure.
     */
    interface ReqListener {
        void onSuccess(String res);

        void onError(Exception e);
    }

    CurUser getCurUser();

    void setLogin(boolean login);

    void broadcastLoginOk(Context context);

    void goMain(Activity act, Bundle b);

    void chooseMainTab(int index);

    void goChatList();

    void goSetting();

    Fragment makeChatFragment(Bundle b);

    void shareCardToChat(Activity act, String title, String url, String content, String picUrl);

    void shareCardToWX(Activity act, boolean circle, Bitmap thumb, String title, String content, String url);

    void gotoLightApp(Activity act, String appId, String name, String param);

    void goVideo(Activity act, int requestCode);

    void goGallery(Activity act, List<String> urls, int position);

    void requireAllUnread();

    void asyncLoadGroup(String groupId);

    void fetchGroupLast5Message(String groupId, SimpleResultListenerV2 listener);

    CharSequence handleTextMsg(String text);

    void changeUserAvatar(String filePath, ReqListener listener);

    void notifyUserInfoUpdate();

    Uri fromFile(File file);
}
