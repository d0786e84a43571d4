/*
 * Drives a "my name card" screen: it resolves the link the QR code will carry, loads the user's
 * profile, draws the QR code, and saves or shares a snapshot of the card. start() first asks the
 * server for a short link and stores it in MYQRCODEPATH. It then fetches the person's info,
 * refreshes the view and finally generates the QR bitmap, so each stage relies on the previous one
 * having set the shared fields. personInfo and bitmap cache the results for reGetMyPersonInfo and
 * showQrcodeDialog. setView must be called before start, because every callback reports through
 * view.
 */
package com.galvonex.ui.presenter;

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
import com.google.zxing.QrCodeCameraPreviewActivity;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GenerateshortlinkRequest;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.ui.contract.IMyNameCardPresenter;
import com.galvonex.ui.iview.IMyNameCardView;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//名片二维码生成的逻辑
//名片关联的网络的请求
//名片关联的二维码图片保存，分享的逻辑
//（所有这些，最终都是将用户从本地获取到的数据（或者网络请求回来的），
//                回调到View，刷新UI。）

public class MyNameCardPresenter implements IMyNameCardPresenter{

    /**
     * Stays null until a fetch succeeds or the local fallback fills it; reGetMyPersonInfo uses the
     * null check to decide whether to reload everything.
     */
    PersonInfo personInfo=null;
    /**
     * Holds the generated QR code. It stays null when generation fails, so the next
     * reGetMyPersonInfo restarts the whole flow.
     */
    Bitmap bitmap=null;

    /**
     * Centre icon drawn into the QR code; set by createMyQrcode before each generation.
     */
    Bitmap mIcon=null;

    /**
     * The generated name (from link plus orientation) is what save and share look for in the
     * album, so an existing picture is reused.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
    /**
     * Built when the presenter is created, from the server ip, user id, network id and ext id, so
     * Me must already be populated then. It is the QR content and the short link request URL, and
     * remoteGetMyNameCardUrl may replace it with the short link.
     */
    private String MYQRCODEPATH="http://"+ MelvenixConfiguration.ip+"/invite/views/partner/partner.html?inviterId="+Me.get().getUserId()+"&networkId="+UserPrefs.getNetworkId()+"&yzjfuntion=profile&id="+Me.get().getExtId();
    private Context context;
    private SharedUtil mShareUtil;
    private IMyNameCardView view;
    private String photoUrl;

    /**
     * Keeps the id returned by TaskManager for the latest save task; it is only written here.
     */
    private int saveImagTaksId=-1;
    /**
     * Kept as a field so the item listener can dismiss the same dialog it belongs to.
     */
    private DialogBottom dialog=null;

    public MyNameCardPresenter(Context context){

        this.context=context;
    }

    //设置view 变量
    @Override
    public void setView(IMyNameCardView view) {
        this.view=view;
    }

    /**
     * Reuses the cached card only when both the profile and the QR bitmap exist; if either is
     * missing, the full request chain runs again.
     */
    @Override
    public void reGetMyPersonInfo() {
        if(personInfo==null||bitmap==null){
            start();
        }else{
            //刷新页面的头像，姓名。邮箱，部门，电话等数据
            view.refreshMainView(personInfo,getOtherContactTel(personInfo));
            //刷新名片二维码
            view.refreshQrcode(bitmap);
        }

    }

    /**
     * The short link must come first, because the profile step ends by encoding MYQRCODEPATH into
     * the QR code.
     */
    @Override
    public void start() {
        //先请求名片短链，再从网络中请求个人的信息
        remoteGetMyNameCardUrl(MYQRCODEPATH);
    }



