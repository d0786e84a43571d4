/*
 * Turns a share intent from another app into a list of share objects and reports them to an
 * ISystemIntentModel callback. startGetDataFromSystemIntent resets shareObjects and reads
 * ActionType, then casts the context to Activity, so the context must be one. getPicFromPhone
 * checks login and collects each shared item. An item becomes a ShareImageBean when its resolved
 * path ends in png, jpg or gif, and stays the raw object otherwise. A multi-share is rejected if
 * it has over nine items or any non-image. The helpers then replace the field intent with a new
 * result intent carrying the ext-friend flag and ActionType 2. That intent and createGroup go back
 * through the callback.
 */
package com.dornemex.eas.eclite.ui.contact.personcontactmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welrirex.imagechoose.util.UriUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.contact.Presenter.PersonContactSelectPresenter;
import com.dornemex.eas.eclite.ui.contact.abstracts.ISystemIntentModel;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.domain.ShareImageBean;

import java.util.ArrayList;

/**
 * 系统intent数据获取
 */
public class SystemIntentModel {
    private final int sharePicMaxNum = 9;
    public Intent intent;
    /**
     * Starts from the "ActionType" extra, defaulting to 0. It becomes 1 when a single share is a
     * non-image local file.
     */
    public int actionType;
    public String createGroup;
    public boolean isLocalFile = false;
    public ArrayList<Object> shareObjects;
    public ISystemIntentModel intentModel;
    public Context context;

    public SystemIntentModel(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    public void setIntentModel(ISystemIntentModel intentModel) {
        this.intentModel = intentModel;
    }

    /**
     * 启动数据查询操作
     */
    public void startGetDataFromSystemIntent() {
        initData();
        getPicFromPhone((Activity) context);
    }

    /**
     * 初始化数据集
     */
    private void initData() {
        shareObjects = new ArrayList<>();
        actionType = intent.getIntExtra("ActionType", 0);
    }

    /**
     * 获取手机图片
     *
     * @param activity
     */
    private void getPicFromPhone(Activity activity) {
        // 通过其他App来打开需要找到操作
        if (intent != null && intent.getAction() != null) {
            // Without extras, the intent's data URI is copied into EXTRA_STREAM. putExtra creates
            // the extras bundle, so the next block then handles this intent too.
            if (intent.getType() != null && intent.getExtras() == null) {
                if (intent.getData() != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                }
            }
            if (intent.getType() != null && intent.getExtras() != null) {
                // Without a logged-in account the user is told to log in first, the activity is
                // asked to close, and nothing is collected.
                if (!AccountUtil.hasLoginedAccount()) {
                    ToastUtils.showMessage(context, AndroidUtils.s(R.string.personcontact_select_login_first));
                    intentModel.isFinishActivity(true);
                    return;
                }
                if (shareObjects != null) {
                    shareObjects.clear();
                } else {
                    shareObjects = new ArrayList<>();
                }
                if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                    ArrayList<Uri> imgUris = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (imgUris != null && !imgUris.isEmpty()) {
                        // Exactly nine items are accepted; ten or more show a toast and close the
                        // activity.
                        if (imgUris.size() > sharePicMaxNum) {//超过9个文件时提示并关闭
                            ToastUtils.showMessage(activity, AndroidUtils.s(R.string.personcontact_select_choose_less_9file));
                            intentModel.isFinishActivity(true);
                            return;
                        }
                        for (int i = 0; i < imgUris.size(); i++) {
                            String path = UriUtils.getPath(context, imgUris.get(i).toString());
                            if (!TextUtils.isEmpty(path)) {
                                // The match is on the lowercased suffix. For example,
                                // "/storage/a.JPG" becomes "/storage/a.jpg", ends in "jpg", and is
                                // wrapped as an image. A URI whose path cannot be resolved is kept
                                // as the Uri itself.
                                if (path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("gif")) {
                                    ShareImageBean shareImageBean = new ShareImageBean(path);
                                    shareObjects.add(shareImageBean);
                                } else {
                                    shareObjects.add(imgUris.get(i));
                                }
                            } else {
                                shareObjects.add(imgUris.get(i));
                            }
                        }
                    }
                    // A multi-share with no streams leaves the list empty, and isAllPic returns
                    // false for that, so it is rejected like a non-image.
                    if (!isAllPic()) {
                        ToastUtils.showMessage(activity, AndroidUtils.s(R.string.personcontact_select_unsupport_file_format));
                        intentModel.isFinishActivity(true);
                        return;
                    }
                    initMultiShareObject(intent.getType());
                } else {
                    // Fallback order is the EXTRA_STREAM parcelable, then the EXTRA_TEXT string,
                    // then the intent's data. A text share is stored as a String, and its toString
                    // is what gets passed to UriUtils.getPath.
                    Object data = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    if (data == null) {
                        data = intent.getExtras().getString(Intent.EXTRA_TEXT);
                    }
                    if (data == null) {
                        data = intent.getData();
                    }
                    if (data == null) {
                        ToastUtils.showMessage(activity, AndroidUtils.s(R.string.personcontact_select_unsupport_file_format));
                        intentModel.isFinishActivity(true);
                        return;
                    }
                    String path = UriUtils.getPath(context, data.toString());
                    if (!TextUtils.isEmpty(path)) {
                        if (path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("gif")) {
                            ShareImageBean shareImageBean = new ShareImageBean(path);
                            shareObjects.add(shareImageBean);
                        } else {
                            shareObjects.add(data);
                        }
                    } else {
                        shareObjects.add(data);
                    }
                    // The type is read here because initSingleShareObject replaces intent with a
                    // new Intent that has no type. The argument on the next line is also evaluated
                    // before that replacement.
                    String intentType = intent.getType();
                    initSingleShareObject(intent.getType());
                    intentModel.getShareObject(shareObjects);
                    // The QR-code marker type hides the file helper and leaves the extra-friend
                    // view unchanged. Any other type shows both.
                    if (!StringUtils.isStickBlank(intentType) && intentType.equals("intent_type_form_share_qrcode")) {
                        intentModel.isShowFileHelper(false);
                    } else {
                        intentModel.isShowFileHelper(true);
                        intentModel.isShowExtraFriendView(true);
                    }
                }
                // createGroup is "create" whenever initMultiShareObject saw a non-empty list,
                // which holds on every path that reaches here. The intent passed back is the
                // result intent built there, not the incoming one.
                intentModel.createVaules(createGroup);
                intentModel.resultBack(2, intent);
            }
        }
    }

