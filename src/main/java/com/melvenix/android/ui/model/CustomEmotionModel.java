/*
 * Keeps the user's custom emoticons in step between the server and a local EmotionDataHelper
 * store, and tells registered clients when an add, remove or sync request finishes or when an
 * EmotionChangeEvent arrives on the Otto bus. syncCustomEmotion asks for changes since the
 * per-user time saved in AppPrefs, converts the added and removed entries into EmotionDBEntity
 * rows, and applies them locally. It then saves the server's new last-modified time. Add and
 * remove only call the server and report the outcome; they do not touch the local store.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmotionDetail;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveEmotionsResp;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionReq;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.squareup.otto.Subscribe;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionModel extends BaseModel<CustomEmotionModel.ICallback, CustomEmotionModel.UpdateType> {

    public enum UpdateType {
        ADD_EMOTION_SUCCESS, ADD_EMOTION_FAIL, REMOVE_EMOTION_SUCCESS, REMOVE_EMOTION_FAIL, SYNC_EMOTION_SUCCESS,
        SYNC_EMOTION_FAIL, EMOTION_DATA_SOURCE_CHANGE
    }

    public interface ICallback {
        void onAddEmotionSuccess();

        void onAddEmotionFail();

        void onRemoveEmotionSuccess();

        void onRemoveEmotionFail();

        void onSyncEmotionSuccess();

        void onSyncEmotionFail();

        void onEmotionDataSourceChange();
    }

    /**
     * Created lazily by getInstance with double-checked locking. volatile makes the fully
     * constructed instance visible to other threads.
     */
    private static volatile CustomEmotionModel mInstance = null;
    /**
     * The local store that syncCustomEmotion writes to.
     */
    private EmotionDataHelper mEmotionDataHelper;

    public static CustomEmotionModel getInstance() {
        if (mInstance == null) {
            synchronized (CustomEmotionModel.class) {
                if (mInstance == null) {
                    mInstance = new CustomEmotionModel();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each update maps one-to-one onto an ICallback method, and no args are read.
     */
    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        switch (updateType) {
            case ADD_EMOTION_SUCCESS:
                iCallback.onAddEmotionSuccess();
                break;
            case ADD_EMOTION_FAIL:
                iCallback.onAddEmotionFail();
                break;
            case REMOVE_EMOTION_SUCCESS:
                iCallback.onRemoveEmotionSuccess();
                break;
            case REMOVE_EMOTION_FAIL:
                iCallback.onRemoveEmotionFail();
                break;
            case SYNC_EMOTION_SUCCESS:
                iCallback.onSyncEmotionSuccess();
                break;
            case SYNC_EMOTION_FAIL:
                iCallback.onSyncEmotionFail();
                break;
            case EMOTION_DATA_SOURCE_CHANGE:
                iCallback.onEmotionDataSourceChange();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * The constructor is public, so instances other than the getInstance one can exist. Each
     * registers itself on the bus and receives EmotionChangeEvent.
     */
    public CustomEmotionModel() {
        mEmotionDataHelper = new EmotionDataHelper(MelvenixApplication.getContext());
        BusProvider.getInstance().register(this);
    }


    /**
     * 同步自定义表情
     */
    public void syncCustomEmotion() {
        // The last-sync time is stored per user ID, so each user syncs from their own saved point.
        String lastTime = AppPrefs.getEmotionSyncLastTime(Me.get().getUserId());
        SyncEmotionReq request = new SyncEmotionReq();
        request.setLastModifiedTime(lastTime);
        SyncEmotionResp response = new SyncEmotionResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // An OK response that is not a SyncEmotionResp notifies no client, neither of
                    // success nor of failure.
                    if (r instanceof SyncEmotionResp) {
                        SyncEmotionResp resp = (SyncEmotionResp) r;
                        // getData() is used without a null check. Only the add and remove lists
                        // may be null, and a null list skips that step.
                        List<EmotionDetail> addEmotionDetails = resp.getData().getAdd();
                        if (addEmotionDetails != null) {
                            List<EmotionDBEntity> emotionDBEntities = convertEmotion(addEmotionDetails);
                            mEmotionDataHelper.insertOrUpdate(emotionDBEntities);
                        }
                        List<EmotionDetail> removeEmotionDetails = resp.getData().getRemove();
                        if (removeEmotionDetails != null) {
                            List<EmotionDBEntity> emotionDBEntities = convertEmotion(removeEmotionDetails);
                            mEmotionDataHelper.deleteItem(emotionDBEntities);
                        }
                        // The new time is saved only after both local writes. If either write
                        // throws, this line is not reached and the next sync repeats from the old
                        // time.
                        AppPrefs.setEmotionSyncLastTime(Me.get().getUserId(), resp.getData().getLastModifiedTime());
                        notifyAllClients(UpdateType.SYNC_EMOTION_SUCCESS);
                    }
                } else {
                    YZJLog.e("CustomEmotionModel syncCustomEmotion " + r.getError());
                    notifyAllClients(UpdateType.SYNC_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * Maps each EmotionDetail, in order, to a row for the current user, and an empty list gives an
     * empty list. The same mapping builds both the rows to insert and the rows passed to
     * deleteItem.
     */
    private List<EmotionDBEntity> convertEmotion(List<EmotionDetail> emotionDetails) {
        List<EmotionDBEntity> emotionDBEntities = new ArrayList<>();
        for (EmotionDetail detail : emotionDetails) {
            EmotionDBEntity entity = new EmotionDBEntity();
            entity.setUserId(Me.get().getUserId());
            entity.setEmotionPack("0");
            entity.setType(detail.getType());
            entity.setTime(detail.getTime());
            entity.setEmotionId(detail.getEmojiId());
            entity.setStaticThumbnailId(detail.getSThumbnailId());
            entity.setDynmicThumbnailId(detail.getDThumbnailId());
            emotionDBEntities.add(entity);
        }
        return emotionDBEntities;
    }


    /**
     * 添加自定义表情
     */
    public void addCustomEmotion(String fileName, String fileId) {
        // fileId is sent as the emotion ID along with fileName. Only success or failure is
        // reported.
        AddEmotionReq request = new AddEmotionReq();
        request.setEmotionId(fileId);
        request.setFileName(fileName);
        AddEmotionResp response = new AddEmotionResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    notifyAllClients(UpdateType.ADD_EMOTION_SUCCESS);

                } else {
                    notifyAllClients(UpdateType.ADD_EMOTION_FAIL);
                }
            }
        });
    }


    /**
     * 删除自定义表情
     *
     * @param fileIds
     */
    public void removeCustomEmotion(List<String> fileIds) {
        RemoveEmotionsReq request = new RemoveEmotionsReq();
        // fileIds are appended to the ID list the request object already holds.
        request.getEmotionIds().addAll(fileIds);
        RemoveEmotionsResp response = new RemoveEmotionsResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    notifyAllClients(UpdateType.REMOVE_EMOTION_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.REMOVE_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * Otto delivers EmotionChangeEvent here because the constructor registered this instance on
     * the bus. The event is relayed to clients as EMOTION_DATA_SOURCE_CHANGE.
     */
    @Subscribe
    public void onEmotionDataSourceChange(EmotionChangeEvent event) {
        notifyAllClients(UpdateType.EMOTION_DATA_SOURCE_CHANGE);
    }

}
