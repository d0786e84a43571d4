/*
 * Coordinates a chat screen's non-UI behaviour, turning lifecycle calls, user actions and model
 * callbacks into outgoing SendMessageItem objects or calls on the IChatView. Setup has an order:
 * setView, then onCreate, then setContext. setContext passes the view into new ChatAppModel and
 * ExtendUpdateModel instances and configures the LightAppModel that onCreate built. A check-in
 * runs from handleLocation through the CheckInModel callbacks to getShareLink and sendMessageNews,
 * which hand a share card to the view. Shared files and message deletions run on background tasks.
 * The location and address fields carry the last picked place from the check-in request to its
 * callback.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.abstractview.IChatView;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.LightAppModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.Base64;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DelMessageRequest;
import com.dornemex.eas.eclite.message.DelMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.model.CheckInModel;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.event.AppListChgEvent;
import com.galvonex.im.event.UpdateGroupAppEvent;
import com.galvonex.im.model.ChatAppModel;
import com.galvonex.im.model.ExtendUpdateModel;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with up to four models as their callback target, so the callback methods below
 * run whenever those models finish work. The lifecycle methods decide when each registration is
 * added and removed.
 */
public class ChatPresenter implements IChatPresenter, CheckInModel.ICheckInCallback,
        LightAppModel.ILightAppUpdateCallback, ScreenShotModel.IScreenShotCallback,
        CustomEmotionModel.ICallback{

    /**
     * Sent as "lightAppId" in the share card that sendMessageNews builds for light-app shares.
     */
    private static final String SIGN_LIGHT_APP_ID = "10097";

    /**
     * Sent as both "appId" and "pubAccId" in the check-in share card built by sendMessageNews.
     */
    private static final String SIGNHELPERAPPID = "XT-0dad7306-714b-49ed-b24c-2512d5d46550";

    /**
     * Target of every result this presenter produces. setView must run before setContext, because
     * setContext hands this reference to the models it creates.
     */
    private IChatView mView;

    /**
     * Created and registered in setContext. onDestroy unregisters it, so setContext must have run
     * before onDestroy.
     */
    private CheckInModel mCheckInModel;
    /**
     * Created and registered in onCreate. setContext calls into it, so onCreate must precede
     * setContext.
     */
    private LightAppModel mLightAppModel;
    private EmotionEditModel mEmotionEditModel;

    /**
     * Supplies strings and resources for toasts and share cards. startLocation and its permission
     * dialog cast it to Activity.
     */
    private Context mContext;

    /**
     * Read only by screenshot to decide whether a screenshot is reported and under which group id
     * and name.
     */
    private Group mGroup;

    /**
     * Latitude of the last place accepted by handleLocation. checkInSuccess reuses it for the
     * amend call, so it must still hold the same place when that callback arrives.
     */
    private double mLat;

    private double mLon;

    /**
     * Set by init. Used as the destination of shared files and check-in share messages.
     */
    private String mGroupId;
    private String mUserId;
    /**
     * Set by handleLocation and later read by checkInSuccess for the amend request.
     */
    private String mFeatureName;
    /**
     * Combined address and feature name built in handleLocation. Read again when a check-in is
     * amended.
     */
    private String mDetail_address;

    /**
     * Both are built in setContext with the current view. Every app-list and extend-update call
     * delegates to them, so those calls need setContext first.
     */
    private ChatAppModel mChatAppModel;
    private ExtendUpdateModel mExtendUpdateModel;

    /*
     * 
     * 构造方法
     */
    public ChatPresenter() {
    }

    /*
     * 
     * Set方法
     */
    @Override
    public void setView(IChatView view) {
        // Only stores the reference. Models created before this call keep the view they were
        // given.
        this.mView = view;
    }

    /**
     * Lets a subclass refuse equality with a plain ChatPresenter, because equals asks the other
     * object whether it accepts this one.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ChatPresenter;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field through its getter, in declaration order, and returns false at the
        // first mismatch. Reference fields use null-aware equals. The coordinates use
        // Double.compare, so two NaN values count as equal while 0.0 and -0.0 do not.
        if (o == this)
            return true;
        if (!(o instanceof ChatPresenter))
            return false;
        ChatPresenter other = (ChatPresenter) o;
        // Runs the check from the other side, so a subclass that overrides canEqual keeps equals
        // symmetric.
        if (!other.canEqual(this))
            return false;
        Object this$mView = this.getView();
        Object other$mView = other.getView();
        if (this$mView == null ? other$mView != null : !this$mView.equals(other$mView))
            return false;
        Object this$mCheckInModel = this.getCheckInModel();
        Object other$mCheckInModel = other.getCheckInModel();
        if (this$mCheckInModel == null ? other$mCheckInModel != null
                : !this$mCheckInModel.equals(other$mCheckInModel))
            return false;
        Object this$mLightAppModel = this.getLightAppModel();
        Object other$mLightAppModel = other.getLightAppModel();
        if (this$mLightAppModel == null ? other$mLightAppModel != null
                : !this$mLightAppModel.equals(other$mLightAppModel))
            return false;
        Object this$mEmotionEditModel = this.getEmotionEditModel();
        Object other$mEmotionEditModel = other.getEmotionEditModel();
        if (this$mEmotionEditModel == null ? other$mEmotionEditModel != null
                : !this$mEmotionEditModel.equals(other$mEmotionEditModel))
            return false;
        Object this$mContext = this.getContext();
        Object other$mContext = other.getContext();
        if (this$mContext == null ? other$mContext != null : !this$mContext.equals(other$mContext))
            return false;
        Object this$mGroup = this.getGroup();
        Object other$mGroup = other.getGroup();
        if (this$mGroup == null ? other$mGroup != null : !this$mGroup.equals(other$mGroup))
            return false;
        // Double.compare instead of == keeps this test consistent with the bit-based hashing of
        // the coordinates in hashCode.
        if (Double.compare(this.getLat(), other.getLat()) != 0)
            return false;
        if (Double.compare(this.getLon(), other.getLon()) != 0)
            return false;
        Object this$mGroupId = this.getGroupId();
        Object other$mGroupId = other.getGroupId();
        if (this$mGroupId == null ? other$mGroupId != null : !this$mGroupId.equals(other$mGroupId))
            return false;
        Object this$mUserId = this.getUserId();
        Object other$mUserId = other.getUserId();
        if (this$mUserId == null ? other$mUserId != null : !this$mUserId.equals(other$mUserId))
            return false;
        Object this$mFeatureName = this.getFeatureName();
        Object other$mFeatureName = other.getFeatureName();
        if (this$mFeatureName == null ? other$mFeatureName != null : !this$mFeatureName.equals(other$mFeatureName))
            return false;
        Object this$mDetail_address = this.getDetail_address();
        Object other$mDetail_address = other.getDetail_address();
        if (this$mDetail_address == null ? other$mDetail_address != null
                : !this$mDetail_address.equals(other$mDetail_address))
            return false;
        Object this$mChatAppModel = this.getChatAppModel();
        Object other$mChatAppModel = other.getChatAppModel();
        if (this$mChatAppModel == null ? other$mChatAppModel != null : !this$mChatAppModel.equals(other$mChatAppModel))
            return false;
        Object this$mExtendUpdateModel = this.getExtendUpdateModel();
        Object other$mExtendUpdateModel = other.getExtendUpdateModel();
        if (this$mExtendUpdateModel == null ? other$mExtendUpdateModel != null
                : !this$mExtendUpdateModel.equals(other$mExtendUpdateModel))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into result as result*59 plus the field's hash, with 43 standing for a
        // null reference. Example: a null view turns the starting 1 into 1*59+43 = 102. It uses
        // the same fields as equals, so equal presenters hash alike.
        int PRIME = 59;
        int result = 1;
        Object $mView = this.getView();
        result = result * PRIME + ($mView == null ? 43 : $mView.hashCode());
        Object $mCheckInModel = this.getCheckInModel();
        result = result * PRIME + ($mCheckInModel == null ? 43 : $mCheckInModel.hashCode());
        Object $mLightAppModel = this.getLightAppModel();
        result = result * PRIME + ($mLightAppModel == null ? 43 : $mLightAppModel.hashCode());
        Object $mEmotionEditModel = this.getEmotionEditModel();
        result = result * PRIME + ($mEmotionEditModel == null ? 43 : $mEmotionEditModel.hashCode());
        Object $mContext = this.getContext();
        result = result * PRIME + ($mContext == null ? 43 : $mContext.hashCode());
        Object $mGroup = this.getGroup();
        result = result * PRIME + ($mGroup == null ? 43 : $mGroup.hashCode());
        long $mLat = Double.doubleToLongBits(this.getLat());
        // Folds the 64-bit pattern of the double into 32 bits by XOR-ing the high half into the
        // low half, matching how Double.hashCode mixes bits.
        result = result * PRIME + (int) ($mLat >>> 32 ^ $mLat);
        long $mLon = Double.doubleToLongBits(this.getLon());
        result = result * PRIME + (int) ($mLon >>> 32 ^ $mLon);
        Object $mGroupId = this.getGroupId();
        result = result * PRIME + ($mGroupId == null ? 43 : $mGroupId.hashCode());
        Object $mUserId = this.getUserId();
        result = result * PRIME + ($mUserId == null ? 43 : $mUserId.hashCode());
        Object $mFeatureName = this.getFeatureName();
        result = result * PRIME + ($mFeatureName == null ? 43 : $mFeatureName.hashCode());
        Object $mDetail_address = this.getDetail_address();
        result = result * PRIME + ($mDetail_address == null ? 43 : $mDetail_address.hashCode());
        Object $mChatAppModel = this.getChatAppModel();
        result = result * PRIME + ($mChatAppModel == null ? 43 : $mChatAppModel.hashCode());
        Object $mExtendUpdateModel = this.getExtendUpdateModel();
        result = result * PRIME + ($mExtendUpdateModel == null ? 43 : $mExtendUpdateModel.hashCode());
        return result;
    }

    public void setChatAppModel(ChatAppModel mChatAppModel) {
        this.mChatAppModel = mChatAppModel;
    }

    /**
     * Only assigns the model. Unlike setContext, it does not register this presenter for check-in
     * callbacks.
     */
    public void setCheckInModel(CheckInModel mCheckInModel) {
        this.mCheckInModel = mCheckInModel;
    }

    public void setDetail_address(String mDetail_address) {
        this.mDetail_address = mDetail_address;
    }

    public void setEmotionEditModel(EmotionEditModel mEmotionEditModel) {
        this.mEmotionEditModel = mEmotionEditModel;
    }

    public void setExtendUpdateModel(ExtendUpdateModel mExtendUpdateModel) {
        this.mExtendUpdateModel = mExtendUpdateModel;
    }

    public void setFeatureName(String mFeatureName) {
        this.mFeatureName = mFeatureName;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    /**
     * Writes only the field. A check-in that is already running will read the new value when
     * checkInSuccess amends it.
     */
    public void setLat(double mLat) {
        this.mLat = mLat;
    }

    public void setLightAppModel(LightAppModel mLightAppModel) {
        this.mLightAppModel = mLightAppModel;
    }

    public void setLon(double mLon) {
        this.mLon = mLon;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String toString() {
        // Builds the text from every getter, including the view and context, so it calls toString
        // on those objects too.
        return "ChatPresenter(mView=" + this.getView() + ", mCheckInModel=" + this.getCheckInModel()
                + ", mLightAppModel=" + this.getLightAppModel() + ", mEmotionEditModel=" + this.getEmotionEditModel()
                + ", mContext=" + this.getContext() + ", mGroup=" + this.getGroup() + ", mLat=" + this.getLat()
                + ", mLon=" + this.getLon() + ", mGroupId=" + this.getGroupId() + ", mUserId=" + this.getUserId()
                + ", mFeatureName=" + this.getFeatureName() + ", mDetail_address=" + this.getDetail_address()
                + ", mChatAppModel=" + this.getChatAppModel() + ", mExtendUpdateModel=" + this.getExtendUpdateModel()
                + ")";
    }

    /*
     * 
     * Get方法
     */
    public IChatView getView() {
        return this.mView;
    }

    public CheckInModel getCheckInModel() {
        return this.mCheckInModel;
    }

    public LightAppModel getLightAppModel() {
        return this.mLightAppModel;
    }

    public EmotionEditModel getEmotionEditModel() {
        return this.mEmotionEditModel;
    }

    public Context getContext() {
        return this.mContext;
    }

    public Group getGroup() {
        return this.mGroup;
    }

    public double getLat() {
        return this.mLat;
    }

    public double getLon() {
        return this.mLon;
    }

    public String getGroupId() {
        return this.mGroupId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getDetail_address() {
        return this.mDetail_address;
    }

    public String getFeatureName() {
        return this.mFeatureName;
    }

    public ChatAppModel getChatAppModel() {
        return this.mChatAppModel;
    }

    public ExtendUpdateModel getExtendUpdateModel() {
        return this.mExtendUpdateModel;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        // Builds the light-app model and subscribes to its update callbacks. setContext later
        // gives it a Context, which is why onCreate must come first.
        mLightAppModel = new LightAppModel();
        mLightAppModel.register(this);

        // Used only by collectEmotion to count stored custom emotions before allowing another.
        mEmotionEditModel = new EmotionEditModel();

        // Subscribes to the shared custom-emotion model, so add, remove and sync results reach the
        // callbacks below. onDestroy removes the subscription.
        CustomEmotionModel.getInstance().register(this);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Listens for screenshots only while the screen is resumed. onPause pairs with this, so at
        // most one registration is held while visible.
        ScreenShotModel.getInstance().register(this);

    }

    @Override
    public void onPause() {
        ScreenShotModel.getInstance().unregister(this);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and setContext. Both models must exist by now, so
        // onCreate and setContext must both have run.
        mLightAppModel.unregister(this);
        mCheckInModel.unregister(this);

        CustomEmotionModel.getInstance().unregister(this);
    }

    @Override
    public void photoCheckInSuccess(Sign sign) {
    }

    @Override
    public void amendCheckInSuccess(boolean isState, Sign mSign) {
        // An amended check-in goes straight to sharing, using the record the model returned.
        getShareLink(mSign);
    }

    @Override
    public void checkInSuccess(boolean isState, Sign mSign) {
        // When isState is true the check-in is amended with the stored coordinates, passed as both
        // the original and the adjusted position, along with the stored names and an empty field.
        // The share link is then built in amendCheckInSuccess. Otherwise the record is shared at
        // once.
        if (isState) {
            mCheckInModel.amendCheckIn(mLat, mLon, mLat, mLon, mFeatureName, "", mDetail_address, "session");
        } else {
            getShareLink(mSign);
        }
    }

    @Override
    public void checkInFailDataSave(Sign sign) {
    }

    @Override
    public void checkInTypeGet(int checkInType) {
    }
    
    @Override
    public void checkInFail(boolean isOffLinePhoto) {
        // Shows the same tip whether or not the failed check-in was an offline photo.
        mView.renderTip(mContext.getString(R.string.ext_293));
    }

    @Override
    public void setContext(Context context) {
        // Replaces the context and builds fresh check-in, chat-app and extend-update models each
        // time it is called. Calling it twice registers a second CheckInModel while the first
        // stays registered.
        mContext = context;
        mCheckInModel = new CheckInModel(context);
        mCheckInModel.register(this);

        // Requires the LightAppModel from onCreate. Calling this before onCreate fails at this
        // line.
        mLightAppModel.setContext(context);

        // Passes the view set by setView. A null view here stays null inside these models.
        mChatAppModel = new ChatAppModel(mView);
        mExtendUpdateModel = new ExtendUpdateModel(mView);
    }

    @Override
    public void setGroup(Group group) {
        this.mGroup = group;
    }

    @Override
    public void handleLocation(Intent data) {
        // A null intent, or one without a "location" extra, is ignored, and the stored place stays
        // unchanged.
        if (null != data) {
            KDLocation location = (KDLocation) data.getSerializableExtra("location");
            if (null != location) {
                mFeatureName = location.getFeatureName();
                mDetail_address = location.getAddress();
                // Builds the display address. Example: address "Main St" and feature "Cafe" give
                // "Main St Cafe". An empty address gives just "Cafe".
                if (Utils.isEmptyString(mDetail_address)) {
                    mDetail_address  = mFeatureName;
                } else {
                    mDetail_address = mDetail_address + " " + mFeatureName;
                }
                mLat = location.getLatitude();
                mLon = location.getLongitude();
                // The result arrives later through checkInSuccess or checkInFail, which read the
                // fields set just above.
                mCheckInModel.checkIn(mLat, mLon, "session");
            }
        }
    }

    @Override
    public void init(String groupId, String userId) {
        this.mGroupId = groupId;
        this.mUserId = userId;
    }

    @Override
    public void startLocation() {
        // Asks for a single fix. A success opens the view's location picker seeded with the fix. A
        // missing permission opens a permission dialog, and any other error shows a generic
        // message.
        LocationManager.getInstance(mContext).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType type, @NonNull KDLocation location) {
                mView.gotoSelectLocation(location);
            }

            @Override
            public void onError(@NonNull LocationType type, @NonNull LocationErrorType errorType,
                    @Nullable String errorMessage) {
                if (errorType == LocationErrorType.NO_PERMISSION) {
                    // Casts the context to Activity, so setContext must have been given an
                    // Activity for this branch.
                    DialogFactory.showLocationPermissionDialog((Activity) mContext);
                } else {
                    mView.locationError(AndroidUtils.s(R.string.ext_342));
                }
            }
        });
    }

    @Override
    public void sendShareFile(final Intent data) {
        if (null != data) {
            // Reading the extra and building messages happen in doInBackground, so
            // mView.sendCheckInMessage is invoked from that worker thread. A null intent starts no
            // task.
            AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    List<KdFileInfo> list = (List<KdFileInfo>) data.getSerializableExtra("fileList");
                    // Resolves to the private List overload, because the anonymous task has no
                    // method of that name. Each non-folder entry becomes its own message.
                    sendShareFile(list);
                    return null;
                }
            }, new Void[0]);
        }
    }
    
    @Override
    public void sendShareFileOuter(final List<KdFileInfo> list) {
        if (null != list) {
            // Same path as the Intent version, but for a list the caller already holds. A null
            // list starts no task.
            AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    sendShareFile(list);
                    return null;
                }
            }, new Void[0]);
        }
    }
    
    private void sendShareFile(List<KdFileInfo> list) {
        // Null or empty lists send nothing. Folder entries are skipped, so a folder-only list
        // sends nothing either.
        if (null != list && !list.isEmpty()) {
            for (KdFileInfo item : list) {
                if (item.isFolder()) {
                    continue;
                }
                sendShareFile(item);
            }
        }
    }

    private void sendShareFile(KdFileInfo item) {
        // Stamps the current group onto the caller's KdFileInfo, changing the object in the list
        // passed in.
        item.setGroupId(mGroupId);
        SendMessageItem msg = new SendMessageItem();
        String name = item.getFileName();
        String ext = item.getFileExt();
        String size = String.valueOf(item.getFileLength());
        String fileId = item.getFileId();
        String uploadDate = item.getUploadDate();
        String folderId = item.getFolderId();
        String folderName = item.getFolderName();

        boolean isSecNormal = item.isEncrypted();
        try { 
            msg.msgType = 8;// 文件

            JSONObject paramJson = new JSONObject();
            paramJson.put("name", name);
            paramJson.put("ext", ext);                            
            paramJson.put("size", size);
            paramJson.put("file_id", fileId);// 文件ID
            paramJson.put("mtime", uploadDate);// 上传时间
            paramJson.put("isEncrypted", isSecNormal);// 是否机密
            if (!TextUtils.isEmpty(folderId)) {
                paramJson.put("folderId", folderId);
            }
            if (!TextUtils.isEmpty(folderName)) {
                paramJson.put("folderName", folderName);
            }   

            // "ftype" is 1 when the extension is an image type and 0 otherwise.
            if (ImageUitls.isImageByExt(ext)){
                paramJson.put("ftype", 1);// 是否图片
            }
            else{
                paramJson.put("ftype", 0);// 是否图片
            }

            // Only non-image files get "unreadMonitor" = "1". Image files carry no such key.
            if (!ImageUitls.isImageByExt(ext)){//非图片文件，1.附件形式显示，2.点击可预览
                paramJson.put("unreadMonitor", "1");
            }

            // Encrypted files replace the type set above and use the secure content prefix below.
            if (isSecNormal) {
                msg.msgType = 15;
            }

            msg.groupId = mGroupId;
            msg.toUserId = mUserId;
            if (name != null) {
                // Stores the file name's character count. Example: "report.pdf" gives 10. A null
                // name leaves msgLen at its default.
                msg.msgLen = Integer.parseInt("" + name.length());
            }
            if (isSecNormal) {
                msg.content = SendMessageItem.FILE_SEC_NORMAL_CONTENT + ":" + name;
            } else {
                msg.content = SendMessageItem.FILE_NORMAL_CONTENT + ":" + name;
            }
            // The JSON holds name, ext, size, file_id, mtime, isEncrypted, ftype, and the folder
            // keys only when they are non-empty.
            msg.param = paramJson.toString();
            mView.sendCheckInMessage(msg);
        } catch (Exception e) {
            // Any failure while building is printed and that file's message is not sent. The
            // calling loop continues with the next file.
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiExpressionItemClick(int rid, String groupId, String openId) {
        // A non-empty openId builds parameters for that person. Otherwise the group id is used
        // with the same menu entry.
        if (!TextUtils.isEmpty(openId)) {
            mView.gotoLightApp(mLightAppModel.getMenu(rid),
                    mLightAppModel.getParamByPersonId(rid, new Object[] { openId }));
        } else {
            mView.gotoLightApp(mLightAppModel.getMenu(rid), mLightAppModel.getParam(rid, new Object[] { groupId }));
        }
    }

    @Override
    public void onMultiExpressionItemClick(ChatAppBean app, String groupId, String openId, int channelKey) {
        // Does nothing for a null app or an empty URL. The appid comes from the app URL's "appid"
        // query parameter.
        if (null != app && !TextUtils.isEmpty(app.getAppUrl())) {
            XtMenu menu = new XtMenu();
            Uri uri = Uri.parse(app.getAppUrl());
            menu.setAppid(uri.getQueryParameter("appid"));
            menu.setName(app.getAppName());
            String param = null;
            if (!TextUtils.isEmpty(openId)) {
                param = mLightAppModel
                        .getParamByPersonId(app.getAppName(), new Object[] { openId });
            } else {
                param = mLightAppModel.getParam(app.getAppName(), channelKey, new Object[] { groupId });
            }
            // 处理param
            String urlparam = uri.getQueryParameter("urlparam");
            // A missing "urlparam" becomes an empty string. A present one is decoded again before
            // it is joined below.
            if (!TextUtils.isEmpty(urlparam)) {
                urlparam = Uri.decode(urlparam);
            } else {
                urlparam = "";
            }
            // Joins the two parts with "&". Example: "a=1" and "b=2" give "a=1&b=2". An empty
            // param gives "b=2". A missing urlparam with "a=1" gives "a=1&".
            if (TextUtils.isEmpty(param)) {
                param = urlparam;
            } else {
                param = param + "&" + urlparam;
            }
            mView.gotoLightApp(menu, param);
        }
    }

    @Override
    public void screenshot(String filePath) {
		// Reports only when a group is set, the group is in safe mode and the team preference
		// allows screenshots. Otherwise the capture is ignored.
		if (mGroup != null && mGroup.isSafeMode() && TeamPrefs.getTakeScreenshotEnable()) {
			ScreenShotModel.getInstance().reportScreenshot(filePath,
					mGroup.groupId, mGroup.groupName);
		}
    }

    @Override
    public void sendCustomerServiceEventdata(final String groupId, final String userId, final String eventData, final Activity mAct) {
        // Skips the task only when both ids are blank. One present id is enough to build the event
        // message.
        if (!StringUtils.isStickBlank(groupId) || !StringUtils.isStickBlank(userId)) {
            // 如果groupId或userId至少存在一个
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                @Override
                public void success(Object data) {

                }

                @Override
                public void run(Object data) throws AbsException {
                    SendMessageItem messageItem = new SendMessageItem();
                    messageItem.groupId = groupId;
                    messageItem.toUserId = userId;
                    messageItem.msgType = 9;
                    // Inserts eventData into the click-event template unchanged, using
                    // single-quoted keys.
                    String paras = String.format("{'eventKey':'click','eventData':'%s'}", eventData);
                    messageItem.param = paras;

                    // Sends only when the activity is a ChatActivity. For any other activity the
                    // built message is dropped, and success and fail do nothing either way.
                    if (mAct instanceof ChatActivity) {
                        ((ChatActivity) mAct).sendMessage(messageItem);
                    }
                }

                @Override
                public void fail(Object data, AbsException e) {

                }
            });
        }
    }

    @Override
	public void deleteMsgs(final List<RecMessageItem> recMsgs, final String groupId,
			final Context context, final String publicId) {
		// A blank group id, a null list or an empty list returns before any local or server
		// deletion.
		if (StringUtils.isStickBlank(groupId) || recMsgs == null
				|| recMsgs.size() <= 0)
			return;
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<String>() {
					@Override
					public void success(String data) {

					}

					@Override
					public void run(String data) throws AbsException {
						// The try wraps the whole loop, so an exception on one message logs it and
						// skips the remaining local deletions.
						try {
							for (int i = 0; i < recMsgs.size(); i++) {
								// Messages with a blank msgId are skipped locally. Each other
								// message is removed from the cache and the group's last-message
								// record is refreshed.
								if (!StringUtils.isBlank(recMsgs.get(i).msgId)) {
									MsgCacheItem.delete(groupId, recMsgs.get(i));// 删除本地缓存的消息
									int type = 0;
									// Helper type 3 is used for public-account chats, meaning a
									// non-empty publicId, and 0 otherwise. A new helper is made
									// for each message.
									if (!TextUtils.isEmpty(publicId)) {
										type = 3;
									}
									XTMessageDataHelper helper = new XTMessageDataHelper(
											context, type, publicId);
									helper.deleteMsgThenUpdateGroupListLastMsg(
											groupId, recMsgs.get(i).msgId,
											false);// 更新对应的群组表lastMsg
								}
							}
						} catch (Exception err) {
							YZJLog.e("ChatActivity",
									"deleteMsg: " + err.getMessage());
						}
					}

					@Override
					public void fail(String data, AbsException e) {

					}
				});
		// 服务器数据也要删除
		List<String> msgIds = new ArrayList<String>();
		// The server request is built right after the background task is queued, without waiting
		// for it. It lists every msgId in the input, including blank ones the local loop skipped.
		for (int i = 0; i < recMsgs.size(); i++) {
			msgIds.add(recMsgs.get(i).msgId);
		}
		DelMessageRequest request = new DelMessageRequest();
		request.setGroupId(groupId);
		request.msgIds = msgIds;
		NetInterface.doSimpleHttpRemoter(request, new DelMessageResponse(),
				new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						// On success the view leaves its multi-select mode and shows the success
						// toast. On any other result only the failure toast appears.
						if (r.isOk()) {
							mView.toggleMergeMode(null);
							mView.showToast(context
									.getString(R.string.ext_294));
						} else {
							mView.showToast(context
									.getString(R.string.ext_295));
						}
					}
				});
	}
    
    @Override
    public int downCountRecord(int currentCountTime) {
        // Returns a countdown only in the window 48 to 58, and -1 outside it. Example: 50 gives 8,
        // 58 gives 0, and both 47 and 59 give -1.
        if (currentCountTime >= 0 && currentCountTime <= 58) {
            if (currentCountTime >= 48) {
                return 58 - currentCountTime;
            }
        }
        return -1;
    }
    
    @Override
    public void moveFile(RecMessageItem recMessageItem,
            Activity activity,
            String groupId) {
        FileMsgEntity fileMsgEntity = new FileMsgEntity(recMessageItem);
        // Opens the directory chooser only when the file entity allows a move. The fixed true and
        // -1 arguments are passed as they are.
        if (fileMsgEntity.isCanMoveFile()) {
            ChooseDirectoryActivity.start(activity, fileMsgEntity.fileId,
                    groupId, fileMsgEntity.folderId, fileMsgEntity.msgId, true,
                    -1);
        }
    }
    
    @Override
    public void collectEmotion(RecMessageItem recMessageItem) {
        // Refuses at 150 stored custom emotions or more and shows the view's dialog instead of
        // adding.
        if (mEmotionEditModel.getCustomEmotionItemCount() >= 150) {
            mView.showAddEmotionDialog();
            return;
        }
        
        // Only file messages are collected. The add result comes back through onAddEmotionSuccess
        // or onAddEmotionFail.
        if (recMessageItem.isFileMsg()) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(recMessageItem);
            String fileId = fileMsgEntity.fileId;
            String emotionType = fileMsgEntity.emojiType;
            CustomEmotionModel.getInstance().addCustomEmotion(emotionType, fileId);
        }
    }

    @Override
    public void onAddEmotionSuccess() {
        // After a successful add, triggers a sync of the custom emotion list.
        mView.renderToast(mContext.getString(R.string.ext_299));
        CustomEmotionModel.getInstance().syncCustomEmotion();
    }

    @Override
    public void onAddEmotionFail() {
        mView.renderToast(mContext.getString(R.string.ext_298));
    }

    @Override
    public void onRemoveEmotionSuccess() {
        
    }

    @Override
    public void onRemoveEmotionFail() {
        
    }

    @Override
    public void onSyncEmotionSuccess() {
        
    }

    @Override
    public void onSyncEmotionFail() {
        
    }

    @Override
    public void onEmotionDataSourceChange() {
        
    }
    
    public void getShareLink(Sign sign) {
        // A null record produces no share and no toast.
        if (null == sign) {
            return;
        }
        String url = CommonBusinessPacket.getShareUrl(sign);

        // 离线签到或经纬度均为-1时不能分享
        if (sign.isOffLine || (sign.longitude == -1 && sign.latitude == -1)) {
            ToastUtils.showMessage(mContext, mContext.getString(R.string.toast_40));
        } else {
            // Formats the sign time as hours and minutes for the share text, using the record's
            // timestamp as epoch milliseconds.
            Date datetime = new Date(sign.datetime);

            String signTime = DateUtil.date2String(datetime, DateUtils.DATE_FORMAT_Hm);
            MediaMessage media = new MediaMessage();
            // Decodes a drawable into bytes for the card thumbnail. sendMessageNews Base64-encodes
            // these bytes into the message JSON.
            media.thumbData = AndroidUtils.Image.bitmap2bytes(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.app_img_qiandao_normal));
            media.shareIconUrl = "drawable://" + R.drawable.app_img_qiandao_normal_content;
            media.shareMsgTitle = String.format(mContext.getString(R.string.ext_296), Me.get().name);
            media.shareContent = String.format(mContext.getString(R.string.ext_297), signTime, sign.featureName);
            media.shareTitle = media.shareContent;
            // Uses the light-app share type, so sendMessageNews always takes its light-app branch
            // for shares built here.
            media.shareType = Integer.parseInt(ShareConstants.ShareTypes.LIGHT_APP.value());
            media.shareStatisticsTraceTag = "signrecordshare";
            media.isShareToFriendCircle = true;
            media.shareUrl = url;
            media.shareAppName = mContext.getString(R.string.multexpression_item_location);
            media.shareTarget = 6;
            // Passes an empty data string and message type 7. The group and user ids come from
            // init.
            sendMessageNews("", 7, media, mGroupId, mUserId);
        }
    }

    private void sendMessageNews(String data, int msgType, MediaMessage mediaMessage, String groupId, String userId) {
        SendMessageItem msgItem = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mediaMessage.shareMsgTitle);
            jsonObject.put("thumbData", Base64.encode(mediaMessage.thumbData));
            jsonObject.put("appId", SIGNHELPERAPPID);
            jsonObject.put("appName", mediaMessage.shareAppName);
            // With Android's JSONObject, putting null removes the key, so the card has no
            // "unreadMonitor" entry.
            jsonObject.put("unreadMonitor", null);
            jsonObject.put("LocalDrawableKey", mediaMessage.shareIconUrl);
            // Compares the numeric share type as text with the light-app type value. Only that
            // branch adds "pubAccId" and "lightAppId" and extends the URL.
            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(mediaMessage.shareType + "")) {
                jsonObject.put("pubAccId", SIGNHELPERAPPID);
            String url = mediaMessage.shareUrl;
            // Appends data with the right separator. Example with empty data: "x?a=1" becomes
            // "x?a=1&", "x?" stays "x?", and "x" becomes "x?".
            if (url.contains("?")) {
                if (url.endsWith("?")) {
                    url += data;
                } else {
                    url += "&" + data;
                }
            } else {
                url += "?" + data;
            }
            jsonObject.put("webpageUrl", url);
            jsonObject.put("content", mediaMessage.shareContent);
            jsonObject.put("lightAppId", SIGN_LIGHT_APP_ID);
            } else {
                jsonObject.put("webpageUrl", mediaMessage.shareUrl);
                jsonObject.put("content", mediaMessage.shareContent);
            }
            msgItem.msgType = msgType;
            msgItem.content = mediaMessage.shareMsgTitle;
            msgItem.groupId = groupId;
            msgItem.toUserId = userId;
            msgItem.param = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the item is still sent when a put throws, with whatever fields
        // were set before the exception.
        sendCheckInMessage(msgItem);
    }

    /*
     * 签到成功后把分享消息发送到会话
     */
    private void sendCheckInMessage(SendMessageItem sendMessageItem) {
       // Share cards and shared files both reach the view through its sendCheckInMessage.
       mView.sendCheckInMessage(sendMessageItem);
    }

    @Override
    public void getAppList(AppListChgEvent appChgEvent) {
        // All four app-list methods forward to mChatAppModel, which exists only after setContext.
        mChatAppModel.getAppList(appChgEvent);
    }

    @Override
    public void updateGroupApp(UpdateGroupAppEvent event) {
        mChatAppModel.updateGroupApp(event);
    }

    @Override
    public void clearAppRedCircle(ChatAppBean appBean) {
        mChatAppModel.clearAppRedCircle(appBean);
    }

    @Override
    public boolean isShowRedCircle(List<ChatAppBean> list) {
        return mChatAppModel.isShowRedCircle(list);
    }

    @Override
    public void extendUpdate(String groupId, String groupExtendUpdateTime) {
        // Forwards to the model built in setContext with the view current at that time.
        mExtendUpdateModel.extendUpdate(groupId,groupExtendUpdateTime);
    }
    
}
