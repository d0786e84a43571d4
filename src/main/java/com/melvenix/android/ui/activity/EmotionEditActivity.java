/*
 * Screen for managing a grid of custom emoticons, built as the view half of a presenter pair. The
 * presenter owns the list, the edit mode and the selection, and pushes state back through the
 * render methods. The activity turns taps into presenter calls. The title's right button toggles
 * edit mode. The "add" tile asks the presenter, which calls getPicFromContent to open a picker.
 * The other tiles report selection changes, and the delete button removes the checked items after
 * a confirmation. A picked GIF is uploaded unchanged if it is small enough. Any other image is
 * decoded at 280×280, saved locally, and uploaded from the saved path. Lifecycle callbacks are
 * forwarded to the presenter.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewmodel.EmotionEditPresenter;
import com.melvenix.android.ui.viewmodel.IEmotionEditPresenter;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmotionEditActivity extends SwipeBackActivity implements IEmotionEditView,View.OnClickListener{
    /**
     * Four-column vertical grid showing the emoticons and the add tile.
     */
    private RecyclerView gallery;
    /**
     * Created in onCreate. Every edit-mode and selection decision is delegated to it.
     */
    private IEmotionEditPresenter mPresenter;
    private EmotionEditAdapter mEmotionEditAdapter;
    private TextView mEmotionCount;

    private TextView mEmotionDelete;
    private View mBottomBar;

    private final String GET_PICTURE_RESULT = "getPicture";
    /**
     * Request code for the picker. onActivityResult must match it to accept the returned image.
     */
    private final int REQUEST_CODE_GET_PHOTO = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_emotion_edit_layout);
        initActionBar(this);
        initLayout();
        // The presenter receives onCreate before setView attaches this activity as its view.
        mPresenter = new EmotionEditPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.emotion_edit_title);
        mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button text names the action the next tap will take. It shows the default
                // label while browsing and the cancel label while editing.
                if(mPresenter.getEditMode()){
                    mPresenter.setEditMode(false);
                    mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                }else{
                    mPresenter.setEditMode(true);
                    mTitleBar.setRightBtnText(R.string.btn_cancel);
                }

            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button behaves exactly like the system back key.
                onBackPressed();
            }
        });

    }

    private void initLayout(){
        mEmotionCount = (TextView)findViewById(R.id.tv_count);
        mEmotionDelete = (TextView)findViewById(R.id.tv_remove);
        mEmotionDelete.setOnClickListener(this);
        // The bottom bar and the grid come from the library module's R class, not the app's.
        mBottomBar = findViewById(com.melvenix.lib.R.id.bottom_bar);
        gallery = (RecyclerView) findViewById(com.melvenix.lib.R.id.gallery_grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        gallery.setLayoutManager(gridLayoutManager);

        mEmotionEditAdapter = new EmotionEditAdapter(this);
        gallery.setAdapter(mEmotionEditAdapter);

        // Tapping the add tile starts the add flow. Any other tile passes the adapter's full data
        // list so the presenter can recount the checked items.
        mEmotionEditAdapter.setItemClickListener(new EmotionEditAdapter.OnItemListener<EmotionEditListItem>() {

            @Override
            public void onItemClick(EmotionEditListItem dataItem) {

                if(dataItem.getItemType()== EmotionEditListItem.ItemType.Add){
                    mPresenter.addEmotionAction();
                }else{
                    mPresenter.onItemCheckChange(mEmotionEditAdapter.getData());
                }
            }
        });



    }



    @Override
    public void getPicFromContent() {
        // Utils.getPicFromSDCard may return null, in which case nothing happens. Any exception
        // thrown while starting the picker is printed and dropped, leaving the screen unchanged.
        Intent intent = Utils.getPicFromSDCard(this);
        if (intent != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void renderTip(String tip) {
        ToastUtils.showMessage(this, tip);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }



    /**
     * Builds a name of the form IMG_yyyyMMdd_HHmmss_i.jpg in FileUtils.IMAGE_PATH, trying i from 0
     * to 99. For example, if _0 and _1 already exist, it returns the _2 file. If all 100 names
     * exist, it returns the existing _99 file.
     */
    public File createFilePhoto() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        File tempFile = null;
        for (int i = 0; i < 100; i++) {
            String index = "_" + i;
            tempFile = new File(FileUtils.IMAGE_PATH, dateFormat.format(date)
                    + index + ".jpg");
            if (!tempFile.exists()) {
                break;
            }
        }
        return tempFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_GET_PHOTO) {
            // The chosen image's URI is turned into a file path. A file that does not exist at
            // that path is silently ignored.
            Uri uri = data.getData();

            final String filePath = ImageUtils.getRealFilePath(this, uri);
            File file = new File(filePath);
            if (file.exists()) {
                String fName = file.getName();
                int dotIndex = fName.lastIndexOf(".");
                // The extension keeps its leading dot, and a name without a dot gives "". This
                // makes the GIF test below case-insensitive, and ".GIF" matches too.
                String fExt = dotIndex >= 0 ? fName.substring(dotIndex, fName.length()) : "";
                if (fExt.toLowerCase().equals(".gif")) {
                    // The limit is 512 * 1000 = 512,000 bytes. A 600,000-byte GIF gets the size
                    // toast; a 500,000-byte one is uploaded as is, without re-encoding.
                    if (file.length() > 512 * 1000) {
                        ToastUtils.showMessage(this, getString(R.string.ext_101));
                    } else {
                        mPresenter.uploadFileToServer(filePath);
                    }

                } else {
                    // Other images are loaded from the URI as a bitmap sized to 280×280, skipping
                    // both the memory cache and the disk cache.
                    Glide.with(this)
                            .load(uri)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(280, 280)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Names the saved copy with a timestamp to the second. The
                                    // path that saveLocalPicToAlbum returns is the one that gets
                                    // uploaded.
                                    Date date = new Date(System.currentTimeMillis());
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "'IMG'_yyyyMMdd_HHmmss");
                                    String path = ImageUtils.saveLocalPicToAlbum(dateFormat.format(date), 100, resource);
                                    mPresenter.uploadFileToServer(path);
                                }
                            });
                }
            }
        }
    }

    @Override
    public void gotoCropPicture(String path) {

    }

    @Override
    public void renderList(List<EmotionEditListItem> listItems) {
        // Replaces the whole list and refreshes every cell, rather than updating single items.
        mEmotionEditAdapter.setData(listItems);
        mEmotionEditAdapter.notifyDataSetChanged();
    }

    @Override
    public void renderShowWaitDialog(String waitMsg) {
        LoadingDialog.getInstance().showLoading(this, waitMsg);
    }

    @Override
    public void renderDismissWaitDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void renderBottomBar(String content, String deleteContent, boolean deleteBtnEnable, boolean bottomBarVisible) {
        mEmotionCount.setText(content);
        mEmotionDelete.setText(deleteContent);
        mEmotionDelete.setEnabled(deleteBtnEnable);
        mBottomBar.setVisibility(bottomBarVisible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_remove:{
                // The confirmation has a title and no message body. Only the positive button goes
                // on to delete.
                DialogFactory.showMyDialog2Btn(this,
                        getString(R.string.ext_102),
                        "",
                        getString(R.string.cancel),
                        null,
                        getString(R.string.sure),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // After removing, leaves edit mode and resets the title text, so
                                // the title matches what a manual toggle-off would show.
                                mPresenter.removeEmotion();
                                mPresenter.setEditMode(false);
                                mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                            }
                        });
            }
            break;
        }
    }
}
