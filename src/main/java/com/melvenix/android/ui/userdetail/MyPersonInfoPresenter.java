/*
 * Runs the editable profile screen for the signed-in account, covering the avatar, display name
 * and gender views found in the hosting Activity's layout. Clicks open a dialog, and each
 * confirmed change sends a request through NetManager. On success, the listener writes the new
 * value into the Me singleton, stored prefs and the cached PersonDetail, then refreshes the view;
 * on failure it shows a toast. An avatar change spans several activity round trips: camera or
 * gallery, then crop, then upload. This needs the host to pass its results to onActivityResult,
 * and the steps share the `file` field. All three requests share one progress dialog.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.SaveMyGenderRequest;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.AdmitPropertiesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the gender row, the name edit icon and the avatar edit icon, all
 * registered in the constructor.
 */
public class MyPersonInfoPresenter implements View.OnClickListener {
    /**
     * onActivityResult branches on these three codes, so they must stay distinct.
     */
    private final int requestcode_getPhoto = 0;
    private final int requestcode_takePhoto = 1;
    private final int requestcode_cutPhoto = 2;

    /**
     * Gender codes map to labels as 0 to UNSET, 1 to MAN and anything else to WOMAN. The gender
     * dialog maps back by string equality, so the three labels must differ.
     */
    private static final String MAN = AndroidUtils.s(R.string.edit_colleague_info_male);
    private static final String WOMAN = AndroidUtils.s(R.string.edit_colleague_info_female);
    private static final String UNSET = AndroidUtils.s(R.string.act_add_sondepartment_tv_dept_manager_text);
    private Activity mContext;
    private TextView tv_setting_name;
    private ImageView im_setting_name;
    private ImageView im_setting_image;
    private ImageView im_edit_head_picture;
    private CommonListItem layout_user_gender;

    private ProgressDialog mProgressDialog = null;
    private DialogBottom mSelectGenderDialog = null;

    private User user;
    /**
     * The Uri returned by the gallery picker, which becomes the crop source.
     */
    private Uri uri = null;
    /**
     * The working photo file shared by capture, crop and upload; createFilePhoto replaces it.
     */
    private File file;

    /**
     * Holds the name being edited. The name request's success callback reads this field rather
     * than its argument, so it stores whatever the field holds when the response arrives.
     */
    protected String strRanName = "";
    private boolean isAdmin;
    /**
     * Passed to AdmitPropertiesUtils to decide whether a non-admin may edit gender.
     */
    private final Map<String, Boolean> admitEditMap;

    /**
     * Looks views up through the Activity, so the content view must already be set. For example,
     * if Me.get().gender is 2, the gender row initially shows WOMAN.
     */
    public MyPersonInfoPresenter(final Activity act, User user, Map<String, Boolean> admitEditMap, boolean isAdmin) {
        mContext = act;
        layout_user_gender = (CommonListItem) mContext.findViewById(R.id.layout_user_gender);
        tv_setting_name = (TextView) mContext.findViewById(R.id.tv_setting_person_name);
        im_setting_name = (ImageView) mContext.findViewById(R.id.edit_group_name);
        im_setting_image = (ImageView) mContext.findViewById(R.id.im_setting_person_picture);
        im_edit_head_picture = (ImageView) mContext.findViewById(R.id.edit_head_picture);

        layout_user_gender.setOnClickListener(this);
        im_setting_name.setOnClickListener(this);
        im_edit_head_picture.setOnClickListener(this);

        layout_user_gender.getSingleHolder().setRightText(
                Me.get().gender == 0 ? UNSET : (Me.get().gender == 1 ? MAN : WOMAN)
        );

        this.user = user;
        this.isAdmin = isAdmin;
        this.admitEditMap = admitEditMap;
    }

    /**
     * Only affects later gender clicks; nothing already shown is re-checked.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Loads the avatar at the size spec180 builds, with a placeholder drawable. Shows userName
     * unless isStickBlank rejects it, in which case it falls back to name.
     */
    public void setPersonInfo() {
        String portraitUrl = ImageUtils.spec180(((Me) Me.get()).photoUrl);
        ImageLoaderUtils.displayImageCircle(mContext, portraitUrl, im_setting_image, R.drawable.common_img_people);
        tv_setting_name.setText(StringUtils.isStickBlank(Me.get().userName) ? Me.get().name : "" + Me.get().userName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_gender:
                // Admins skip the permission check. Others reach the dialog only when
                // checkChangedAllow returns true. Name and avatar clicks are not gated here.
                if (isAdmin || ActivityIntentTools.checkChangedAllow(mContext, AdmitPropertiesUtils.isGenderAllow(admitEditMap))) {
                    showSelectGenderDialog();
                }
                break;
            case R.id.edit_head_picture:
                gotoSetAvatar();
                break;
            case R.id.edit_group_name:
                gotoSetName();
                break;
        }
    }

