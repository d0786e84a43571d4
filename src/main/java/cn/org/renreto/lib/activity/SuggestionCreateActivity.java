/*
 * Lets the user write a feedback text, attach up to six images from the camera or gallery, and
 * post both. Each chosen image is uploaded at once through ZlzUtils.uploadFile, and the string
 * returned on success goes into PicAdapter's list, which drives the grid. On commit those strings
 * are joined with ";" and posted as JSON with the content. The camera's output path is saved in
 * this activity's SharedPreferences before launch, and onActivityResult reads it back, since the
 * camera returns no data when EXTRA_OUTPUT is set.
 */
package cn.org.renreto.lib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SuggestionCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preferences key under which the pending camera output path is kept.
     */
    private final String KEY_CAMERA_FILE = "mCameraFilePath";
    /**
     * Request codes that onActivityResult uses to tell gallery results from camera results.
     */
    private static final int REQ_CODE_PIC = 1001, REQ_CODE_CAMERA = 1002;
    private ViewHolder mHolder;
    private EditText etContent;
    private PicAdapter mAdapter;
    /**
     * Preferences private to this activity, from getPreferences, used only for the camera path.
     */
    private SharedPreferences mSp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_create);
        mHolder = ViewHolder.get(mThis, mContentView);
        tv_title.setText("建议反馈");
        mSp = getPreferences(Context.MODE_PRIVATE);
        mAdapter = new PicAdapter(mThis);
        etContent = (EditText) findViewById(R.id.et_content);
        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_choose_pic) {
            // The cap is checked here, again in uploadPic, and again when an upload succeeds.
            // Uploads are asynchronous, so the final check keeps the list at six even if two
            // uploads started at five.
            if (mAdapter.getCount() >= 6) {
                NToast.shortToast(mThis, "最多提交6张图片");
            } else {
                choosePicWay();
            }
        } else if (id == R.id.btn_commit) {
            commitSuggestion();
        }
    }

    private void commitSuggestion() {
        String content = etContent.getText().toString();
        // Only the text is required, and an empty image list is still posted.
        if (TextUtils.isEmpty(content)) {
            NToast.shortToast(mThis, "请描述您的问题或建议，感谢您的反馈");
            return;
        }
        // The progress dialog is dismissed in onDone, which the listener calls on both success and
        // error.
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/class/suggestion/add");
        RequestParams params = new RequestParams();
        HashMap<String, String> p = new HashMap<>();
        p.put("content", content);
        // Uploaded image strings are joined with ';', so ["a","b"] becomes "a;b".
        // SuggestionDetailActivity splits on the same separator.
        p.put("images", TextUtils.join(";", mAdapter.getData()));
        params.setJsonParams(JSON.toJSONString(p));
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "提交成功");
                // RESULT_OK tells the caller that a suggestion was added.
                setResult(RESULT_OK);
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
     * Item 0 opens the camera and item 1 the gallery. Item 2 ("取消") has no case, so it only closes
     * the dialog.
     */
    public void choosePicWay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        String[] menu = new String[]{"拍照", "选择照片", "取消"};
        builder.setTitle("请你选择要进行的操作")
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    // 选择照片
    private void picFromContent() {
        // Any image MIME type may be picked, and the chosen Uri comes back under REQ_CODE_PIC.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CODE_PIC);
    }

    private void picFromCamera() {
        // The camera starts only after CAMERA permission is granted. A denial shows a dialog
        // asking the user to enable it.
        checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // Each capture gets a new random path, saved before launch. The camera writes the
                // full image to that file because "return-data" is false.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE))));
                startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ZlzPermissionUtil.showDialog(mThis, null, "请开启拍照权限.");
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Makes a random image path and stores it under the key. apply() writes asynchronously, but
     * the value is readable from mSp right away.
     */
    private String remakePicPath(String key) {
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }

    /**
     * Returns the stored path. If none is stored, it makes and saves a new one, which points at a
     * file the camera never wrote.
     */
    private String getPicPath(String key) {
        String mCameraFilePath = mSp.getString(key, null);
        if (mCameraFilePath == null) {
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so nothing is uploaded.
        String path = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_PIC) {
                Uri uri = data.getData();
                // The gallery Uri is turned into a file path by UiUtils before upload.
                path = UiUtils.getRealPathFromURI(mThis, uri);
                uploadPic(path);
            } else if (requestCode == REQ_CODE_CAMERA) {
                // The camera result carries no data, so the path saved before launch is read back
                // from preferences.
                path = getPicPath(KEY_CAMERA_FILE);
                uploadPic(path);
            }
        }
    }

    private void uploadPic(String path) {
        // Rejects a seventh image before starting an upload.
        if (mAdapter.getCount() >= 6) {
            NToast.shortToast(mThis, "最多提交6张图片");
            return;
        }
        mDialog.show();
        ZlzUtils.uploadFile(mThis, path, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // A late success is dropped if the list already holds six entries.
                if (mAdapter.getCount() < 6) {
                    mAdapter.getData().add(data);
                    mAdapter.notifyDataSetChanged();
                    refreshPicNum();
                }
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                NToast.shortToast(mThis, "上传失败");
            }
        });
    }

    private void refreshPicNum() {
        // Locale.CHINA fixes the digit formatting. Example: three images gives "添加图片3/6（选填）".
        String text = String.format(Locale.CHINA, "添加图片%d/6（选填）", mAdapter.getCount());
        mHolder.setText(R.id.tv_pic_title, text);
    }

    /**
     * Grid adapter whose items are the upload result strings, loaded as image URLs. Tapping one
     * opens ViewImgActivity with that URL.
     */
    private class PicAdapter extends CommonAdapterV2<String> {

        public PicAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_suggestion_pic, position);
            final String url = getItem(position);
            ImageView iv = holder.getView(R.id.iv_pic);
            GlideUtils.loadItem(mThis, url, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mThis, ViewImgActivity.class).putExtra("url", url));
                }
            });
            return holder.getConvertView();
        }
    }
}
