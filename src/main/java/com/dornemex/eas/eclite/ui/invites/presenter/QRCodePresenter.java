/*
 * Drives a QR code screen. start reads the launch intent and picks one of three flows: a join-team
 * invite code, the current user's personal code, or a group code that is split into outer and
 * inner groups by the group id's ending. Each flow gets a URL, stores it in mQRCodeUrl, renders it
 * into a 176 dp square bitmap through QrCodeTaskManager, and pushes the header, description, send
 * button and code type to the IQRCodeView. The share and save methods later reuse mQRCodeUrl, the
 * group loaded during start and groupId, so setIntent and setView must come before start, and
 * those actions expect start to have run. Background work goes through TaskManager runnables: run
 * does the work, then success or fail handles the result.
 */
package com.dornemex.eas.eclite.ui.invites.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.CreateQRCodeRequest;
import com.dornemex.eas.eclite.message.CreateQRCodeResponse;
import com.dornemex.eas.eclite.message.InnerGroupQrcodeRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidRequest;
import com.dornemex.eas.eclite.message.openserver.FindNetworkInfoByEidResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.view.IQRCodeView;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.WXDoShareRequest;
import com.galvonex.response.GroupQrCodeInfo;
import com.galvonex.utils.YZJLog;

import java.io.File;

public class QRCodePresenter implements IQRCodePresenter {
    /**
     * Values passed to IQRCodeView.refreshQrCodeType.
     */
    public static final int QRCODE_INERGROUP = 1;
    public static final int QRCODE_EXTGROUP = 2;
    public static final int QRCODE_PERSON_QRCODE = 3;
    public static final int QRCODE_INVITE=4;


    /**
     * Passed together with a button label to IQRCodeView.refreshSendTypeAndText; start uses
     * SHARE_WX for invite, personal and outer-group codes and SAVE_IMAGE for inner-group codes.
     */
    public static final int SHARE_WX = 1;
    public static final int SHARE_YZJ = 2;
    public static final int SAVE_IMAGE = 3;
    private Intent intent;
    private String groupId;
    private IQRCodeView view;
    //不同状态下的url
    private String mQRCodeUrl;
    /**
     * Set only by getGroupQRCodeData from Cache. It stays null in the invite and personal flows,
     * and shareToOther then flags the forward as external.
     */
    private Group group;
    /**
     * Built once, when the presenter is created, from the configured server ip, the current user
     * id, the network id and the ext id. It therefore reflects the user who was signed in at
     * construction, and it is encoded locally by remoteGetMyPersonQrCode without a request.
     */
    private String MYQRCODEPATH = "http://" + MelvenixConfiguration.ip + "/invite/views/partner/partner.html?inviterId="+ Me.get().getUserId()
    		+"&networkId="+ UserPrefs.getNetworkId() +"&yzjfuntion=profile&id="+ Me.get().getExtId();
    private SharedUtil mShareUtil;
    /**
     * Defaults to "1" and is replaced in initData by the value from ShellSPConfigModule; it is
     * passed as the first argument of getInviteModel.
     */
    private String isInvitationApprove="1";
    //是否从邀请加入团队二维码扫描页面进入的
    private boolean isFromInviteQrcode;
    private boolean isFromPersonQrCode=false;
    private String groupUrl;

