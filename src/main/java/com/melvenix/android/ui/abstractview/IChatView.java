/*
 * Chat screen operations driven by a caller, extending IView: opening a light app or location
 * picker, sending check-in messages, emotion handling, the app list, banners and announcements,
 * cache clearing, merge mode and toasts.
 */
package com.melvenix.android.ui.abstractview;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.ChatBannerBean;

import java.util.List;

public interface IChatView extends IView {
    void gotoLightApp(XtMenu xtMenu, String token);

    void gotoSelectLocation(KDLocation mNeedSend);

    void locationError(String e);

    void sendCheckInMessage(SendMessageItem messageItem);

    void collectEmotion(RecMessageItem item);

    void showAddEmotionDialog();

    /**
     * The only method here that returns a value, letting the caller read the group range from the
     * view.
     */
    String getGroupRange();

    void setAppList(List<ChatAppBean> resultList, boolean isVisibleBoolean);

    void showMsgBanner(ChatBannerBean announcement);

    void showAnnouncement(ChatBannerBean chatBannerBeans, boolean isFirstLoadAnnouncement);

    void showHasNewFeature(boolean b);

    void clearCacheByDynamicType(String XT0510);

    void toggleMergeMode(RecMessageItem recMessageItem);

    void showToast(String msg);
}