    // 从服务器上获取自己的信息
    private void remoteGetMyPersonInfo(){

        //首先显示加载动画
        view.loadStart();
        // The request is made in run, and success reads the personInfo that run stored, so the two
        // share state through the field.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            @Override
            public void success(String data) {

                //请求网络结束后刷新界面
                if(personInfo!=null){
                    view.refreshMainView(personInfo,getOtherContactTel(personInfo));
                }else{
                    // Reached when the request returned no usable entry and no earlier profile
                    // exists; the card is built from the locally logged-in Me, and the backup
                    // phone is passed as empty.
                    personInfo=new PersonInfo();
                    personInfo.name = Me.get().name;
                    personInfo.defaultPhone = Me.get().defaultPhone;
                    personInfo.department = Me.get().department;
                    personInfo.company = Me.get().getCurrentCompanyName();
                    personInfo.email = Me.get().email;
                    personInfo.jobTitle = Me.get().jobTitle;
                    personInfo.photoUrl=((Me) Me.get()).photoUrl;

                    view.refreshMainView(personInfo,"");
                }
                // The QR code is generated only after the profile has been shown, in both
                // branches.
                createMyQrcode(MYQRCODEPATH);
            }

            @Override
            public void run(String data) throws AbsException {

                List<String> personIds = new ArrayList<String>();
                personIds.add(Me.get().id);
                GetPersonInfoRequest request = new GetPersonInfoRequest(null);
                // The ids go out as a JSON array of one entry, e.g. ["<id>"], together with the
                // open token.
                request.setParams(AppSPConfigModule.getInstance().getOpenToken(), new JSONArray(personIds) + "");
                Response<List<PersonInfo>> rs = NetManager.getInstance().performRequest(request);

                if (rs.isSuccess()) {
                    //得到的data有值
                    if (rs.getResult() != null && !rs.getResult().isEmpty()) {
                        // Only the first result is used. On an unsuccessful or empty response
                        // personInfo keeps its previous value, which may be null or data from an
                        // earlier load.
                        personInfo = rs.getResult().get(0);
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                //请求失败时使用本地数据显示
                personInfo=new PersonInfo();
                personInfo.name = Me.get().name;
                personInfo.defaultPhone = Me.get().defaultPhone;
                personInfo.department = Me.get().department;
                personInfo.company = Me.get().getCurrentCompanyName();
                personInfo.email = Me.get().email;
                personInfo.jobTitle = Me.get().jobTitle;
                personInfo.photoUrl=((Me) Me.get()).photoUrl;

                view.refreshMainView(personInfo,"");
                createMyQrcode(MYQRCODEPATH);
            }
        });
    }

    // 得到二维码
    private void createMyQrCode(String MYQRCODEPATH, Bitmap mIcon) {
        // Width and height are both 176 dp converted to pixels, so the code is square, with the
        // link as content and mIcon drawn in.
        QrCodeTaskManager.getCreateQrImageEngineer(context, Utils.dip2px(context, 176), Utils.dip2px(context, 176), MYQRCODEPATH, mIcon)
        .startOperateQrCode(new IQrCodeResultCallBack() {
            @Override
            public void onResultSuccess(int operateType, Object data) {
                // Cached so reGetMyPersonInfo and showQrcodeDialog can reuse it without
                // regenerating.
                bitmap= (Bitmap) data;
                view.refreshQrcode(bitmap);
                view.loadComplete();
            }

            @Override
            public void onResultFail(String data) {
                // The view gets null and the loading state ends; bitmap keeps its old value, which
                // is null on a first load.
                view.refreshQrcode(null);
                view.loadComplete();
            }

            // Left empty; only success and fail reach the view during generation.
            @Override
            public void onRescanCode() {

            }

        });

    }


