/*
 * Declares the chat-screen presenter. Setters hand it a Context, an IChatView and a Group, and the
 * other methods cover location, clicks in the expression and app panels, app red-dot state, group
 * app updates, customer-service events, moving and deleting message files, collecting emotions,
 * and sharing files.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.abstractview.IChatView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.event.AppListChgEvent;
import com.galvonex.im.event.UpdateGroupAppEvent;

import java.util.List;

public interface IChatPresenter extends IViewModel {

    void setContext(Context context);

    void setView(IChatView view);

    void setGroup(Group group);

    void init(String eventid, String name);

    void startLocation();

    void handleLocation(Intent data);

    /**
     * Overloaded: this form is keyed by group position, the other by a ChatAppBean and its list
     * position, and both take text and a url.
     */
    void onMultiExpressionItemClick(final int groupPosition, final String text, final String url);

    void onMultiExpressionItemClick(final ChatAppBean appBean, final String text, final String url, final int position);

    void clearAppRedCircle(final ChatAppBean appBean);

    void updateGroupApp(UpdateGroupAppEvent event);

    void sendCustomerServiceEventdata(final String orgId, final String chatId, final String openId, final Activity activity);

    void getAppList(AppListChgEvent event);

    void extendUpdate(String keyName, String value);

    /**
     * Returns a single flag for the whole list of app beans passed in.
     */
    boolean isShowRedCircle(List<ChatAppBean> appBeans);

    void moveFile(final RecMessageItem item, final Activity context, final String newGroupId);

    int downCountRecord(int pageNo);

    void deleteMsgs(final List<RecMessageItem> items, final String chatId, final Context context, final String openId);

    void collectEmotion(final RecMessageItem item);

    /**
     * Two share entry points: one takes ready KdFileInfo items, the other reads them from an
     * Intent.
     */
    void sendShareFileOuter(final List<KdFileInfo> list);

    void sendShareFile(final Intent it);
}
