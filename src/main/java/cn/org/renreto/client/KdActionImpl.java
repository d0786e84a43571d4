/*
 * Implements the enterprise services with the enterprise app's own classes. Methods that get an
 * Activity start screens from it. The others use the shared context from ZlzBase, so
 * AppZlzUtils.init must have run first; they add FLAG_ACTIVITY_NEW_TASK because that context is
 * not an activity. The network methods build a request with a listener and hand it to NetManager,
 * so their results arrive later. requireAllUnread answers with an EventBus post instead of a
 * return value, and fetchGroupLast5Message calls its listener before returning.
 */
package cn.org.renreto.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.KdAction;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.entity.event.AllUnread;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.intro.IntroConst;

import com.alibaba.fastjson.JSON;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.GroupInfoRequest;
import com.galvonex.utils.BitmapUtil;
import com.melvenix.android.config.Constants;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.activity.MakeVideoActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * The enterprise services that the education part uses, made of the enterprise classes.
 */
public class KdActionImpl implements KdAction {

    /**
     * Read at each call; null until AppZlzUtils.init has set it.
     */
    private Context context() {
        return ZlzBase.ins().mContext;
    }

    @Override
    public CurUser getCurUser() {
        // Builds a fresh CurUser on every call from Me plus the stored phone and open token;
        // changing it does not write back.
        Me me = Me.get();
        CurUser u = new CurUser();
        u.personId = me.id;
        u.userId = me.userId;
        u.name = me.name;
        u.phone = UserPrefs.getBindPhone();
        u.token = AppSPConfigModule.getInstance().getOpenToken();
        return u;
    }

    @Override
    public void setLogin(boolean login) {
        AppPrefs.setIs_login(login);
    }

    @Override
    public void broadcastLoginOk(Context context) {
        context.sendBroadcast(new Intent(DfineAction.eclite_login_succeed));
    }

    @Override
    public void goMain(Activity act, Bundle b) {
        Intent i = new Intent(act, HomeMainFragmentActivity.class);
        i.putExtras(b);
        // With CLEAR_TOP and SINGLE_TOP, a home screen already in the task is brought up with the
        // screens above it closed, and that same instance receives the intent instead of a new one
        // being created.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(i);
    }

    @Override
    public void chooseMainTab(int index) {
        HomeMainFragmentActivity home = HomeMainFragmentActivity.getSelfAct();
        // Does nothing when no home screen instance exists.
        if (home != null) home.showTab(index);
    }

    @Override
    public void goChatList() {
        HomeMainFragmentActivity home = HomeMainFragmentActivity.getSelfAct();
        // A live home screen only switches tab; otherwise it is started with an extra asking it to
        // open the message tab.
        if (home != null) {
            home.showTab(HomeMainFragmentActivity.TAB_MESSAGE);
        } else {
            Intent i = new Intent(context(), HomeMainFragmentActivity.class);
            i.putExtra(IntroConst.INTENT_ACTION, IntroConst.ACTION_GO_MSG);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(i);
        }
    }