    /**
     * Maps mQRCodeUrl to a file name, so the same URL always gives the same DCIM/Camera/<name>.jpg
     * path. shareToOther and saveQrImageToLocal rely on this to detect an image that was already
     * saved for the current code.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
    /**
     * Holds the id returned by TaskManager for the latest save task; -1 until saveQrImageToLocal
     * starts one.
     */
    private int saveImagTaksId = -1;
    /**
     * Cast to Activity for the NetInterface.doHttpRemote calls, so the presenter must be built
     * with an Activity context for the invite and outer-group flows.
     */
    Context context;
    public QRCodePresenter(Context context){
        this.context=context;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void setView(IQRCodeView view) {
        this.view = view;
    }

    @Override
    public void start() {
        initData();

    }
    /**
     * Chooses the flow from intent extras. The invite flag is tested first, so an intent with both
     * the invite and the person flag set takes the invite flow.
     */
    private void initData() {
        isInvitationApprove= ShellSPConfigModule.getInstance().getIsInviteApprove();
        // Without an intent nothing loads and mQRCodeUrl stays null. saveQrImageToLocal then
        // returns at once, and the share paths work from an empty URL and group.
        if (intent != null) {
            //初始化View
            groupId = intent.getStringExtra("intent_groupId");
            isFromInviteQrcode=intent.getBooleanExtra("intent_is_from_invite_qrcode",false);
            isFromPersonQrCode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
            isInvitationApprove = ShellSPConfigModule.getInstance().getIsInviteApprove();
            if (isFromInviteQrcode){
                //从邀请加入团队入口进来
                getJointTeamQRCodeData();
                view.refreshSendTypeAndText(context.getResources().getString(R.string.qrcode_share_to_wx), QRCodePresenter.SHARE_WX);
                view.refreshQrCodeType(QRCODE_INVITE);
            }else {
                if (isFromPersonQrCode) {
                    //从个人中心的我的二维码入口进来
                    remoteGetMyPersonQrCode(MYQRCODEPATH);
                    view.refreshSendTypeAndText(context.getResources().getString(R.string.qrcode_share_to_wx), QRCodePresenter.SHARE_WX);
                    view.refreshDescribe(context.getResources().getString(R.string.qrcode_myperson_qrcode));
                    // The personal code header uses the current user's photo and name, with an
                    // empty code-type label.
                    view.refreshIconAndTitle(((Me)Me.get()).photoUrl, Me.get().name,"");
                    view.refreshQrCodeType(QRCODE_PERSON_QRCODE);
                } else {
                    // With a null or blank groupId, getGroupQRCodeData does nothing, so the view
                    // keeps its initial state.
                    getGroupQRCodeData(groupId);
                }
            }
        }
    }
    /**获取加入团队二维码数据*/
    private void getJointTeamQRCodeData(){
        // Both requests are sent without waiting on each other, so the header and the code can
        // arrive in either order; each updates separate parts of the view.
        remoteGetNetWorkInfo();
        remoteGetJoinTeamQrCode();
    }

    private void remoteGetNetWorkInfo() {
        FindNetworkInfoByEidRequest request = new FindNetworkInfoByEidRequest();
        request.eid= Me.get().open_eid;
        FindNetworkInfoByEidResponse response =new FindNetworkInfoByEidResponse();
        NetInterface.doHttpRemote((Activity) context, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if(r.isSuccess()){
                    FindNetworkInfoByEidResponse resp = (FindNetworkInfoByEidResponse) r;
                    CompanyContact companyContact=resp.companyContact;
                    // The header is refreshed only on a successful response that carries a
                    // companyContact. Any failure leaves the header unchanged and shows no
                    // message.
                    if (companyContact!=null){
                        String photoUrl=companyContact.networkPhotoUrl;
                        String qrcodeType=context.getResources().getString(R.string.enterprise_qrcode_type);
                        view.refreshIconAndTitle(photoUrl, resp.companyContact.networkName,qrcodeType);
                    }
                }
            }
        });
    }

    /**获取加入团队二维码*/
    private void remoteGetJoinTeamQrCode(){
        // The loading dialog is dismissed on success and on failure. AccountUtil calls onFailed
        // before any onErrorCode, so onErrorCode has nothing left to do.
        LoadingDialog.getInstance().showLoading(context,context.getString(R.string.contact_please_wait),true,false);
        AccountUtil.getInstance().getInviteModel(isInvitationApprove,"4",new AccountUtil.OnGetInviteModelListener() {
            @Override
            public void onSuccess(InviteInfo info) {
                LoadingDialog.getInstance().dismissLoading();
                mQRCodeUrl = info.url;
                // A blank description falls back to the formatted timeline from changeTime. That
                // gives an empty description when the timeline is blank or formatting throws.
                if(StringUtils.isStickBlank(info.description)){
                    view.refreshDescribe(changeTime(info.timeline));
                }else{
                    view.refreshDescribe(info.description);
                }
                // A blank URL still leaves the description shown, but no code image is drawn.
                if (!StringUtils.isStickBlank(mQRCodeUrl)) {
                    //创建二维码
                    QrCodeTaskManager manager = QrCodeTaskManager.getCreateQrImageEngineer(context, Utils.dip2px(context, 176), Utils.dip2px(context, 176), mQRCodeUrl, null);
                    manager.startOperateQrCode(new IQrCodeResultCallBack() {
                        @Override
                        public void onResultSuccess(int type, Object data) {
                            Bitmap bitmap = (Bitmap) data;
                            view.refreshUrlView(bitmap);
                        }
                        // Render failures and rescan events are ignored, so a failed render leaves
                        // whatever image the view already shows.
                        @Override
                        public void onResultFail(String resultMsg) {
                        }
                        @Override
                        public void onRescanCode() {
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                // The server message is shown as a toast; the code and description stay empty.
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context,msg);
            }

            @Override
            public void onErrorCode(String code, String msg) {

            }
        });
    }



    /** 获取群二维码信息 */
    private void getGroupQRCodeData(String groupId) {
        // The cached group only feeds the header; the code request below goes ahead on groupId
        // alone.
        if (!StringUtils.isStickBlank(groupId)) {
            group = Cache.loadGroup(groupId);
            // A group missing from the cache only skips the header. The code is still requested,
            // and later link sharing uses this group's avatar.
            if (group != null) {
                // The avatar URL is asked for at size 180 through ImageLoaderUtils. The raw
                // headerUrl is kept on group for link sharing.
                String portraitUrl = ImageLoaderUtils.getResizeUrl(group.headerUrl, 180);
                // Starts at 1 to count the current user, so a group whose participant list holds
                // three people shows as "Name(4)". With a null list it shows "(1)".
                int groupNum = 1;
                if (group.paticipant != null) {
                    //EAS sdk 截取的人员不包含自己
                    groupNum = group.paticipant.size() + 1;
                }
                view.refreshIconAndTitle(portraitUrl, group.groupName + "(" + groupNum + ")",null);
            }
            //通过最后几号判断是内部群还是外部群
            if (groupId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                // Outer groups get the share button and a CreateQRCodeRequest; inner groups get
                // the save button and an InnerGroupQrcodeRequest sent through NetManager.
                view.refreshSendTypeAndText(context.getResources().getString(R.string.qrcode_share_to_wx), QRCodePresenter.SHARE_WX);
                view.refreshQrCodeType(QRCODE_EXTGROUP);
                remoteGetGroupQrCode(groupId);
            } else {
                view.refreshSendTypeAndText(context.getResources().getString(R.string.qrcode_save),QRCodePresenter.SAVE_IMAGE);
                view.refreshQrCodeType(QRCODE_INERGROUP);
                remoteGetInnerGroupQrCode(groupId);
            }
        }
    }

    /** 获取外部群二维码 */
    private void remoteGetGroupQrCode(String groupId) {
        if (!StringUtils.isStickBlank(groupId)) {
            CreateQRCodeRequest request = new CreateQRCodeRequest();
            request.groupId = groupId;
            // The request carries the current user's ext id along with the group id.
            request.extId = Me.get().getExtId();
            CreateQRCodeResponse resp = new CreateQRCodeResponse();
            // On failure the callback does nothing, so the outer-group screen shows no code and no
            // error toast.
            NetInterface.doHttpRemote((Activity) context, request, resp, new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        CreateQRCodeResponse resp = (CreateQRCodeResponse) r;
                        // The URL from the response replaces mQRCodeUrl, which later names the
                        // saved image file.
                        mQRCodeUrl = resp.url;
                        view.refreshDescribe(resp.desc);
                        if (!StringUtils.isStickBlank(mQRCodeUrl)) {
                            //创建二维码
                            QrCodeTaskManager manager = QrCodeTaskManager.getCreateQrImageEngineer(context, Utils.dip2px(context, 176), Utils.dip2px(context, 176), mQRCodeUrl, null);
                            manager.startOperateQrCode(new IQrCodeResultCallBack() {
                                @Override
                                public void onResultSuccess(int type, Object data) {
                                    Bitmap bitmap = (Bitmap) data;
                                    view.refreshUrlView(bitmap);
                                }

                                @Override
                                public void onResultFail(String resultMsg) {

                                }

                                @Override
                                public void onRescanCode() {
                                }
                            });
                        }
                    }
                }
            });
        }
    }
    /**获取我的二维码*/
    private void remoteGetMyPersonQrCode(String  myPerConUrl) {
        if (!StringUtils.isStickBlank(myPerConUrl)) {
            // Only a non-blank URL is stored and rendered; MYQRCODEPATH is always non-blank
            // because it starts with a fixed scheme.
            mQRCodeUrl =  myPerConUrl;
            QrCodeTaskManager manager = QrCodeTaskManager.getCreateQrImageEngineer(context, Utils.dip2px(context, 176), Utils.dip2px(context, 176), mQRCodeUrl, null);
            manager.startOperateQrCode(new IQrCodeResultCallBack() {
                @Override
                public void onResultSuccess(int type, Object data) {
                    Bitmap bitmap = (Bitmap) data;
                    view.refreshUrlView(bitmap);
                }
                @Override
                public void onResultFail(String resultMsg) {
                }
                @Override
                public void onRescanCode() {
                }
            });

        }
    }

    /** 获取群内部二维码 */
    public void remoteGetInnerGroupQrCode(String groupId) {
        if (!StringUtils.isStickBlank(groupId)) {
            // Uses the NetManager request stack instead of NetInterface. Unlike the outer-group
            // path, a failure here shows the error message as a toast.
            InnerGroupQrcodeRequest mInnerGroupQrcodeRequest = new InnerGroupQrcodeRequest(
                    new com.galvonex.network.Response.Listener<GroupQrCodeInfo>() {
                        @Override
                        protected void onSuccess(GroupQrCodeInfo response) {
                            mQRCodeUrl = response.getUrl();
                            view.refreshDescribe(response.getDesc());
                            if (!StringUtils.isStickBlank(mQRCodeUrl)) {
                                //创建二维码
                                QrCodeTaskManager manager = QrCodeTaskManager.getCreateQrImageEngineer(context, Utils.dip2px(context, 176), Utils.dip2px(context, 176), mQRCodeUrl, null);
                                manager.startOperateQrCode(new IQrCodeResultCallBack() {
                                    @Override
                                    public void onResultSuccess(int type, Object data) {
                                        Bitmap bitmap = (Bitmap) data;
                                        view.refreshUrlView(bitmap);
                                    }

                                    @Override
                                    public void onResultFail(String resultMsg) {

                                    }

                                    @Override
                                    public void onRescanCode() {
                                    }
                                });
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            ToastUtils.showMessage(context, exception.getErrorMessage());
                        }
                    });

            // The group id is set on the request after the listener is attached and before
            // sending; the listener fills mQRCodeUrl and the view.
            mInnerGroupQrcodeRequest.setGroupId(groupId);
            NetManager.getInstance().sendRequest(mInnerGroupQrcodeRequest);
        }
    }

    @Override
    public void shareToOther(final View view) {
        // A null view skips the share entirely with no message.
        if (view != null) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                // Field initializers of the anonymous runnable run when it is constructed inside
                // this call, so the view is captured as a bitmap before run starts.
                Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
                private String srcPath;
                File cacheFile;
                boolean isExit;

                @Override
                public void run(String s) throws AbsException {
                    // Derives the same file name that saveQrImageToLocal uses, so a code saved
                    // earlier is found here and shared without saving it again.
                    String fileName = mFileNameGenerator.generate(mQRCodeUrl);
                    String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                    srcPath = path + fileName + ".jpg";
                    cacheFile = new File(srcPath);
                    // An existing file is shared as is; only the missing-file branch writes the
                    // captured bitmap.
                    if (cacheFile.exists()) {
                        isExit = true;
                    } else {
                        // Cleared first so that a null bitmap leaves cacheFile null, which makes
                        // success show the share-failed toast.
                        cacheFile = null;
                        if (viewBitmap != null) {
                            String temPath = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                            cacheFile = new File(temPath);
                            // The bitmap is recycled once written, because only the file is used
                            // from here on.
                            viewBitmap.recycle();
                        }
                    }
                }

                @Override
                public void success(String result) {
                    if (cacheFile != null) {
                        // Opens ForwardingSelectActivity as an ACTION_SEND target with the image
                        // file URI as the stream.
                        Intent intent = new Intent(context, ForwardingSelectActivity.class);
                        intent.setAction(android.content.Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                        // Extras follow the group: an external group or no cached group sets
                        // intent_extra_extfriend true, while an inner group sets it false and also
                        // marks forward_group_qrcode.
                        if (group != null) {
                            if (group.isExtGroup()) {
                                intent.putExtra("intent_extra_extfriend", true);
                            } else {
                                intent.putExtra("forward_group_qrcode", true);
                                intent.putExtra("intent_extra_extfriend", false);

                            }
                        } else {
                            intent.putExtra("intent_extra_extfriend", true);

                        }
                        // A custom type string is set in place of a MIME type, so only receivers
                        // that match this value pick it up.
                        intent.setType("intent_type_form_share_qrcode");
                        context.startActivity(intent);
                    } else {
                        YZJLog.d("QrCodeShare", AndroidUtils.s(R.string.share_qr_code_error));
                        ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_share_qrcode_fail));
                    }
                }

                @Override
                public void fail(String s, AbsException e) {
                    YZJLog.d("QrCodeShare", AndroidUtils.s(R.string.contact_share_qrcode_fail) + " +" + e.getMessage());
                    ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_share_qrcode_fail));
                }
            });

        }
    }

    @Override
    public void shareQrImageToWX(final View view, int sendChannel) {
        // Created lazily and shared with shareLinkToWX, which makes the same null check.
        if (mShareUtil == null) {
            mShareUtil = new SharedUtil(context);
        }
        // Channel 0 shares the rendered code as an image. Any other value fetches a fresh
        // CreateQRCodeRequest for groupId and shares it as a link.
        if (sendChannel == 0) {
            //发送QrCode图片给微信
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                // Captured when the runnable is built; run is empty, so success only checks and
                // sends this bitmap.
                private Bitmap qrBitmap = ImageUtils.getViewBitmap(view);

                @Override
                public void run(String s) throws AbsException {
                }

                @Override
                public void success(String result) {
                    // The isRecycled check guards against a bitmap that can no longer be drawn; in
                    // that case a share-failed toast is shown.
                    if (qrBitmap != null && !qrBitmap.isRecycled()) {
                        mShareUtil.shareImageToWX(context, false, qrBitmap);
                    } else {
                        YZJLog.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                        ToastUtils.showMessage(context, AndroidUtils.s(R.string.share_failed_im));
                    }
                }

                @Override
                public void fail(String s, AbsException e) {
                    ToastUtils.showMessage(context, AndroidUtils.s(R.string.share_failed_im));
                }
            });

        } else {
            //发送url给微信
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                // Created up front so that success can read what run filled in. If groupId is
                // blank, run sends nothing, isSuccess is false and the tap ends silently.
                CreateQRCodeResponse response = new CreateQRCodeResponse();

                @Override
                public void run(String s) throws AbsException {
                    if (!StringUtils.isStickBlank(groupId)) {
                        CreateQRCodeRequest request = new CreateQRCodeRequest();
                        request.groupId = groupId;
                        request.extId = Me.get().getExtId();
                        // The response object is filled in place within run, before success reads
                        // it.
                        HttpRemoter.doRemote(request, response);
                    }

                }

                @Override
                public void success(String result) {
                    if (response != null && response.isSuccess()) {
                        // Uses the group's avatar when the group was found in the cache during
                        // initData, otherwise the app icon.
                        if (group != null) {
                            shareLinkToWX(response, group.headerUrl);
                        } else {
                            shareLinkToWX(response, (File) null);
                        }
                        // Runs after the link share has been handed off and reports the shared URL
                        // to the server; its result is only logged.
                        doShareToWxGetActiveAccount(response.url);
                    }
                }

                @Override
                public void fail(String s, AbsException e) {
                    ToastUtils.showMessage(context, AndroidUtils.s(R.string.share_failed_im));
                }
            });
        }
    }

    /**
     * Looks for the avatar in the image loader's disk cache first. On a miss it downloads the file
     * with Glide, where Integer.MIN_VALUE means original size, and then calls the File overload. A
     * download exception leaves the file null, so the share uses the app icon instead; a failed
     * task skips the share.
     */
    private void shareLinkToWX(final CreateQRCodeResponse resp, final String headerUrl) {
        if (mShareUtil == null) {
            mShareUtil = new SharedUtil(context);
        }
        File file = ImageLoaderUtils.getFileInDiskCache(headerUrl);
        if (file == null) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                File file = null;

                @Override
                public void run(String s) throws AbsException {
                    try {
                        file = Glide.with(context).load(headerUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(String result) {
                    shareLinkToWX(resp, file);
                }

                @Override
                public void fail(String s, AbsException e) {

                }
            });
        } else {
            shareLinkToWX(resp, file);
        }
    }

    /**
     * Builds the link message from the server's url, weixinTitle and weixinDesc, and attaches a
     * thumbnail made from the avatar file or, when there is none, from the app icon.
     */
    private void shareLinkToWX(final CreateQRCodeResponse resp, File file) {
        MediaMessage message = new MediaMessage();
        message.shareTarget = 2;
        message.isShareToFriendCircle = false;
        message.shareType = 3;
        message.shareUrl = resp.url;
        message.shareTitle = resp.weixinTitle;
        message.shareContent = resp.weixinDesc;
        // If the avatar file exists but fails to decode, no thumbnail is attached; the app icon is
        // used only when no file was given.
        if (file != null) {
            Bitmap thumbBmp = BitmapFactory.decodeFile(file.getPath());
            if (thumbBmp != null) {
                message.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
            }
        } else {
            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            if (thumbBmp != null) {
                message.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
            }
        }
        mShareUtil.shareMediaMessage(message);
    }

    @Override
    public void saveQrImageToLocal(final View view) {
        // Needs a loaded code, because the file name comes from mQRCodeUrl. Before any code
        // arrives the tap does nothing and shows no toast.
        if (view != null && !StringUtils.isStickBlank(mQRCodeUrl)) {
            // The dialog is dismissed in both success and fail, so every path through the task
            // closes it.
            LoadingDialog.getInstance().showLoading(context, AndroidUtils.s(R.string.contact_saving_picture_please_wait));
            saveImagTaksId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
                boolean isExit = false;
                boolean isSaveSuccess = false;

                @Override
                public void run(String s) throws AbsException {
                    String fileName = mFileNameGenerator.generate(mQRCodeUrl);
                    String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                    File cacheFile = new File(path + fileName + ".jpg");
                    if (cacheFile.exists()) {
                        //本地存在该图片,不用保存
                        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(cacheFile);
                        scanIntent.setData(uri);
                        context.sendBroadcast(scanIntent);
                        isExit = true;
                        isSaveSuccess = true;
                    } else {
                        //不存在需要保存
                        if (viewBitmap == null) {
                            isSaveSuccess = false;
                        } else {
                            String temPath = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                            // A blank path from saveLocalPicToAlbum counts as a failed save, and
                            // no media scan is sent.
                            if (!StringUtils.isStickBlank(temPath)) {
                                isSaveSuccess = true;
                                final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                // The scan is sent for the DCIM/Camera path built above, not for
                                // temPath.
                                Uri uri = Uri.fromFile(cacheFile);
                                scanIntent.setData(uri);
                                context.sendBroadcast(scanIntent);
                            } else {
                                isSaveSuccess = false;
                            }
                            // Recycled whether or not the save worked, since the bitmap is not
                            // used after run.
                            viewBitmap.recycle();
                        }
                    }
                }

                @Override
                public void success(String result) {
                    LoadingDialog.getInstance().dismissLoading();
                    // Three outcomes: already present, newly saved, or failed. A null bitmap and a
                    // blank save path both end as failed.
                    if (isSaveSuccess) {
                        if (isExit) {
                            ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_picture_exist));
                        } else {
                            ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_picture_save_success));
                        }
                    } else {
                        ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_picture_save_fail));
                    }
                }

                @Override
                public void fail(String s, AbsException e) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showMessage(context, AndroidUtils.s(R.string.contact_picture_save_fail));
                }
            });
        }
    }

    /**
     * Formats the timeline with DateUtils.getFormatChDayStr and inserts the result into the
     * enterprise_qrcode_description string. A blank input or any exception while formatting
     * returns "".
     */
    private String changeTime(String s){
        if (StringUtils.isStickBlank(s)){
            return "";
        }else {
            String ret="";
            try{
                ret = context.getResources().getString(R.string.enterprise_qrcode_description, DateUtils.getFormatChDayStr(s));
            }catch(Exception e){}
            return ret;
        }
    }

    @Override
    public String[] highlightText(String s) {
        String[] content=null;
        if (StringUtils.isStickBlank(s)){

        }else {
            content=new String[2];
            try{
            int start = s.indexOf(AndroidUtils.s(R.string.contact_qrcode_url));
            int end = s.indexOf(AndroidUtils.s(R.string.contact_day));
            if(start!=-1&&end!=-1){
                String content1=s.substring(start+3,end+1);
                if(!StringUtils.isStickBlank(content1)){
                    content[0]=content1;
                }
            }
            start = s.indexOf("(");
            end = s.indexOf(")");
            // When ")" is missing, or "(" is missing, slot 1 stays null.
            if(end!=-1){
                if(start!=-1){
                    String content2=s.substring(start+1,end-1);
                    if(!StringUtils.isStickBlank(content2)){
                        content[1]=content2;
                    }
                }
            }
            }catch(Exception e){}
        }
        return content;
    }

    /**
     * Reports a shared link URL to the server; a blank URL sends nothing, and success and failure
     * are only logged, with nothing shown to the user.
     */
    private void doShareToWxGetActiveAccount(String url) {
        if (!com.melvenix.android.util.StringUtils.isStickBlank(url)) {
            WXDoShareRequest wxDoShareRequest = new WXDoShareRequest(new com.galvonex.network.Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void response) {
                    YZJLog.d("getactiveAccount", "success");
                }

                @Override
                protected void onFail(NetworkException exception) {
                    YZJLog.d("getactiveAccount", "false==" + exception.getErrorMessage());
                }
            });
            wxDoShareRequest.setUrl(url);
            NetManager.getInstance().sendRequest(wxDoShareRequest);
        }
    }

}
