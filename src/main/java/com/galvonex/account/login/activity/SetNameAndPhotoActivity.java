/*
 * Lets the user enter a display name and pick a profile photo, both prefilled from the launching
 * intent. The photo comes from the camera or the gallery, goes through a crop step, and the
 * cropped image in the shared file field is shown at once and uploaded. onActivityResult routes
 * each step by its request code, and the camera path needs createFilePhoto to set file before
 * capture. Confirming a non-blank trimmed name, from the confirm button or the title bar's right
 * button, sends a rename request; on success it updates the cached user and Me, returns RESULT_OK
 * and finishes.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeUserNameRequest;
import com.galvonex.request.ChangeUserPhotoRequest;

import java.io.File;
import java.io.IOException;

public class SetNameAndPhotoActivity extends SwipeBackActivity {

    private View rootView;
    private EditText et_user_name;
    private ImageView iv_photo;
    private Button confirm;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick (0), a camera capture (1)
     * and a crop (2) apart, so the three must stay distinct.
     */
    private final int requestcode_getPhoto = 0;
    private final int requestcode_takePhoto = 1;
    private final int requestcode_cutPhoto = 2;

    private ShellContextParamsModule shellContext = ShellContextParamsModule
            .getInstance();

    private String photoUrl;
    private String userName;

    /**
     * Gallery image URI, kept from onActivityResult so the background task's success callback can
     * hand it to the crop intent.
     */
    private Uri uri = null;

    /**
     * Target file shared by the photo steps: createFilePhoto replaces it with a fresh empty file,
     * the camera capture is given it, and the crop writes its output into it before updateUserIcon
     * uploads it.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_photoname);
        initActionBar(this);
        // Extras are read before initLayout, which uses them to prefill the photo and name; when
        // either is missing, that view keeps its default.
        photoUrl = getIntent().getStringExtra("BUNDLE_AVATAR_URL");
        userName = getIntent().getStringExtra("BUNDLE_USERNAME");
        initLayout();
        initListener();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.add_person_info));

        // The right button is hidden but still gets a listener, so if it is ever shown it runs the
        // same validation as the confirm button.
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setRightBtnText(AndroidUtils.s(R.string.act_enterprise_auth_input_btn_next_text));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePhoneOrCode();
            }
        });
    }

    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        et_user_name = (EditText) findViewById(R.id.inputPassword);
        iv_photo = (ImageView) findViewById(R.id.photo);
        confirm = (Button) findViewById(R.id.finish_person_info_confirm);
        // A known avatar URL is passed through ImageUtils.spec180 and shown as a circle.
        if (!TextUtils.isEmpty(photoUrl)) {
            String portraitUrl = ImageUtils.spec180(photoUrl);
            ImageLoaderUtils.displayImageCircle(this, portraitUrl, iv_photo);
        }
        if (!TextUtils.isEmpty(userName)) {
            et_user_name.setText(userName);
            DeviceTool.setEditTextIndex(et_user_name);
        }
    }

    protected void initListener() {
        // Tapping empty space in the root view hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(SetNameAndPhotoActivity.this);
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SetNameAndPhotoActivity.this);
                String[] menu = new String[]{AndroidUtils
                        .s(R.string.multexpression_item_camera), AndroidUtils
                        .s(R.string.contact_choose_picture), AndroidUtils
                        .s(R.string.cancel)};
                // Dialog item indexes match the menu array: 0 opens the camera, 1 the gallery, and
                // 2 (cancel) falls to default, so only the dialog closes.
                builder.setTitle(AndroidUtils.s(R.string.ext_173))
                        .setItems(menu,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case 0:
                                                getPicFromCapture();
                                                break;
                                            case 1:
                                                getPicFromContent();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The tracking event is sent each time the chooser opens, whatever the user then
                // picks.
                TrackUtil.traceEvent("settings_personal_headpicture");
            }
        });

        DeviceTool.setSoftInputListener((ScrollView) findViewById(R.id.setting_photoname_scroll));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePhoneOrCode();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EContactApplication.activityResumed is called on every resume, after the superclass has
        // run.
        EContactApplication.activityResumed();
    }

    /**
     * Trims first, so a name of only spaces counts as empty; for example "  " becomes "" and the
     * method returns true.
     */
    protected boolean isNull(EditText editText) {
        String value = editText.getText().toString().trim();
        if (value == null || value.length() <= 0)
            return true;
        else
            return false;
    }

    /**
     * Shows a short toast and stops when the name is blank; otherwise it sends the trimmed name,
     * so " abc " is sent as "abc".
     */
    public void validatePhoneOrCode() {
        if (isNull(et_user_name)) {
            T.showShort(SetNameAndPhotoActivity.this,
                    AndroidUtils.s(R.string.edit_colleague_info_4));
        } else {
            updateUserName(et_user_name.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, for every request code, returns here and leaves the file and uri
        // fields as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestcode_getPhoto) {
            if (resultCode == Activity.RESULT_OK) {
                // Gallery pick: the empty target file is created on a background task, and only
                // after that does success start the crop from the picked URI into it.
                uri = data.getData();
                TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        Intent intent = Utils.cameraCrop(
                                getApplicationContext(), file, uri, false);
                        startActivityForResult(intent, requestcode_cutPhoto);
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        createFilePhoto();
                    }

                    // Failures are ignored, so no crop starts and the screen stays as it was.
                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                });
            }
        } else if (requestCode == requestcode_takePhoto) {
            if (resultCode == Activity.RESULT_OK) {
                TaskManager.runInConcurrentTaskManager(null,
                        new TaskManager.TaskRunnable<Object>() {
                            // Holds the renamed original photo between run and success of this one
                            // task.
                            File filebg = null;

                            public void success(Object data) {
                                // Skips the crop when the activity is closing by the time the
                                // background work finishes.
                                if (SetNameAndPhotoActivity.this == null || isFinishing()) {
                                    return;
                                }
                                Intent intent;
                                if (Build.VERSION.SDK_INT > 23) {
                                    intent = Utils.cameraCrop(getApplicationContext(), file, FileProvider.getUriForFile(SetNameAndPhotoActivity.this, "cn.org.renreto.client.provider.fileprovider", filebg), true);
                                } else {
                                    intent = Utils.cameraCrop(getApplicationContext(), file, Uri.fromFile(filebg), true);
                                }
                                startActivityForResult(intent, requestcode_cutPhoto);
                            }

                            @Override
                            public void run(Object data) throws AbsException {
                                // Order matters: the photo is rotated, then moved to its path plus
                                // ".tmp", and only then does createFilePhoto assign a new empty
                                // file, so the crop reads the .tmp copy and writes into the new
                                // file.
                                rotatePicAndSave(file);
                                filebg = new File(file.getAbsolutePath() + ".tmp");
                                file.renameTo(filebg);
                                createFilePhoto();
                            }

                            @Override
                            public void fail(Object data, AbsException exception) {
                            }

                        });
            }
        } else if (requestCode == requestcode_cutPhoto) {
            // Crop done: the crop output in file is shown and uploaded; file is null only if no
            // photo step has run.
            if (resultCode == Activity.RESULT_OK && file != null) {
                updateUserIcon(file);
            }
        }
    }

    /**
     * Makes file a new empty file under FileUtils.IMAGE_PATH named by Utils.getPhotoFileName,
     * deleting any existing file of that name first; an IOException is only printed, so file still
     * points at the path even if nothing was created.
     */
    public void createFilePhoto() {
        file = new File(FileUtils.IMAGE_PATH,
                Utils.getPhotoFileName());
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null files are ignored; otherwise the path is passed to ImageUtils.saveRotatedFile before
     * the caller renames the file.
     */
    private void rotatePicAndSave(File file) {
        if (file != null) {
            ImageUtils.saveRotatedFile(file.getAbsolutePath(), null);
        }
    }

    /*
     * 更新用户名称
     */
    public void updateUserName(final String strRanName) {
        // On success the new name is written into the User from UserPrefs and into Me, then
        // RESULT_OK tells the caller the step is done and the screen closes; on failure the server
        // message is toasted and the screen stays open for another try.
        ChangeUserNameRequest req = new ChangeUserNameRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // 更新本地缓存
                User user = UserPrefs.getUser();
                user.screenName = strRanName;
                Me.get().name = strRanName;
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                T.showShort(SetNameAndPhotoActivity.this, exception.getErrorMessage());
            }
        });
        // The request carries the stored token pair, the fixed code "10213", the new name and the
        // current open_eid.
        req.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), "10213",
                strRanName, Me.get().open_eid);
        NetManager.getInstance().sendRequest(req);
    }

    public void updateUserIcon(File file) {
        // The local crop is shown immediately, before the upload answers, and the server response
        // then replaces or resets it.
        ImageLoaderUtils.displayFileImage(this, file.getAbsolutePath(), iv_photo
                , R.drawable.common_img_people, true);

        ChangeUserPhotoRequest req = new ChangeUserPhotoRequest(new Response.Listener<String>() {
            @Override
            protected boolean handledBefore() {
                // Answers the listener's handledBefore check with whether the activity is
                // finishing.
                return isFinishing();
            }

            @Override
            protected void onSuccess(String photoUrl) {
                // A null URL leaves the local preview in place and stores nothing; otherwise the
                // full URL is saved on the user and persisted, and its spec180 form is shown.
                if (photoUrl != null) {
                    String portraitUrl = ImageUtils.spec180(photoUrl);
                    User user = UserPrefs.getUser();
                    user.profileImageUrl = photoUrl;
                    UserPrefs.saveCurrentLoginUser(user);
                    ImageLoaderUtils.displayImageCircle(SetNameAndPhotoActivity.this, portraitUrl,
                            iv_photo, R.drawable.common_img_people, false);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                String err = exception.getErrorMessage();
                // A blank server message is replaced by the generic server error text, and the
                // empty URL makes the image show the common_img_people drawable, undoing the local
                // preview.
                if (StringUtils.isStickBlank(err)) err = AndroidUtils.s(R.string.request_server_error);
                T.showShort(SetNameAndPhotoActivity.this, err);
                ImageLoaderUtils.displayImageCircle(SetNameAndPhotoActivity.this, "",
                        iv_photo, R.drawable.common_img_people, false);
            }
        });

        // Here open_eid comes before the file path, unlike the rename request, where the name
        // precedes it.
        req.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), "10213", Me.get().open_eid,
                file.getAbsolutePath());
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * createFilePhoto must run first so the camera is handed a fresh, existing file.
     */
    private void getPicFromCapture() {
        createFilePhoto();
        Utils.openCameraCapture(this, requestcode_takePhoto, file);
    }

    private void getPicFromContent() {
        // A null intent from Utils.getPicFromSDCard means no picker starts and nothing else
        // happens.
        Intent intent = Utils.getPicFromSDCard(this);
        if (intent != null) {
            startActivityForResult(intent, requestcode_getPhoto);
        }
    }

}