    /**
     * 更改头像，并把图像文件重命名为对应文件
     */
    public void updateUserIcon(final File file) {
        // The upload sends the token, token secret, open_eid and the file's absolute path. The
        // success callback receives the server's response string and treats it as the new photo
        // URL.
        showProgressDialog(AndroidUtils.s(R.string.update_user_info));
        ChangeUserPhotoRequest request = new ChangeUserPhotoRequest(
                new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        trackUMeng(mContext.getResources().getString(R.string.userinfo_operate_icon));
                        //更改UI显示以及SP缓存
                        /****************当user为空时我们应该如何处理？****************/
                        if (user != null) {
                            // The response string becomes the profile URL in user, Me and the
                            // saved login user. copyFile then moves the uploaded local file to a
                            // name derived from that URL.
                            user.profileImageUrl = response;
                            ((Me) Me.get()).photoUrl = user.profileImageUrl;
                            UserPrefs.saveCurrentLoginUser(user);
                            copyFile(user.profileImageUrl, file);
                            // Skips the image load once the Activity is finishing; the stored data
                            // is still updated.
                            if (!mContext.isFinishing()) {
                                String portraitUrl = ImageUtils.spec180(user.profileImageUrl);
                                ImageLoaderUtils.displayImageCircle(mContext, portraitUrl, im_setting_image, R.drawable.common_img_people);
                            }
                        }
                        // Runs even when user is null, in which case it re-stores Me's unchanged
                        // photoUrl.
                        Me.putPhotoUrl(((Me) Me.get()).photoUrl);

                        //更改联系人Cache
                        PersonDetail person = Cache.getPersonDetail(Me.get().id);
                        // Also requires user, because the new URL is read from user rather than
                        // from the response.
                        if (person != null && user != null) {
                            person.photoUrl = user.profileImageUrl;
                            Cache.updatePersonCache(person);
                        }

                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(NetworkException exception) {
                        // A blank error message is replaced by the generic server-error string
                        // before the toast.
                        String err = exception.getErrorMessage();
                        if (StringUtils.isStickBlank(err)) {
                            err = AndroidUtils.s(R.string.request_server_error);
                        }
                        T.showShort(mContext, err);
                        dismissProgressDialog();
                    }
                }
        );
        request.setParams(
                UserPrefs.getToken(),
                UserPrefs.getTokenSecret(),
                "10213",
                Me.get().open_eid,
                file.getAbsolutePath()
        );

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Sends the userName argument. Unlike the other two requests, this one dismisses the progress
     * dialog first on both success and failure.
     */
    private void updateUserName(final String userName) {
        TrackUtil.traceEvent("settings_personal_name");
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_3));
        ChangeUserNameRequest request = new ChangeUserNameRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        dismissProgressDialog();
                        trackUMeng(mContext.getResources().getString(R.string.userinfo_operate_name));

                        //更改UI以及SP缓存
                        /****************当user为空时我们应该如何处理？****************/
                        if (user != null) {
                            user.userName = strRanName;
                            UserPrefs.setUser(user);
                        }

                        // Me and the "xt_me_user_name" entry are updated whether or not user is
                        // null.
                        Me.get().userName = strRanName;
                        AppSPConfigModule.getInstance().putString("xt_me_user_name", strRanName);

                        //更改联系人Cache
                        PersonDetail mySelf = Cache.getPersonDetail(Me.get().id);
                        if (mySelf != null) {
                            mySelf.userName = strRanName;
                            Cache.updatePersonCache(mySelf);
                        }

                        // Updating the label also matters because showUpdateTitleDialog compares
                        // against this text to skip unchanged names.
                        tv_setting_name.setText(strRanName);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        dismissProgressDialog();
                        T.showShort(mContext, exception.getErrorMessage());
                    }
                }
        );

        request.setParams(
                UserPrefs.getToken(),
                UserPrefs.getTokenSecret(),
                "10213",
                userName,
                Me.get().open_eid
        );

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Creates the bottom dialog once and reuses it, but re-initialises its items and listener on
     * every call. Positions map as 0 to MAN (1), 1 to WOMAN (2) and 2 to UNSET (0). A request goes
     * out only when the choice differs from Me.get().gender; for example, tapping MAN when gender
     * is already 1 does nothing.
     */
    private void showSelectGenderDialog() {
        if (mSelectGenderDialog == null) {
            mSelectGenderDialog = new DialogBottom(mContext);
        }
        final ArrayList<String> items = new ArrayList<>();
        items.add(MAN);
        items.add(WOMAN);
        items.add(UNSET);
        mSelectGenderDialog.initItems(items, new DialogBottom.DialogBottomItemListener() {
            @Override
            public void onItemClick(int position) {
                String operaction = items.get(position);
                int gender = 0;
                if (MAN.equals(operaction)) {
                    gender = 1;
                } else if (WOMAN.equals(operaction)) {
                    gender = 2;
                } else if (UNSET.equals(operaction)) {
                    gender = 0;
                }
                if (gender != Me.get().gender) {
                    updateUserGender(gender);
                }
            }
        });
    }

    /**
     * Prefills the editor with the label's current text. The OK handler reads the typed value from
     * the clicked view's tag. An empty value shows the invalid-name dialog, an unchanged value
     * sends nothing, and any other value starts updateUserName. Both buttons hide the keyboard
     * first.
     */
    private void showUpdateTitleDialog() {
        String userName = tv_setting_name.getText().toString();
        strRanName = userName;
        DialogFactory.showMyDialogEdit(mContext,
                mContext.getString(R.string.contact_input_nickname), "", userName,
                AndroidUtils.s(R.string.timeline_menu_cancel), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        ActivityUtils.hideInputManager(mContext);
                    }
                }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        strRanName = (String) view.getTag();
                        ActivityUtils.hideInputManager(mContext);
                        if (Utils.isEmptyString(strRanName)) {
                            showUserNameInvalidDialog();
                        } else {
                            if (!tv_setting_name.getText().toString().equals(strRanName)) {
                                updateUserName(strRanName);
                            }
                        }
                    }
                }, false);
    }

    /**
     * 修改姓名
     */
    public void gotoSetName() {
        showUpdateTitleDialog();
    }

    /**
     * 保存用户图标
     */
    private void saveUserIcon() {
        // No request is made until a photo file has been created.
        if (file != null) {
            updateUserIcon(file);
        }
    }

    /**
     * 调用本地相册
     */
    private void getPicFromContent() {
        // Nothing launches when Utils returns no intent. Launch exceptions are caught and printed,
        // so in that case no picker appears.
        Intent intent = Utils.getPicFromSDCard(mContext);
        if (intent != null) {
            try {
                mContext.startActivityForResult(intent,requestcode_getPhoto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用相机
     */
    private void getPicFromCapture() {
        // Creates the target file first; the camera writes into it, and onActivityResult later
        // reads the same field.
        createFilePhoto();
        Utils.openCameraCapture(mContext, requestcode_takePhoto, file);
    }

    /**
     * 旋转拍摄的相片并保存
     */
    private void rotatePicAndSave(File file) {
        // A null file is skipped.
        if (file != null) {
            ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
        }
    }

    /**
     * 创建照相文件
     */ //保证图片名不重复
    public void createFilePhoto() {
        // Builds names like IMG_yyyyMMdd_HHmmss_i.jpg in FileUtils.IMAGE_PATH, using one timestamp
        // and trying i from 0 to 99, and keeps the first name not on disk. If _0 and _1 exist,
        // file becomes the _2 name. If all 100 exist, the loop ends on the existing _99 name.
        String picPath = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File tmpFile = null;
        // The quotes around IMG make SimpleDateFormat emit those letters literally rather than
        // read them as pattern letters.
        for (int i = 0; i < 100; i++) {
            String extSuffix = "_" + i;
            String fileName = dateFormat.format(date) + extSuffix + ".jpg";
            picPath = FileUtils.IMAGE_PATH;
            tmpFile = new File(picPath, fileName);
            if (!tmpFile.exists()) {
                break;
            }
        }
        file = tmpFile;
    }

    /**
     * 显示 姓名不合法 对话框
     */
    private void showUserNameInvalidDialog() {
        DialogFactory.showMyDialog1Btn(mContext, null,
                AndroidUtils.s(R.string.edit_colleague_info_5), AndroidUtils.s(R.string.btn_dialog_ok), null
        );
    }

    /**
     * 更新用户性别
     */
    public void updateUserGender(final int gender) {
        // Does not check whether gender changed; the dialog caller does that. On success the value
        // goes to Me, to stored prefs through putGender, and to the cached PersonDetail, and the
        // row label is recomputed with the same mapping as the constructor.
        showProgressDialog(AndroidUtils.s(R.string.edit_colleague_info_13));
        SaveMyGenderRequest req = new SaveMyGenderRequest(
                new Response.Listener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        trackUMeng(mContext.getResources().getString(R.string.userinfo_operate_gender));
                        Me.get().gender = gender;
                        Me.putGender(gender);
                        PersonDetail person = Cache.getPersonDetail(Me.get().id);
                        if (person != null) {
                            person.gender = gender;
                            Cache.updatePersonCache(person);
                        }
                        if (!mContext.isFinishing()) {
                            layout_user_gender.getSingleHolder().setRightText(
                                    Me.get().gender == 0 ? UNSET : (Me.get().gender == 1 ? MAN : WOMAN)
                            );
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(NetworkException exception) {
                        String err = exception.getErrorMessage();
                        if (StringUtils.isStickBlank(err)) {
                            err = AndroidUtils.s(R.string.request_server_error);
                        }
                        T.showShort(mContext, err);
                        dismissProgressDialog();
                    }
                }
        );

        req.setGender(gender);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * One ProgressDialog is reused by every request, with its message replaced on each call.
     * Touching outside will not cancel it.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Skips the dismiss when the Activity is finishing or the dialog is not showing.
        if (!mContext.isFinishing() && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Menu index 0 opens the camera and 1 the gallery. Index 2 (cancel) falls to default and does
     * nothing. The tracking event is logged when the menu opens, not on a choice.
     */
    public void gotoSetAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final String[] menu = new String[]{
                AndroidUtils.s(R.string.contact_takepicture),
                AndroidUtils.s(R.string.contact_choose_picture),
                AndroidUtils.s(R.string.timeline_menu_cancel)
        };
        builder.setTitle(AndroidUtils.s(R.string.ext_173)).setItems(menu, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {// 拍照
                        getPicFromCapture();
                        break;
                    }
                    case 1: {// 从相册中选取
                        getPicFromContent();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        builder.create().show();
        TrackUtil.traceEvent("settings_personal_headpicture");
    }

    /**
     * Renames the local file into IMAGE_PATH under the MD5 hash of the URL, with no extension. The
     * boolean from renameTo is not checked, so if the rename fails the file stays at its old path.
     */
    private void copyFile(String profileImageUrl, File file) {
        //file改名，改为image_path路径下的文件
        String md5Hash = FileUtils.getMD5Hash(profileImageUrl);
        File nFile = new File(FileUtils.IMAGE_PATH, md5Hash);
        file.renameTo(nFile);
    }

    /**
     * Branches only on requestCode. A gallery result leads to crop, a camera result leads to
     * rotate then crop, and a crop result leads to upload of `file`.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestcode_getPhoto) {//从相册选取
            // A fresh target file receives the crop output, while the picked image's Uri is the
            // crop source.
            createFilePhoto();
            uri = data.getData();
            Intent i = Utils.cameraCrop(mContext.getApplicationContext(), file, uri, false);
            mContext.startActivityForResult(i, requestcode_cutPhoto);
        } else if (requestCode == requestcode_takePhoto) {//拍照
            rotatePicAndSave(file);
            Intent i;
            if (Build.VERSION.SDK_INT > 23) {
                Uri photoUri = FileProvider.getUriForFile(
                        mContext, "cn.org.renreto.client.provider.fileprovider", file);
                i = Utils.cameraCrop(mContext.getApplicationContext(), file, photoUri, true);
            } else {
                //移动以前照的那张图片，先重命名
                File filebg = new File(file.getAbsolutePath() + ".tmp");
                file.renameTo(filebg);
                //重新生成一个新的路径
                createFilePhoto();
                //进行裁减跳转
                Uri imageUri = Uri.fromFile(filebg);
                i = Utils.cameraCrop(mContext.getApplicationContext(), file, imageUri, true);
            }
            mContext.startActivityForResult(i, requestcode_cutPhoto);
        } else if (requestCode == requestcode_cutPhoto) {//裁剪图片
            // Uploads whatever the crop left in `file`; saveUserIcon repeats the null check.
            if (file != null) {
                saveUserIcon();
            }

        }
    }

    /**
     * Sends one event carrying a single-entry map, keyed by the userinfo_operate_key string, with
     * the given operation label as its value.
     */
    private void trackUMeng(String values) {
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put(mContext.getResources().getString(R.string.userinfo_operate_key), values);
        TrackUtil.traceEvent("settings_me_open_set", hash);
    }

    /**
     * Replaces the user that success callbacks update. With null, those callbacks skip the user
     * and saved-user writes.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
