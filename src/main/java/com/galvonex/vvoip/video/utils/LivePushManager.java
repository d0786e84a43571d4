/*
 * Reacts to a live push for a room. It first refreshes the list of ongoing lives and posts a
 * notify event, then drops the push if it repeats the last stored room key. Type 0 fetches the
 * room info and, when no other call or room is active, opens the live screen through a view
 * intent. Type 1 posts an end event when the push matches the room currently joined. Results
 * arrive through model callbacks, and one shared callback handles every type-0 fetch.
 */
package com.galvonex.vvoip.video.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.vvoip.audio.api.AgoraManager;
import com.galvonex.vvoip.video.api.TecentHubManager;
import com.galvonex.vvoip.video.api.TecentRoomEvent;
import com.galvonex.vvoip.video.bean.XVideoGroup;
import com.galvonex.vvoip.video.model.XVideoGroupModel;

import java.util.List;

public class LivePushManager {
    private XVideoGroupModel mXVideoGroupModel;
    /**
     * Shared by every type-0 fetch. It opens the live screen only when the request succeeded, a
     * group came back and its videoStatus is non-zero; a zero status leads to nothing.
     */
    private XVideoGroupModel.Callback<XVideoGroup> mCallback = new XVideoGroupModel.Callback<XVideoGroup>() {
        @Override
        public void onCallback(boolean isRight, XVideoGroup callGroup, String error) {
            if (isRight && callGroup != null && callGroup.videoStatus != 0) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("xvideogroup", callGroup);
                    intent.setData(Uri.parse("cloudhub://live?liveNotify=true"));
                    // NEW_TASK is required because the application context, not an activity,
                    // starts this intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MelvenixApplication.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public LivePushManager() {
        mXVideoGroupModel = new XVideoGroupModel();
    }

    public void notifyLive(String yzjRoomId, int type) {
        // Runs before the duplicate check, so the live list is refreshed even for repeated pushes.
        checkLiveRooms();

        String savedRoomId = AppPrefs.getLiveRoomId();
        // The key joins room id and type as text: room "abc" with type 1 stores "abc1", so the
        // same room with type 0 counts as new. An exact repeat of the last key returns early.
        if (TextUtils.isEmpty(savedRoomId) || !savedRoomId.equals(yzjRoomId + type)) {
            AppPrefs.setLiveRoomId(yzjRoomId + type);
        } else {
            return;
        }
        if (type == 0) {
            // The fetch happens only when no hub room is joined, no Agora channel is joined and no
            // call group is held, so a live push does not open over an ongoing call.
            if (!TecentHubManager.getInstance().isJoinRoom() &&
                    !AgoraManager.getInstance().isJoinChannle() &&
                    AgoraManager.getInstance().getCallGroup() == null) {
                mXVideoGroupModel.getVideoLiveInfo(yzjRoomId, mCallback);
            }
        } else if (1 == type) {
            //结束直播
            if (yzjRoomId.equalsIgnoreCase(TecentHubManager.getInstance().getYZJRoomId())) {
                BusProvider.getInstance().postOnMain(new TecentRoomEvent(0, null));/*收到直播结束广播，发送一个Event*/
            }
        }
    }

    /***
     * 收到广播时拉取一次直播列表，请求成功则发送直播提醒事件
     */
    private void checkLiveRooms() {
        mXVideoGroupModel.checkLiveRooms(new XVideoGroupModel.Callback<List<XVideoGroup>>() {
            @Override
            public void onCallback(boolean isSuc, List<XVideoGroup> data, String error) {
                if (isSuc && data != null) {
                    // The click callback builds a fresh VideoLiveUtil for whichever activity
                    // handles the click.
                    BusProvider.getInstance().postOnMain(new LiveNotifyEvent(data, getNotifyTitle(data), new LiveNotifyEvent.onClickListener() {
                        @Override
                        public void onClick(Activity activity, List<XVideoGroup> data) {
                            VideoLiveUtil videoLiveUtil = new VideoLiveUtil(activity);
                            videoLiveUtil.joinVideoLive(data);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Returns null for a null or empty list. For one live, the title joins the live title with the
     * creator's name, which is looked up by user id and then by id plus the outer suffix; if
     * neither is cached, only the live title is used. For several lives, the count goes into the
     * plural string, e.g. 3.
     */
    private String getNotifyTitle(List<XVideoGroup> data) {
        String liveNotifyTitle = null;
        if (data != null && data.size() > 0) {
            if (1 == data.size()) {
                XVideoGroup xg = data.get(0);
                PersonDetail pd = Cache.getPersonByWbUserId(xg.creatorUid);
                if (pd == null) {
                    pd = Cache.getPersonDetail(xg.creatorUid + MelvenixConfiguration.OUTER_ENDING);
                }
                liveNotifyTitle = AndroidUtils.s(R.string.live_xx_is_going, pd == null ? xg.title : xg.title + "——" + pd.name);
            } else {
                liveNotifyTitle = AndroidUtils.s(R.string.live_you_has_xx_live_to_join, data.size());
            }
        }
        return liveNotifyTitle;
    }
}
