/*
 * Screen for creating a learning circle or editing an existing one. The circle detail passed in
 * decides the mode: without one, a new detail is built with the current user as creator and first
 * admin, and saving POSTs it; with one, the form is filled from it and saving PUTs it. The avatar
 * goes through a chain of activity results: camera or gallery, then the system crop screen, then
 * an upload whose returned value becomes the circle avatar. Temporary image paths are kept in this
 * activity's SharedPreferences under two keys, so result handlers read them back from there
 * instead of from fields. Saving validates avatar and name, copies the chosen admins' ids into the
 * detail, sends it as JSON, broadcasts a refresh event and closes.
 */
package cn.org.renreto.lib.moments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.moments.entity.LearningCircleDetailVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.moments.management.TopicManagerActivity;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ClearEditText;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建或编辑学习圈
 */
public class EditLearningCricleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the serialized circle detail; when it is absent or null the screen
     * works in create mode.
     */
    public static String CIRCLE_DETAIL = "circle_detail";
    /**
     * Intent extra key for the class-circle flag; a class circle in edit mode hides delete, save
     * and the creator row.
     */
    public static String CLASS_CIRCLE = "class_circle";
    /**
     * Request code that open() uses, so the caller can spot this screen's RESULT_OK after a
     * successful save.
     */
    public static int EDIT_LEARNING_CRICLE = 301;
    /**
     * Request codes for the gallery, camera and crop steps of the avatar flow, told apart in
     * onActivityResult.
     */
    private static final int REQ_CODE_PIC = 1001;
    private static final int REQ_CODE_CAMERA = 1002;
    private static final int REQ_CODE_CROP = 1003;
    /**
     * Preference keys under which the camera output path and the crop output path are stored.
     */
    private final String KEY_CAMERA_FILE = "mCameraFilePath1";
    private final String KEY_CROP_FILE = "mCropFilePath1";

    private ImageView ivCircleImg;
    private ClearEditText etName;
    private EditText etDesc;
    private TextView tvManagerName;
    private ImageView ivManagerHead;
    private ImageView ivNeedAgree;
    private LinearLayout rlManager;
    private LinearLayout llDelete;
    private SharedPreferences mSp;


    /**
     * Circle being edited; it is never null after initData and is sent as the JSON request body on
     * save.
     */
    private LearningCircleDetailVo detailVo;

    /**
     * Users chosen as admins; their ids are copied into detailVo.circleAdminIds only at save time.
     */
    private List<UserVo> selectManager = new ArrayList<>();

    /**
     * True in edit mode; it picks PUT over POST in addLearnCircle.
     */
    private boolean isManage;
    private boolean classCircle;

    /**
     * Starts this screen for a result; pass null detailVo to create a new circle.
     */
    public static void open(Activity activity, LearningCircleDetailVo detailVo, boolean classCircle) {
        Intent intent = new Intent(activity, EditLearningCricleActivity.class);
        intent.putExtra(CIRCLE_DETAIL, detailVo);
        intent.putExtra(CLASS_CIRCLE, classCircle);
        activity.startActivityForResult(intent, EDIT_LEARNING_CRICLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learningcricle_edit);
        // Preferences must be ready before any avatar flow, since getPicPath and remakePicPath
        // read and write them.
        mSp = getPreferences(Activity.MODE_PRIVATE);
        detailVo = (LearningCircleDetailVo) getIntent().getSerializableExtra(CIRCLE_DETAIL);
        classCircle = getIntent().getBooleanExtra(CLASS_CIRCLE, false);
        // Views are bound first because initData writes straight into them.
        initView();
        initData();
    }

    private void initView() {
        btn_right.setText("完成");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        ivCircleImg = (ImageView) getViewById(R.id.iv_learningcricle_up_img);
        etName = (ClearEditText) getViewById(R.id.et_name);
        etDesc = (EditText) getViewById(R.id.et_desc);
        ivManagerHead = (ImageView) getViewById(R.id.iv_head);
        tvManagerName = (TextView) getViewById(R.id.tv_name);
        ivNeedAgree = (ImageView) getViewById(R.id.iv_need_agree);
        llDelete = (LinearLayout) getViewById(R.id.ll_learningcricle_delete);
        ivCircleImg.setOnClickListener(this);
        rlManager = (LinearLayout) getViewById(R.id.rl_manager);
        rlManager.setOnClickListener(this);
        getViewById(R.id.rl_admins).setOnClickListener(this);
        ivNeedAgree.setOnClickListener(this);
        llDelete.setOnClickListener(this);
    }

    private void initData() {
        // Create mode: the signed-in user becomes creator and the only starting admin, and the
        // delete row is hidden.
        if (detailVo == null) {
            tv_title.setText(R.string.moments_new_learncricle);
            isManage = false;
            detailVo = new LearningCircleDetailVo();
            ZlzUserInfo info = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);
            UserVo userInfoVo = new UserVo();
            userInfoVo.name = info.name;
            userInfoVo.avatar = info.avatar;
            userInfoVo.userId = info.userId;
            selectManager.clear();
            selectManager.add(userInfoVo);
            detailVo.creatorId = info.userId;
            detailVo.createUser = userInfoVo;
            // The head image loads only when an avatar string exists; the name is set either way.
            if (!TextUtils.isEmpty(detailVo.createUser.avatar)) {
                GlideUtils.loadHead(mThis, detailVo.createUser.avatar, ivManagerHead);
            }
            tvManagerName.setText(detailVo.createUser.name);
            // In create mode learningCircleAdmin is sent as false with the new circle.
            detailVo.learningCircleAdmin = false;
            llDelete.setVisibility(View.GONE);
        } else {
            tv_title.setText(R.string.moments_edit_learncricle);
            // Edit mode: the form is filled from the passed detail, and createUser must be present
            // here.
            isManage = true;
            GlideUtils.loadHead(mThis, detailVo.avatar, ivCircleImg);
            etName.setText(detailVo.name);
            etDesc.setText(detailVo.desc);
            if (!TextUtils.isEmpty(detailVo.createUser.avatar)) {
                GlideUtils.loadHead(mThis, detailVo.createUser.avatar, ivManagerHead);
            }
            // creatorId is rebuilt from createUser so the PUT body carries it even if the incoming
            // detail left it unset.
            detailVo.creatorId = detailVo.createUser.userId;
            tvManagerName.setText(detailVo.createUser.name);
            selectManager.clear();
            // Admins are copied into a separate list, so edits in the admin picker leave
            // detailVo.circleAdmins unchanged.
            if (detailVo.circleAdmins != null) {
                selectManager.addAll(detailVo.circleAdmins);
            }
            ivNeedAgree.setImageResource(detailVo.needAdminAudit ? R.drawable.ic_check : R.drawable.icon_radio_normal);
            llDelete.setVisibility(View.VISIBLE);
            if (classCircle) {
                llDelete.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
                rlManager.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_learningcricle_up_img) {//添加头像
            choosePicWay();
        } else if (id == R.id.rl_manager) {//创建人
            UserHomePageActivity.open(mThis, detailVo.createUser.userId);
        } else if (id == R.id.rl_admins) {//管理员
            // Class circles open their own manager screen by circle id; other circles open the
            // picker with the current admin list and wait for the edited list.
            if (classCircle) {
                Intent intent = new Intent(mThis, CircleManagerActivity.class);
                intent.putExtra(CircleManagerActivity.CIRCLE_ID, detailVo.id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mThis, TopicManagerActivity.class);
                intent.putExtra(TopicManagerActivity.MANAGERS, (Serializable) selectManager);
                intent.putExtra(TopicManagerActivity.IS_EDIT, false);
                intent.putExtra(TopicManagerActivity.IS_CIRCLE, true);
                intent.putExtra(TopicManagerActivity.CLASS_CIRCLE, classCircle);
                startActivityForResult(intent, TopicManagerActivity.TOPIC_MANAGER);
            }
        } else if (id == R.id.iv_need_agree) {//开启是否同意
            // Flips the audit setting on the detail and swaps the icon to match; it is only sent
            // on save.
            detailVo.needAdminAudit = !detailVo.needAdminAudit;
            ivNeedAgree.setImageResource(detailVo.needAdminAudit ? R.drawable.ic_check : R.drawable.icon_radio_normal);
        } else if (id == R.id.ll_learningcricle_delete) {//删除
            deleteLearnCircle();
        } else if (id == R.id.btn_right) {//完成
            // Avatar is checked first; it is set only by an existing detail or a finished upload,
            // so a photo that was picked but not yet uploaded does not count.
            if (TextUtils.isEmpty(detailVo.avatar)) {
                NToast.shortToast(mThis, "请添加学习圈头像");
                return;
            }
            String title = etName.getText().toString().trim();
            // The name is trimmed, so a name of only spaces is rejected; the description may be
            // empty.
            if (title.length() <= 0) {
                NToast.shortToast(mThis, "请输入学习圈名称");
                return;
            }
            detailVo.name = title;
            String desc = etDesc.getText().toString().trim();
            detailVo.desc = desc;
            addLearnCircle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so every step of the avatar chain needs
        // RESULT_OK to go on.
        if (resultCode == RESULT_OK) {
            if (requestCode == TopicManagerActivity.TOPIC_MANAGER) {
                List<UserVo> searchUserInfoVos = (List<UserVo>) data.getSerializableExtra(TopicManagerActivity.MANAGERS);
                // An empty or missing list from the picker keeps the admins already chosen, so
                // this path can never clear them.
                if (searchUserInfoVos == null || searchUserInfoVos.size() == 0) {
                    return;
                }
                // The returned list replaces the field rather than being merged into it.
                selectManager = searchUserInfoVos;
            } else if (requestCode == REQ_CODE_PIC) {//选择头像
                Uri uri = data.getData();
                mThis.grantUriPermission(mThis.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The gallery uses ACTION_OPEN_DOCUMENT on KitKat and later, so a persistable
                // grant is taken, limited to the read and write flags the result actually carries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mThis.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (Exception e) {
                    }
                }
                // The gallery image is cropped before upload, just like a camera photo.
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CAMERA) {//相机
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                // When the camera returns no data URI, the photo is read from the output path
                // saved before launch under KEY_CAMERA_FILE.
                if (uri == null) {
                    uri = ZlzBase.ins().mKdAction.fromFile(new File(getPicPath(KEY_CAMERA_FILE)));
                }
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CROP) {//裁切
                // The crop screen wrote to the path stored under KEY_CROP_FILE by goCrop, and that
                // file is what gets uploaded.
                uploadHead(getPicPath(KEY_CROP_FILE));
            }
        }
    }

    /**
     * 新建或修改学习圈
     */
    public void addLearnCircle() {
        // Shared by create and edit: the progress dialog is dismissed in both callbacks.
        mDialog.show();
        String url;
        url = UrlConst.getUrl("/zlz/moments/learningCircle");
        RequestParams params = new RequestParams();
        // Clearing first stops ids from piling up when save runs again after an error; with admins
        // A and B the list becomes exactly [A.id, B.id].
        detailVo.circleAdminIds.clear();
        for (UserVo userInfoVo : selectManager) {
            detailVo.circleAdminIds.add(userInfoVo.userId);
        }
        // The whole detail object, including name, desc, avatar, needAdminAudit and admin ids,
        // goes out as the JSON body.
        params.setJsonParams(JSON.toJSONString(detailVo));

        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // RESULT_OK reaches the caller of open(), and the REFRESH_CIRCLE event lets other
                // subscribed screens reload before this one finishes.
                setResult(RESULT_OK);
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CIRCLE));
                EditLearningCricleActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        };
        // Same URL for both modes; only the HTTP method differs.
        if (!isManage) {
            OkHttpHelper.getInstance(mThis).postEnqueue(url, params, simpleResultListenerV2);
        } else {
            OkHttpHelper.getInstance(mThis).putEnqueue(url, params, simpleResultListenerV2);
        }
    }

    /**
     * 删除圈子
     */
    public void deleteLearnCircle() {
        // A confirmation dialog comes first; the DELETE request is sent only when the listener
        // reports position 0.
        MessgeDialog sendDialog = new MessgeDialog(mThis, null, "是否确认解散" + detailVo.name + "学习圈", "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (position == 0) {
                    mDialog.show();
                    // The circle id is part of the path, so this only works for a circle that
                    // already exists, which is why create mode hides the delete row.
                    String url = UrlConst.getUrl("/zlz/moments/learningCircle/" + detailVo.id);
                    RequestParams params = new RequestParams();
                    OkHttpHelper.getInstance(mThis).deleteEnqueue(url, params, new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            Intent intent = new Intent(mThis, LearningCricleActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing
                            // LearningCricleActivity in the task and removes the screens above it,
                            // including this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        sendDialog.setCancelable(true);
        sendDialog.show();
    }


    //上传头像 并显示
    private void uploadHead(String path) {
        // Uploads the cropped file; the success data is stored as the circle avatar and shown.
        mDialog.show();
        ZlzUtils.uploadFile(mThis, path, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                detailVo.avatar = data;
                GlideUtils.loadHead(mThis, detailVo.avatar, ivCircleImg);
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                // On failure detailVo.avatar keeps its earlier value, so save stays blocked if no
                // avatar was set before.
                NToast.shortToast(mThis, "图片上传失败,请稍候再试");
            }
        });
    }

    /**
     * 选择头像
     */
    public void choosePicWay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        String[] menu = new String[]{"拍照", "选择照片", "取消"};
        builder.setTitle("请你选择要进行的操作").setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the camera and 1 the gallery; index 2 ("取消") matches no case and
                // just closes the dialog.
                switch (which) {
                    case 0:
                        picFromCamera();
                        break;
                    case 1:
                        picFromContent();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 相机拍照
     */
    private void picFromCamera() {
        // The camera is launched only after CAMERA permission is granted; on refusal a dialog asks
        // the user to enable it.
        checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // A new random output path is made and saved to preferences before launch, so the
                // camera result handler can find the photo even without a returned URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE))));
                startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启拍照权限.");
            }
        }, new String[]{Manifest.permission.CAMERA});
    }


    /**
     * 相册选择照片
     */
    private void picFromContent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // The document picker allows the persistable permission taken in onActivityResult; older
        // versions fall back to GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CODE_PIC);
    }

    /**
     * 到裁剪页面
     */
    private void goCrop(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        // aspectX and aspectY of 1 make the crop square.
        intent.putExtra("aspectX", 1);//进行该属性设置后是正方形
        intent.putExtra("aspectY", 1);
        //自动缩放
        if (!Build.BRAND.equalsIgnoreCase("Meizu") && !Build.BRAND.equalsIgnoreCase("Coolpad")) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        // return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap
        // in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Each crop gets a new random path, saved under KEY_CROP_FILE for the result handler.
        Uri imageUri = ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CROP_FILE)));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Above API 23 the output URI is also set as ClipData so the read and write grant flags
        // reach the cropper for the output, not only the input.
        if (Build.VERSION.SDK_INT > 23) {
            intent.setClipData(ClipData.newRawUri(null, imageUri));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQ_CODE_CROP);
    }

    /**
     * Returns the path last saved under key, or creates and saves a new one if none is stored yet.
     */
    private String getPicPath(String key) {
        String mCameraFilePath = mSp.getString(key, null);
        if (mCameraFilePath == null) {
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    /**
     * Makes a new random image path and saves it under key; apply() writes asynchronously but
     * updates the in-memory preferences at once, so an immediate getPicPath sees it.
     */
    private String remakePicPath(String key) {
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }
}
