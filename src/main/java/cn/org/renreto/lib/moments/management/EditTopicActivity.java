/*
 * Lets the user create a new topic or edit an existing one: choose or take a picture, crop it
 * square, upload it, then send the topic's name, description, avatar and admin list to the server.
 * A TopicDetialVo passed in the intent selects edit mode, which sends a PUT. Without it the screen
 * is in create mode, which sends a POST and starts with the current user as the only admin. The
 * picture flow is a chain of activity results (camera or picker, then crop, then upload). The
 * camera and crop output paths are saved in this activity's preferences so onActivityResult can
 * find the same files later. "完成" refuses to send until an avatar URL has been set.
 */
package cn.org.renreto.lib.moments.management;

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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.moments.entity.TopicDetialVo;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description 类描述：添加 编辑话题
 */
public class EditTopicActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes for the three picture steps; onActivityResult tells them apart from
     * TopicManagerActivity.TOPIC_MANAGER by value, so none of them may equal that code.
     */
    private static final int REQ_CODE_PIC             = 1001;
    private static final int REQ_CODE_CAMERA          = 1002;
    private static final int REQ_CODE_CROP            = 1003;

    private ImageView           ivTopicImg;
    private ClearEditText       etTopicName;
    private EditText            etTopicDesc;

    private SharedPreferences mSp;
    /**
     * Preference keys under which remakePicPath stores the latest camera output path and crop
     * output path.
     */
    private final String KEY_CAMERA_FILE    = "mCameraFilePath1";
    private final String KEY_CROP_FILE      = "mCropFilePath1";
    /**
     * Intent extra key for the TopicDetialVo passed by open; when the extra is absent, initData
     * switches to create mode.
     */
    public static String TOPIC_DETAIL = "topic_detail";

    /**
     * True when editing an existing topic: addTopic then uses PUT instead of POST, and the flag is
     * passed to TopicManagerActivity as IS_EDIT.
     */
    private boolean isManage;
    private TopicDetialVo  topicDetialVo;
    /**
     * Admins to send with the topic; initData fills it and a non-empty result from
     * TopicManagerActivity replaces it.
     */
    private List<UserVo> selectManager = new ArrayList<>();

    /**
     * Request code the caller of open receives back; it gets RESULT_OK only after a successful
     * save.
     */
    public static int EDIT_TOPIC = 103;
    public static void open(Activity activity, TopicDetialVo topicDetialVo){
        Intent intent = new Intent(activity,EditTopicActivity.class);
        intent.putExtra(TOPIC_DETAIL,topicDetialVo);
        activity.startActivityForResult(intent,EDIT_TOPIC);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_edit);
        // Preferences private to this activity, used only for the two picture paths.
        mSp = getPreferences(MODE_PRIVATE);

        // Must be read before initData, because its nullness is what selects create or edit mode.
        topicDetialVo = (TopicDetialVo) getIntent().getSerializableExtra(TOPIC_DETAIL);
        initView();
        initData();
    }

    private void initView(){

        tv_title.setText(R.string.manage_topic_edit);
        btn_right.setText("完成");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        ivTopicImg = getViewById(R.id.iv_topic_up_img);
        etTopicName = getViewById(R.id.et_topic_name);
        etTopicDesc = getViewById(R.id.et_topic_desc);


        ivTopicImg.setOnClickListener(this);
        getViewById(R.id.rl_topic_manager).setOnClickListener(this);
    }

    private void initData(){
        if(topicDetialVo ==null){
            isManage = false;
            // Create mode starts from a blank object that the form and the upload fill in before
            // addTopic sends it.
            topicDetialVo = new TopicDetialVo();
            // In create mode the current user becomes the sole initial admin.
            ZlzUserInfo info = ZlzUserInfo.fromUser(ZlzBase.ins().curUser);
            selectManager.clear();
            UserVo userInfoVo = new UserVo();
            userInfoVo.name = info.name;
            userInfoVo.avatar = info.avatar;
            userInfoVo.userId = info.userId;

            selectManager.add(userInfoVo);
        }else {
            isManage = true;
            GlideUtils.loadHead(mThis, topicDetialVo.avatar,ivTopicImg);
            etTopicName.setText(topicDetialVo.name);
            etTopicDesc.setText(topicDetialVo.desc);

            // Edit mode copies the topic's existing admins; if admins is null the list stays
            // empty.
            selectManager.clear();
            if(topicDetialVo.admins!=null){
                selectManager.addAll(topicDetialVo.admins);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_topic_up_img) {
            choosePicWay();

        } else if (id == R.id.rl_topic_manager) {
            Intent interiorContact = new Intent(mThis, TopicManagerActivity.class);
            // The List field is cast to Serializable so it can be put as an intent extra.
            interiorContact.putExtra(TopicManagerActivity.MANAGERS, (Serializable) selectManager);
            interiorContact.putExtra(TopicManagerActivity.IS_EDIT,isManage);
            startActivityForResult(interiorContact, TopicManagerActivity.TOPIC_MANAGER);

        } else if (id == R.id.btn_right) {
            // Checks run in order: avatar first, then a non-blank trimmed name; the description
            // may be empty. The avatar is set only from the existing topic or by a successful
            // uploadHead.
            if(TextUtils.isEmpty(topicDetialVo.avatar)){
                NToast.shortToast(mThis,"请添加话题图片");
            }else {
                String topicName = etTopicName.getText().toString().trim();
                if(topicName.length()<=0){
                    NToast.shortToast(mThis,"请输入话题名称");
                }else {
                    topicDetialVo.name = topicName;
                    String topicDesc = etTopicDesc.getText().toString().trim();
                    topicDetialVo.desc = topicDesc;
                    addTopic();
                }
            }

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled picker, camera or crop, are ignored and leave the
        // current avatar and admins unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TopicManagerActivity.TOPIC_MANAGER) {
                List<UserVo> searchUserInfoVos = (List<UserVo>) data.getSerializableExtra(TopicManagerActivity.MANAGERS);
                // A null or empty result keeps the previous admins, so this screen never ends up
                // with an empty admin list from the manager screen.
                if (null == searchUserInfoVos || searchUserInfoVos.size() == 0) {
                } else {
                    selectManager = searchUserInfoVos;
                }
            }else if (requestCode == REQ_CODE_PIC) {
                Uri uri = data.getData();
                // Grants this package read and write access to the picked URI. On KitKat and later
                // it also tries to keep a persistable grant; a failure is only logged and cropping
                // still goes ahead.
                mThis.grantUriPermission(mThis.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Keeps only the read and write bits the picker actually returned; for
                    // example, if only the read flag came back, only read is persisted.
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mThis.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (Exception e) {
                        Log.w("Edit_Topic", "Exception: " + e.getMessage());
                    }
                }
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CAMERA) { // 拍照
                // Prefers a URI returned by the camera app; when data or its URI is null, falls
                // back to the file path picFromCamera stored under KEY_CAMERA_FILE.
                Uri uri = null;
                if (null != data) {
                    uri = data.getData();
                }
                if (null == uri) {
                    uri = ZlzBase.ins().mKdAction.fromFile(new File(getPicPath(KEY_CAMERA_FILE)));
                }

                goCrop(uri);
            } else if (requestCode == REQ_CODE_CROP) { // 剪裁
                // The crop result is not read from the intent but from the file goCrop set as
                // EXTRA_OUTPUT, whose path is stored under KEY_CROP_FILE.
                String path = getPicPath(KEY_CROP_FILE);
                uploadHead(path);
            }
        }
    }
    /**
     * Rebuilds adminIds from selectManager just before serializing, so the request matches the
     * current admin choice. The whole TopicDetialVo is then sent as JSON to one URL, with POST for
     * create and PUT for edit.
     */
    public void addTopic() {
        mDialog.show();

        String url = UrlConst.getUrl("/zlz/moments/topic");
        RequestParams requestParams = new RequestParams();
        topicDetialVo.adminIds.clear();
        for( UserVo userInfoVo: selectManager){
            topicDetialVo.adminIds.add(userInfoVo.userId);
        }
        requestParams.setJsonParams(JSON.toJSONString(topicDetialVo));
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {

                    mDialog.dismiss();

                    // RESULT_OK tells the activity that called open, under EDIT_TOPIC, that the
                    // save succeeded.
                    setResult(RESULT_OK);
                    finish();

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // On failure the dialog closes and the form stays filled in, so the user can press
                // "完成" again.
                mDialog.dismiss();
            }

        };

        if(!isManage) {
            OkHttpHelper.getInstance(mThis).postEnqueue(url,requestParams,simpleResultListenerV2);
        }else {
            OkHttpHelper.getInstance(mThis).putEnqueue(url,requestParams,simpleResultListenerV2);
        }

    }

    /**
     * Uploads the cropped file and stores the returned string as the topic avatar, then shows it.
     * On error the previous avatar is kept and a toast is shown.
     */
    private void uploadHead(String path) {
        mDialog.show();
        ZlzUtils.uploadFile(mThis, path, new SimpleResultListenerV2() {

            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                topicDetialVo.avatar = data;
                GlideUtils.loadHead(mThis, topicDetialVo.avatar,ivTopicImg);
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                NToast.shortToast(mThis,"图片上传失败,请稍候再试");
            }
        });
    }
    /**
     * Item 0 opens the camera, item 1 opens the picker, and item 2 ("取消") falls through to default
     * and does nothing.
     */
    public void choosePicWay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        final String items[] = { "拍照", "选择照片", "取消" };

        builder.setTitle("请你选择要进行的操作").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        picFromCamera();
                        break;
                    case 1:
                        picFromContent();
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void picFromCamera() {
        // The camera is launched only after the CAMERA permission is granted; if it is refused, a
        // dialog asks the user to enable it.
        checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // 系统android.provider.MediaStore.ACTION_IMAGE_CAPTURE的值为
                // "android.media.action.IMAGE_CAPTURE"
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra("return-data", false);

                // remakePicPath generates and saves a fresh path before launching, so the camera
                // branch of onActivityResult can read the same path back from preferences.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE))));

                startActivityForResult(camera, REQ_CODE_CAMERA);
            }

            @Override
            public void onFailed(int requestCode, List<String> grantPermissions) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启拍照权限.");
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    private void picFromContent() {
        Intent getAlbum = new Intent();
        getAlbum.setType("image/*");
        // On KitKat and later, ACTION_OPEN_DOCUMENT is used; it is the case where
        // takePersistableUriPermission in onActivityResult applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getAlbum.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }else {
            getAlbum.setAction(Intent.ACTION_GET_CONTENT);
        }
        getAlbum.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getAlbum.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(getAlbum, REQ_CODE_PIC);
    }

    private void goCrop(Uri picUri) {
        // Asks a crop activity for a 1:1 crop written to a file rather than returned as data, and
        // waits for the result under REQ_CODE_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // On the two device brands checked here, no output size is requested; all other devices
        // ask for 640 by 640 pixels.
        if (!Build.BRAND.equalsIgnoreCase("Meizu") && !Build.BRAND.equalsIgnoreCase("Coolpad")) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        intent.putExtra("crop", "true");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Each crop gets a new random output path, stored under KEY_CROP_FILE for
        // onActivityResult.
        Uri imageUri = ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CROP_FILE)));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Above API level M, the output URI is also attached as ClipData, so the grant flags added
        // above apply to it as well.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
            intent.setClipData(ClipData.newRawUri(null,imageUri));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQ_CODE_CROP);
    }

    /**
     * Returns the stored path for key. If nothing is stored yet, it creates and stores a new
     * random path, which will not point at any picture taken earlier.
     */
    private String getPicPath(String key) {
        String mCameraFilePath = mSp.getString(key, null);
        if (mCameraFilePath == null) {
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    /**
     * apply writes to disk in the background, but the new value is readable from mSp right away,
     * so getPicPath sees it immediately.
     */
    private String remakePicPath(String key) {
        String mCameraFilePath = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, mCameraFilePath).apply();
        return mCameraFilePath;
    }

}