    private void createMyQrcode(String MYQRCODEPATH) {
        try {
            // If decoding the icon throws, the catch still generates the code, just without an
            // icon.
            mIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.maginfier_upright);
            createMyQrCode(MYQRCODEPATH, mIcon);
        } catch (Exception e) {
            e.printStackTrace();
            createMyQrCode(MYQRCODEPATH, null);
        }

    }

    // 得到备用电话
    private String getOtherContactTel(PersonInfo mPersonInfo) {
        // Returns an empty string when there is no person, no contact list or no matching entry.
        String otherContactTel = "";
        if (mPersonInfo == null) {
            return otherContactTel;
        }

        List<LoginContact> mOtherContacts = mPersonInfo.mLoginContacts;
        if (mOtherContacts != null) {
            for (int i = 0; i < mOtherContacts.size(); i++) {
                LoginContact contacts = mOtherContacts.get(i);
                // A contact counts only when its type is "P" and its name equals the localized
                // official phone label; the first match wins.
                if (contacts.type.equals("P") && contacts.name.equals(context.getString(R.string.contact_offical_phone))) {
                    otherContactTel = contacts.value;
                    break;
                }
            }
        }
        return otherContactTel;

    }

    //微信分享
    @Override
    public void shareQrImageToWX(final View view) {
        //初始化shareUtil
        if (mShareUtil == null) {
            // Created lazily on the first share and reused afterwards.
            mShareUtil = new SharedUtil(context);
        }
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            //获取view的bitmap，然后进行分享
            private Bitmap qrBitmap = ImageUtils.getViewBitmap(view);

            @Override
            public void success(String data) {
                // A null or already recycled bitmap cannot be shared, so the user gets an error
                // toast instead.
                if (qrBitmap != null && !qrBitmap.isRecycled()) {
                    mShareUtil.shareImageToWX(context, false, qrBitmap);
                } else {
                    YZJLog.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtils.showMessage(context, context.getString(R.string.contact_error_share));
                }
            }

            @Override
            public void run(String data) throws AbsException {
            }

            @Override
            public void fail(String data, AbsException exception) {
                ToastUtils.showMessage(context, context.getString(R.string.contact_error_share));
            }
        });
    }

    //保存二维码图到本地
    @Override
    public void saveQrImageToLocal(final View view) {

        //保存名片,注意变量的传递，特别是异步的变量传递，最好是变成全局，好控制等。
        if (view != null) {
            if (StringUtils.isStickBlank(MYQRCODEPATH + context.getResources().getConfiguration().orientation)) {
                return;
            }
            // The loading dialog is dismissed in both success and fail.
            LoadingDialog.getInstance().showLoading(context, context.getString(R.string.contact_saving_picture));

            saveImagTaksId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                // The snapshot is taken when the task is constructed; run only writes it to disk.
                Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
                boolean isExit = false;
                boolean isSaveSuccess = false;

                @Override
                public void success(String data) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (isSaveSuccess) {
                        if (isExit) {
                            ToastUtils.showMessage(context, context.getString(R.string.contact_picture_exist));
                        } else {
                            ToastUtils.showMessage(context, context.getString(R.string.contact_picture_save_success));
                        }
                    } else {
                        ToastUtils.showMessage(context, context.getString(R.string.contact_error_picture_save));
                    }
                }

                @Override
                public void run(String data) throws AbsException {

                    // Appending the orientation gives portrait and landscape separate files, e.g.
                    // the link followed by 1 or by 2.
                    String fileName = mFileNameGenerator.generate(MYQRCODEPATH + context.getResources().getConfiguration().orientation);
                    // Pictures go to DCIM/Camera under external storage, the same directory
                    // shareToOther checks.
                    String srcPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                    File cacheFile = new File(srcPath + fileName + ".jpg");
                    // An existing file is not rewritten; the media scanner is notified again and
                    // success reports that the picture already exists.
                    if (cacheFile.exists()) {
                        Intent scanIntent = new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        Uri fileUri = Uri.fromFile(cacheFile);
                        scanIntent.setData(fileUri);
                        context.sendBroadcast(scanIntent);

                        isExit = true;
                        isSaveSuccess = true;
                    } else if (viewBitmap == null) {
                        isSaveSuccess = false;

                        //保存文件到相册中去
                    } else {
                        // Saves as JPEG quality 90 under the generated name; a blank returned path
                        // is treated as failure.
                        String fileUrl = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                        if (StringUtils.isStickBlank(fileUrl)) {
                            isSaveSuccess = false;
                        } else {
                            isSaveSuccess = true;
                            //发送广播文件路径
                            Intent scanIntent = new Intent(
                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            // The scan broadcast uses the path built above, not the returned
                            // fileUrl.
                            Uri fileUri = Uri.fromFile(cacheFile);
                            scanIntent.setData(fileUri);
                            context.sendBroadcast(scanIntent);
                        }
                        // The snapshot is recycled after any save attempt, whether it succeeded or
                        // not.
                        viewBitmap.recycle();
                    }
                }

                @Override
                public void fail(String data, AbsException exception) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showMessage(context, context.getString(R.string.contact_error_picture_save));
                }
            });

        }
    }

    //二维码操作栏的列表
    @Override
    public void showOperateForQrcode(final View ll_save_view) {
        if (ll_save_view != null) {
            dialog = new DialogBottom(context);
            List<Integer> itemStrIDs = new ArrayList<>();
            itemStrIDs.add(R.string.qrcode_save);
            itemStrIDs.add(R.string.qrcode_scan);
            itemStrIDs.add(R.string.qrcode_cancel);
            dialog.setItemStrsAndListeners(itemStrIDs, new DialogBottom.DialogBottomItemStrIDsListener() {

                @Override
                public void onItemStrClick(int itemStrID) {
                    // The dialog is closed before dispatching, so the cancel branch only dismisses
                    // it a second time.
                    dialog.dismiss();
                    switch (itemStrID) {
                        case R.string.qrcode_cancel:
                            if (dialog != null)
                                dialog.dismiss();
                            break;
                        case R.string.qrcode_save:
                            //保存二维码图片
                            saveQrImageToLocal(ll_save_view);

                            break;
                        case R.string.qrcode_scan:
                            //调用二维码扫描界面
                            ((Activity) context).startActivity(new Intent(context, QrCodeCameraPreviewActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    //生成名片分享给好友
    @Override
    public void shareToOther(final View view) {
        if (view != null) {
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
                // These fields are filled in run and read in success.
                File cacheFile;
                Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
                String srcPath;
                boolean isExit;

                @Override
                public void success(String data) {
                    // cacheFile is assigned in run. It is null if run stopped before the path
                    // was built, or if there was neither a saved file nor a captured bitmap.
                    if (cacheFile != null) {
                        Intent intent = new Intent(context, ForwardingSelectActivity.class);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
                        intent.putExtra("intent_extra_extfriend", true);
                        intent.setType("intent_type_form_share_qrcode");
                        context.startActivity(intent);
                    } else {
                        YZJLog.d("QrCodeShare", AndroidUtils.s(R.string.share_qr_code_error));
                        ToastUtils.showMessage(context, context.getString(R.string.contact_qrcode_share_fail));
                    }
                }

                @Override
                public void run(String data) throws AbsException {
                    String fileName = mFileNameGenerator.generate(MYQRCODEPATH + context.getResources().getConfiguration().orientation);
                    String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
                    // Same name and directory as saveQrImageToLocal, so a card saved earlier is
                    // shared without writing it again.
                    srcPath = path + fileName + ".jpg";
                    cacheFile = new File(srcPath);
                    if (cacheFile.exists()) {
                        isExit = true;
                    } else if (viewBitmap != null) {
                        // The file to share is replaced by the path returned from the album save,
                        // and the snapshot is recycled afterwards.
                        String fileUrl = ImageUtils.saveLocalPicToAlbum(fileName, 90, viewBitmap);
                        cacheFile = new File(fileUrl);
                        viewBitmap.recycle();
                    } else {
                        // Clearing the file makes success show the share failure toast.
                        cacheFile = null;
                    }
                }

                @Override
                public void fail(String data, AbsException exception) {
                    YZJLog.d("QrCodeShare", context.getString(R.string.contact_qrcode_share_fail) + exception.getMessage());
                    ToastUtils.showMessage(context, context.getString(R.string.contact_qrcode_share_fail));
                }
            });
        }
    }


    //弹出dialog形式的名片
    @Override
    public void showQrcodeDialog() {
        // Uses the logged-in user's photo and requests a 180-pixel resized URL when one is
        // present.
        photoUrl=((Me) Me.get()).photoUrl;
        // 处理图片
        if (!com.melvenix.android.util.StringUtils.isStickBlank(photoUrl)) {
            photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
        }
        // bitmap may still be null here if the QR code has not been generated yet or generation
        // failed.
        DialogFactory.showQrcodeDialog((Activity)context, photoUrl, Me.get().name, bitmap).show();
    }


    // 从服务器上得浏览器地址
    private void remoteGetMyNameCardUrl(final String url) {
        // 请求短链
        final GenerateshortlinkRequest request = new GenerateshortlinkRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String data) {
                if (!com.melvenix.android.util.StringUtils.isStickBlank(data)) {
                    // A non-blank short link gets the profile parameters "?yzjfuntion=profile&id="
                    // plus the ext id appended; a blank reply keeps the original long URL.
                    MYQRCODEPATH = data + "?yzjfuntion=profile&id=" + Me.get().getExtId();
                } else {
                    MYQRCODEPATH = url;
                }
                remoteGetMyPersonInfo();
            }

            @Override
            protected void onFail(NetworkException error) {
                // On failure the long URL stays the QR content. Both outcomes continue to the
                // profile fetch, so the chain never stops at this step.
                MYQRCODEPATH = url;
                remoteGetMyPersonInfo();
            }
        });
        // The long invite URL passed in is set as the request URL.
        request.setUrl(url);
        NetManager.getInstance().sendRequest(request);
    }

}