    /**
     * 判断是否全为图片分享
     *
     * @return
     */
    private boolean isAllPic() {
        boolean isAllPic = true;
        if (shareObjects != null && !shareObjects.isEmpty()) {
            for (int i = 0; i < shareObjects.size(); i++) {
                Object obj = shareObjects.get(i);
                String path;
                // Only Uri entries are checked. ShareImageBean and String entries, and Uris whose
                // path cannot be resolved, count as pictures.
                if (obj instanceof Uri) {
                    path = UriUtils.getPath(context, obj.toString());
                    if (!StringUtils.isStickBlank(path)) {
                        if (!path.toLowerCase().endsWith("png") && !path.toLowerCase().endsWith("jpg") && !path.toLowerCase().endsWith("gif")) {
                            isAllPic = false;
                            return isAllPic;
                        }
                    }
                }
            }
        } else {
            isAllPic = false;
        }
        return isAllPic;
    }

    /**
     * 传递系统分享数据过来（获取传递单个或者多张图片时）
     *
     * @param type
     */
    private void initSingleShareObject(String type) {
        initMultiShareObject(type);
        // Index 0 is safe here because the single-share path adds exactly one object before
        // calling this.
        Object obj = shareObjects.get(0);
        String path;
        if (obj instanceof Uri) {
            path = UriUtils.getPath(context, obj.toString());
            if (!StringUtils.isStickBlank(path)) {
                if (!path.toLowerCase().endsWith("png") && !path.toLowerCase().endsWith("jpg") && !path.toLowerCase().endsWith("gif")) {
                    //类型为图片时，不按本地文件处理
                    if (type == null || !type.contains("image/")) {
                        isLocalFile = true;
                        actionType = 1;
                        intentModel.isFromLocalAndShareType(isLocalFile, actionType);
                    }
                }
            }
        }
    }

    /**
     * 传递系统分享数据过来（获取传递多图片时）
     *
     * @param type
     */
    private void initMultiShareObject(String type) {
        if (shareObjects != null && !shareObjects.isEmpty()) {
            createGroup = "create";
            boolean showExtFriend = true;
            // For the QR-code marker type, the flag is taken from the presenter. In that case
            // intentModel must be a PersonContactSelectPresenter, or the cast fails.
            if (intent != null && !intent.getType().equals("intent_type_form_share_qrcode")) {
                showExtFriend = true;
            } else {
                showExtFriend = ((PersonContactSelectPresenter) intentModel).showExtFriend;
            }
            // This replaces the field, so later reads of intent in this object see the result
            // intent rather than the incoming share intent.
            intent = new Intent();
            intent.putExtra("intent_extra_extfriend", showExtFriend);
            intent.putExtra("ActionType", 2);
        }
    }
}