    @Override
    public void goSetting() {
        // NEW_TASK is needed because the shared context is not an activity.
        Intent i = new Intent(context(), FeatureSettingFragment.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(i);
    }

    /** The enterprise chat of the group in b ("groupId", "secondGroupId", "send_toSecond" ...). */
    @Override
    public Fragment makeChatFragment(Bundle b) {
        ChatFragment f = new ChatFragment();
        f.setArguments(b);
        return f;
    }

    /** Lets the user pick a chat and sends the link card there. */
    @Override
    public void shareCardToChat(Activity act, String title, String url, String content, String picUrl) {
        Bundle b = new Bundle();
        // The text is stored twice, under "content" and "cellContent", next to the link and
        // thumbnail URL.
        b.putString("shareType", ShareConstants.ShareTypes.NEWS.value());
        b.putString("title", title);
        b.putString("content", content);
        b.putString("cellContent", content);
        b.putString("webpageUrl", url);
        b.putString("thumbUrl", picUrl);
        b.putString("sharedObject", ShareConstants.SharedObject.ALL.value());
        Intent i = new Intent(act, ForwardingSelectActivity.class);
        i.putExtras(b);
        // the picked chat gets it as a link message (msgType 7) through the forwarding flow
        i.putExtra("ShareMsg", SendMessageItem.fromWebForShare(url, title, content, picUrl, act.getString(R.string.app_name)));
        act.startActivity(i);
    }

    @Override
    public void shareCardToWX(Activity act, boolean circle, Bitmap thumb, String title, String content, String url) {
        MediaMessage m = new MediaMessage();
        m.shareType = 3;
        // circle picks target 7, otherwise 2; shareType is fixed at 3 for this card.
        m.shareTarget = circle ? 7 : 2;
        m.shareTitle = title;
        m.shareContent = content;
        m.shareUrl = url;
        if (thumb != null) {
            // The thumbnail is scaled to a THUMB_SIZE square with filtering, not keeping its
            // aspect ratio; a null thumb leaves thumbData unset.
            m.thumbData = BitmapUtil.bitmapToByte(Bitmap.createScaledBitmap(thumb, SharedUtil.THUMB_SIZE, SharedUtil.THUMB_SIZE, true));
        }
        new SharedUtil(act).shareMediaMessage(m);
    }

    @Override
    public void gotoLightApp(Activity act, String appId, String name, String param) {
        LightAppJump.gotoLightAppWithAppId(act, appId, name, param);
    }

    @Override
    public void goVideo(Activity act, int requestCode) {
        MakeVideoActivity.startMakeVideoActivity(act, requestCode);
    }

    @Override
    public void goGallery(Activity act, List<String> urls, int position) {
        ArrayList<Picture> list = new ArrayList<>();
        // Each URL becomes a Picture marked image/jpg whatever its real format; position is passed
        // on unchecked.
        for (String url : urls) {
            Picture p = new Picture();
            p.original_pic = url;
            p.contentType = "image/jpg";
            list.add(p);
        }
        Intent i = new Intent(act, MultiImagesFrameActivity.class);
        i.putExtra(MultiImagesFrameActivity.CLICK_POSITION, position);
        i.putExtra(MultiImagesFrameActivity.PARAM_PICTURES, list);
        i.putExtra(MultiImagesFrameActivity.EXTRA_SHOW_BTNS, false);
        act.startActivity(i);
    }

    /** Answers with an AllUnread event carrying the enterprise unread total. */
    @Override
    public void requireAllUnread() {
        // The cast narrows the unread count to int for the event.
        EventBus.getDefault().post(new AllUnread((int) RuntimeConfig.getUnreadMessage()));
    }

    /** Fetches the group from the server into the local group table, updating a stored row in place. */
    @Override
    public void asyncLoadGroup(String groupId) {
        GroupInfoRequest req = new GroupInfoRequest(1, new Response.Listener<Group>() {
            @Override
            protected void onSuccess(Group group) {
                if (group != null) {
                    // The row is written only for a non-null group; failures below are dropped, so
                    // nothing changes locally.
                    new XTMessageDataHelper(context()).update(group);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
            }
        });
        req.addKeyParam("groupId", groupId);
        NetManager.getInstance().sendRequest(req);
    }

    /** The newest five cached messages of the group, newest first, as a JSON list. */
    @Override
    public void fetchGroupLast5Message(String groupId, SimpleResultListenerV2 listener) {
        List<RecMessageItem> all = Cache.loadMsgFromCache(groupId, "");
        List<RecMessageItem> last = new ArrayList<>();
        if (all != null) {
            // Example: 12 cached messages give subList(7, 12), the last five; 3 give max(0, -2) =
            // 0, so all three. A null cache gives an empty list and the listener receives "[]".
            last.addAll(all.subList(Math.max(0, all.size() - 5), all.size()));
        }
        // The reversal puts the last cached message first.
        Collections.reverse(last);
        listener.onSuccess(JSON.toJSONString(last));
    }

    @Override
    public CharSequence handleTextMsg(String text) {
        // The pattern matches bracketed runs without spaces, lazily, so "[a][b]" yields two tokens
        // rather than one.
        return ExpressionUtil.getExpressionString(context(), text, "\\[\\S*?\\]");
    }

    /** Uploads the photo as the enterprise avatar; the listener gets its URL. */
    @Override
    public void changeUserAvatar(String filePath, final ReqListener listener) {
        ChangeUserPhotoRequest req = new ChangeUserPhotoRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String photoUrl) {
                listener.onSuccess(photoUrl);
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onError(exception);
            }
        });
        // The login token and secret come from UserPrefs and the enterprise id from Me; the
        // listener hears the outcome on either callback.
        req.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), "10213", Me.get().open_eid, filePath);
        NetManager.getInstance().sendRequest(req);
    }

    @Override
    public void notifyUserInfoUpdate() {
        BusProvider.post(new EmptyEvent.UserUpdateEvent());
    }

    @Override
    public Uri fromFile(File file) {
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context(), Constants.FILE_PROVIDER_AUTH, file);
    }
}
