/*
 * Collects a first-time user's profile (name, company, city, job, a rank option, an avatar), posts
 * it as JSON to the user-info endpoint, saves the returned user and moves on to IntroActivity.
 * Rank options and the area tree are fetched remotely into pickers that are built once the data
 * arrives. Each kind of fetch is guarded by a boolean so only one request runs at a time. Picks
 * land in mResMap or mCity, which commitData validates and reads. For the avatar, camera or
 * gallery images go through the system crop activity, and the cropped file is uploaded to set
 * headUrl; the camera and crop file paths are kept in preferences so onActivityResult can read
 * them back.
 */
package cn.org.renreto.lib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.KdAction;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.InfoOption;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.intro.IntroActivity;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.picker.ZlzAddressPicker;
import cn.org.renreto.lib.widget.picker.ZlzCountry;
import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.List;

public class FirstFillInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Selected option per option type; only TYPE_RANK is filled here, and commitData rejects the
     * form while that entry is missing.
     */
    private SparseArray<InfoOption> mResMap = new SparseArray<>();
    /**
     * One cached picker per option type, filled by fetchOptions; no entry means the options have
     * not loaded yet.
     */
    private SparseArray<SinglePicker<InfoOption>> mPickerMap = new SparseArray<>();

    /**
     * Server URL returned by the avatar upload; stays null when no upload has succeeded, and is
     * sent as is.
     */
    private String headUrl;
    /**
     * Preference keys under which the camera output path and the crop output path are stored.
     */
    private final String KEY_CAMERA_FILE = "mCameraFilePath";
    private final String KEY_CROP_FILE = "mCropFilePath";
    private SharedPreferences mSp;
    /**
     * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
     */
    private static final int REQ_CODE_PIC = 1001;
    private static final int REQ_CODE_CAMERA = 1002;
    private static final int REQ_CODE_CROP = 1003;

    private ImageView ivHead;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_fill_info);
        // Preferences private to this activity; they hold only the two picture paths.
        mSp = getPreferences(MODE_PRIVATE);
        // Both lists are prefetched without showing anything; type 0 fails the type > 0 test in
        // fetchOptions, so the rank picker is only cached.
        fetchAddress(false);
        fetchOptions(0);
        tvCity = (TextView) getViewById(R.id.et_city);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tv_title.setText("完善个人资料");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head) {
            gotoSetAvatar();
        } else if (id == R.id.et_title) {
            showPicker(InfoOption.TYPE_RANK);
        } else if (id == R.id.et_city) {
            // The picker is null until an area fetch succeeds, so a tap before then, or after a
            // failed fetch, starts a new fetch that shows the picker when it arrives.
            if (mAddressPicker == null) {
                fetchAddress(true);
            } else {
                mAddressPicker.show();
            }
        } else if (id == R.id.btn_next) {
            commitData();
        }
    }

    /**
     * Uploads the cropped file through mKdAction; on success the returned URL becomes headUrl and
     * is shown in ivHead, and on error only a toast appears and headUrl keeps its previous value.
     */
    private void uploadHead(String filePath) {
        ZlzBase.ins().mKdAction.changeUserAvatar(filePath, new KdAction.ReqListener() {
            @Override
            public void onSuccess(String res) {
                headUrl = res;
                GlideUtils.loadHead(mThis, res, ivHead);
            }

            @Override
            public void onError(Exception e) {
                NToast.shortToast(mThis, "头像上传失败." + e.getMessage());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, camera or crop, is ignored
        // and leaves the avatar unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_PIC) {
                Uri uri = data.getData();
                mThis.grantUriPermission(mThis.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Only the grant flags the result actually carries are kept; a failure here is
                    // just logged and the image still goes to crop.
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        mThis.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (Exception e) {
                        Log.w("FistfillInfo", "Exception: " + e.getMessage());
                    }
                }
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera was given EXTRA_OUTPUT, so data or its uri can be null; then the file
                // stored under KEY_CAMERA_FILE by picFromCamera is used instead.
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                if (uri == null) {
                    uri = ZlzBase.ins().mKdAction.fromFile(new File(getPicPath(KEY_CAMERA_FILE)));
                }
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CROP) {
                // This is the file goCrop passed as EXTRA_OUTPUT, read back from preferences.
                String path = getPicPath(KEY_CROP_FILE);
                uploadHead(path);
            }
        }
    }

    /**
     * Returns the stored path for the key; when none is stored yet, a new random path is created
     * and stored, which points to a file nothing has written.
     */
    private String getPicPath(String key) {
        String mCameraFilePath = mSp.getString(key, null);
        if (mCameraFilePath == null) {
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    /**
     * Each call makes a new random path and stores it with apply, which updates the in-memory
     * value at once and writes to disk in the background.
     */
    private String remakePicPath(String key) {
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }

    /**
     * Fields are checked in order (name, company, city, job, rank), and the first failure stops
     * the method before anything is sent; the referral code and avatar are optional.
     */
    private void commitData() {
        String url = UrlConst.getUrl("/zlz/user/updateUserInfo");
        RequestParams params = new RequestParams();
        ZlzUser u = new ZlzUser();


        ViewHolder holder = ViewHolder.get(mThis, mContentView);

        try {
            u.name = UiUtils.checkName2((TextView) holder.getView(R.id.et_name), "请输入您的姓名");
            u.company = UiUtils.checkEmptyV2((TextView) holder.getView(R.id.et_company_name), "请输入企业名称");
            // The city check returns directly instead of throwing, with the same effect as a
            // failed check.
            if (mCity == null) {
                NToast.shortToast(mThis, "请选择所在城市");
                return;
            }
            u.job = UiUtils.checkEmptyV2((TextView) holder.getView(R.id.et_job), "请输入您的职务");
            u.titleId = checkOption(mResMap.get(InfoOption.TYPE_RANK), "请选择您的身份");
            // Reached only after checkOption returned, so the rank entry is not null here.
            u.title = mResMap.get(InfoOption.TYPE_RANK).name;
        } catch (Exception e) {
            return;
        }
        u.avatar = headUrl;
        u.cityCode = mCity.cityCode;
        u.referralNum = UiUtils.getText((TextView) holder.getView(R.id.et_recommend_code));
        CurUser curUser = ZlzBase.ins().mKdAction.getCurUser();
        u.userId = curUser.userId;
        params.setJsonParams(JSON.toJSONString(u));
        // The dialog shown here is dismissed in onDone.
        mDialog.show();
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(final String data) {
                // The server returns the updated user, which is saved locally; finishing
                // afterwards keeps back navigation from returning to this form.
                ZlzUser u = JSON.parseObject(data, ZlzUser.class);
                SpUtils.saveUser(u);
                startActivity(new Intent(mThis, IntroActivity.class));
                finish();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        });

    }

    /**
     * 显示picker
     */
    private void showPicker(@InfoOption.OptionType final int type) {
        // With no cached picker, fetchOptions is started with this type and calls showPicker again
        // once the options load; if a fetch is already running, the tap is dropped.
        SinglePicker<InfoOption> p = mPickerMap.get(type);
        if (p == null) {
            fetchOptions(type);
            return;
        }
        p.show();
        // The listener is replaced on every call; a pick stores the item per type and refreshes
        // its label.
        p.setOnItemPickListener(new SinglePicker.OnItemPickListener<InfoOption>() {
            @Override
            public void onItemPicked(int index, InfoOption item) {
                mResMap.put(type, item);
                refreshRes(type);
            }
        });
    }

    /**
     * 刷新picker选择的结果
     */
    private void refreshRes(@InfoOption.OptionType final int type) {
        // Only TYPE_RANK maps to a view, so for any other type tv stays null and nothing is shown.
        InfoOption option = mResMap.get(type);
        if (option != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            TextView tv = null;
            switch (type) {
                case InfoOption.TYPE_RANK:
                    tv = (TextView) holder.getView(R.id.et_title);
                    break;
            }
            if (tv != null) {
                tv.setText(option.name);
            }
        }
    }

    /**
     * A null option shows the tip and throws a bare Exception, which commitData catches to abort
     * the submit; otherwise the option id is returned.
     */
    private int checkOption(InfoOption option, String tip) throws Exception {
        if (option == null) {
            NToast.shortToast(mThis, tip);
            throw new Exception();
        }
        return option.id;
    }

    /**
     * 远程获取补充信息-下拉框内容
     */
    boolean isFetchingOption;

    /**
     * The flag is set before the request and cleared in onDone, so overlapping calls, and the type
     * they pass, are dropped. On success only TYPE_RANK entries are kept and a new picker replaces
     * any cached one.
     */
    private void fetchOptions(final int type) {
        if (isFetchingOption) {
            return;
        }
        isFetchingOption = true;
        String url = UrlConst.getUrl("/zlz/user/infoOptionList");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<InfoOption> res = JSON.parseArray(data, InfoOption.class);
                List<InfoOption> titleList = InfoOption.filterOption(res, InfoOption.TYPE_RANK);
                mPickerMap.put(InfoOption.TYPE_RANK, new SinglePicker<>(mThis, titleList));

                if (type > 0) {
                    showPicker(type);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                isFetchingOption = false;
            }
        });
    }

    /**
     * Built from the first successful area fetch and never rebuilt afterwards.
     */
    private
    @Nullable
    ZlzAddressPicker mAddressPicker;

    /**
     * Set only by the address pick listener; while null, commitData refuses to submit.
     */
    private
    @Nullable
    ZlzCountry.ZlzCity mCity;
    //城市
    private TextView tvCity;
    boolean isFetchingAddress;

    private void fetchAddress(final boolean show) {
        if (isFetchingAddress) {
            return;
        }
        isFetchingAddress = true;
        String url = UrlConst.getUrl("/zlz/user/listArea");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Skips building the picker dialog when the response arrives after the activity
                // has started finishing.
                if (isFinishing()) {
                    return;
                }
                List<ZlzCountry> res = JSON.parseArray(data, ZlzCountry.class);
                if (mAddressPicker == null) {
                    mAddressPicker = new ZlzAddressPicker(mThis, res);
                    mAddressPicker.setOnPickListener(new LinkagePicker.OnPickListener<ZlzCountry, ZlzCountry.ZlzProvince, ZlzCountry.ZlzCity>() {
                        @Override
                        public void onPicked(ZlzCountry first, ZlzCountry.ZlzProvince second, ZlzCountry.ZlzCity third) {
                            // For example, country "A", province "B" and city "C" give the label
                            // "A-B-C"; only the city object is kept for submission.
                            String s = first.countryName + "-" + second.provinceName + "-" + third.cityName;
                            tvCity.setText(s);
                            mCity = third;
                        }
                    });
                }
                if (show) {
                    mAddressPicker.show();
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                isFetchingAddress = false;
            }
        });
    }


    /**
     * 拍照或选照片
     */
    public void gotoSetAvatar() {
        // Item 0 opens the camera and item 1 the gallery; item 2 (cancel) falls to the default
        // branch and does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);

        final String[] menu = new String[]{"拍照", "选择照片", "取消"};
        builder.setTitle("请你选择要进行的操作").setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        //拍照
                        picFromCamera();
                        break;
                    case 1:
                        //从相册获取
                        picFromContent();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }


    /**
     * KitKat and later use ACTION_OPEN_DOCUMENT, whose permission onActivityResult tries to
     * persist; earlier versions use ACTION_GET_CONTENT.
     */
    private void picFromContent() {
        Intent intent = new Intent();
        intent.setType("image/*");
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
     * The camera opens only after CAMERA permission is granted; a denial shows a dialog asking for
     * it.
     */
    private void picFromCamera() {
        checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // A fresh path is stored under KEY_CAMERA_FILE on every capture, and the camera
                // writes to it.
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
     * Asks the system crop activity for a square 1:1 JPEG written to a fresh path stored under
     * KEY_CROP_FILE. The 640x640 output size is left out for the two listed brands.
     */
    private void goCrop(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高

        if (!(Build.BRAND.equalsIgnoreCase("Meizu") || Build.BRAND.equalsIgnoreCase("Coolpad"))) {
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("crop", "true");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri imageUri = ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CROP_FILE)));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // From API 24 on, the output uri is also attached as ClipData so the grant flags cover it
        // as well as the data uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setClipData(ClipData.newRawUri(null, imageUri));
        }
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, REQ_CODE_CROP);
    }
}
