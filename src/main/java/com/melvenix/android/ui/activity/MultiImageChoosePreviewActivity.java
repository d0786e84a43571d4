/*
 * A full-screen preview pager for a multi-image picker. It pages through either a passed-in list
 * of ImageInfo or a MediaStore cursor, and lets the user add the current image to the selection or
 * remove it. The selection list and the original-picture flag are static fields of
 * MultiImageChooseActivity, so this screen edits the same state the picker reads. Results go back
 * only as RESULT_OK or RESULT_CANCELED with no data. The title shows "page/count", the right title
 * button shows whether the current image is selected, the send button shows the selection count,
 * and the bottom bar shows the total size while original-picture mode is on.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.IGalleryAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlCursorPagerAdapter;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

public class MultiImageChoosePreviewActivity extends SwipeBackActivity implements View.OnClickListener {

    private GalleryViewPager galleryViewPager;
    /**
     * Intent key for the serializable ArrayList<ImageInfo> used in list mode; it is ignored in
     * cursor mode.
     */
    public static final String DATAS = "datas";
    /**
     * Intent key for the starting page index, defaulting to 0.
     */
    public static final String POSITION = "position";
    private IGalleryAdapter mAdapter;
    private TextView mSendImage;
    private boolean isHideBottombar;
    private boolean isHideTitlebar;
    private RelativeLayout layout_bottom_bar;
    private CheckBox originalCb;
    private TextView originalTv;
    private TextView sizeTv;
    /**
     * Cap on how many images may be selected; onCreate replaces it with the "max" extra, again
     * defaulting to 9.
     */
    private int max = 9;
    /**
     * When true, the pager is backed by a MediaStore cursor instead of the DATAS list.
     */
    private boolean isAllImgs = false;
    /**
     * Intent key for the MediaStore bucket id; -1, the default, means no bucket filter.
     */
    public static final String EXTRA_FOLDER_ID = "extra_folder_id";
    public static final String EXTRA_IS_ALL = "extra_all_images";

    /**
     * NORMAL pages a List<ImageInfo>, CURSOR pages MediaStore rows.
     */
    private enum AdapterType {
        NORMAL, CURSOR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_image_choose_preview);
        isHideBottombar = getIntent().getBooleanExtra("bottombarhide", false);
        isHideTitlebar = getIntent().getBooleanExtra("titlebarhide", false);
        initActionBar(this);
        setSwipeBackEnable(false);
        final int position = getIntent().getIntExtra(POSITION, 0);
        max = getIntent().getIntExtra("max", 9);
        isAllImgs = getIntent().getBooleanExtra(EXTRA_IS_ALL, false);
        // Cursor mode passes a null list and the folder id; list mode passes -1 as the folder id,
        // which initView ignores.
        if(isAllImgs){
            long fid = getIntent().getLongExtra(EXTRA_FOLDER_ID, -1);
            initView(AdapterType.CURSOR,null,position,fid);
        }else{
            ArrayList<ImageInfo> mNotes = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(DATAS);
            initView(AdapterType.NORMAL,mNotes,position,-1);
        }

    }

    /**
     * Does not call super; it cancels and finishes directly, and any selection changes already
     * written to the shared static list remain.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is assigned only in initView, so it is null-checked before clear.
        if(mAdapter != null){
            mAdapter.clear();
        }
    }

    /**
     * Queries external images, newest modified first, optionally limited to one bucket; for id 123
     * the selection is "bucket_id = '123'". The cursor is moved to its first row before it is
     * returned, and a null cursor from the resolver is passed on unchanged.
     */
    private Cursor getCursorByBucketId(long id){
        String select = null;
        // -1 means all images, no bucket filter
        if(id != -1){
            select = MediaStore.Images.Media.BUCKET_ID
                    + " = '" + id + "'";
        }
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,};
        Cursor  cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                select, null, " date_modified desc");
        if(cursor != null){
            // moveToFirst returns false on an empty result, but the empty cursor is still
            // returned.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Order matters here: the adapter must be set before the title, because the page count comes
     * from mAdapter, and sizeTv must be found before setTotalSize runs at the end.
     */
    private void initView(AdapterType type,List<ImageInfo> mListImg, int position,long fid) {
        mSendImage = (TextView) findViewById(R.id.tv_send_image);
        mSendImage.setOnClickListener(this);
        galleryViewPager = (GalleryViewPager) findViewById(R.id.gallery);
        if(type == AdapterType.CURSOR){
            mAdapter = new KDUrlCursorPagerAdapter(this,getCursorByBucketId(fid));
        }else{
            mAdapter = new KDUrlPagerAdapter(this, mListImg);
        }
        mAdapter.setPosition(position);
        galleryViewPager.setAdapter((PagerAdapter) mAdapter);
        galleryViewPager.setCurrentItem(position);
        // Pages are zero-based, so position 2 in an adapter of 10 shows "3/10".
        mTitleBar.setTopTitle((position + 1) + "/" + mAdapter.getCount());
        initSelected();
        layout_bottom_bar = findViewById(com.melvenix.lib.R.id.bottom_bar);
        if (isHideBottombar)
            layout_bottom_bar.setVisibility(View.INVISIBLE);
        originalCb = findViewById(com.melvenix.lib.R.id.bottom_original_pic);
        // The checkbox is set from the shared flag before its listener is attached, so this
        // initial state does not trigger tracking or auto-selection.
        originalCb.setChecked(MultiImageChooseActivity.mChoosingOriginalPic);
        originalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shared flag is written first so that setTotalSize below sees the new value.
                MultiImageChooseActivity.mChoosingOriginalPic = isChecked;
                if (isChecked) {
                    TrackUtil.traceEvent("image_original");
                    // While the size label is not showing, checking original also selects the
                    // current image, but only if it is not already in the list and the list holds
                    // fewer than max entries.
                    if (sizeTv.getVisibility() != View.VISIBLE) {
                        ImageUrl imageUrl = new ImageUrl(mAdapter.getCurrentItem().mUrl);
                        imageUrl.mContentType = mAdapter.getCurrentItem().mContentType;
                        imageUrl.setSize(mAdapter.getCurrentItem().mSize);
                        if (!MultiImageChooseActivity.choosedImgList.contains(imageUrl)
                                && MultiImageChooseActivity.choosedImgList.size() < max) {
                            MultiImageChooseActivity.choosedImgList.add(imageUrl);
                            mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                        }
                        initSelected();
                    }
                }
                setTotalSize();
            }
        });
        sizeTv = findViewById(com.melvenix.lib.R.id.bottom_img_size_tv);
        // Sets the right-button icon for the starting page; the lookup uses only the url.
        ImageUrl imageUrl = new ImageUrl(mAdapter.getCurrentItem().mUrl);
        if (MultiImageChooseActivity.choosedImgList != null && MultiImageChooseActivity.choosedImgList.contains(imageUrl)) {
            mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
        } else {
            mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
        }
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the "page/count" title and the check icon from the
                // shared list, so selection changes made elsewhere show up when the page comes
                // back into view.
                mTitleBar.setTopTitle((position + 1) + "/" + mAdapter.getCount());
                YZJLog.i(mAdapter.getItem(position).mUrl);
                ImageUrl imageUrl = new ImageUrl(mAdapter.getItem(position).mUrl);
                if (MultiImageChooseActivity.choosedImgList != null && MultiImageChooseActivity.choosedImgList.contains(imageUrl)) {
                    mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                } else {
                    mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setTotalSize();
        originalTv = findViewById(com.melvenix.lib.R.id.bottom_original_text);
        originalTv.setOnClickListener(this);
    }

    /**
     * Send adds the on-screen image when the shared list exists but is empty, so confirming with
     * nothing selected sends the current image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_image:
                if (MultiImageChooseActivity.choosedImgList != null && MultiImageChooseActivity.choosedImgList.isEmpty()) {
                    ImageUrl imageUrl = new ImageUrl(mAdapter.getCurrentItem().mUrl);
                    imageUrl.mContentType = mAdapter.getCurrentItem().mContentType;
                    imageUrl.setSize(mAdapter.getCurrentItem().mSize);
                    MultiImageChooseActivity.choosedImgList.add(imageUrl);
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case com.melvenix.lib.R.id.bottom_original_text:
                boolean originalCheckBoxChecked = originalCb.isChecked();
                // Toggling the checkbox goes through its checked-change listener, so tapping the
                // text behaves the same as tapping the box.
                originalCb.setChecked(!originalCheckBoxChecked);
                break;
            default:
                break;
        }
    }


    /**
     * Adds up the sizes of the selected images, skipping negative ones; sizes 1000, -1 and 2000
     * give 3000. The label is shown only when that total is above zero and original mode is on;
     * otherwise it is removed from layout.
     */
    private void setTotalSize() {
        long totalSize = 0;
        if (MultiImageChooseActivity.choosedImgList != null && !MultiImageChooseActivity.choosedImgList.isEmpty()) {
            for (ImageUrl img : MultiImageChooseActivity.choosedImgList) {
                if (img.getSize() >= 0) {
                    totalSize += img.getSize();
                }
            }
        }
        if (totalSize > 0 && MultiImageChooseActivity.mChoosingOriginalPic) {
            sizeTv.setVisibility(View.VISIBLE);
            sizeTv.setText("(" + VerifyTools.getStringBySize(totalSize) + ")");
        } else {
            sizeTv.setVisibility(View.GONE);
        }
    }

    /**
     * The send label is the send string alone for zero selections, or the string with the count,
     * such as "(3)", appended; a null list leaves the label unchanged.
     */
    private void initSelected() {
        if (MultiImageChooseActivity.choosedImgList != null) {
            int length = MultiImageChooseActivity.choosedImgList.size();
            if (length == 0) {
                mSendImage.setText(getString(R.string.send));
            }
            else {
                mSendImage.setText(getString(R.string.send) + "(" + length + ")");
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitlebarBackground(getResources().getColor(R.color.gallery_preview_toolbar_bg));
        mTitleBar.getTopTitleView().setTextColor(getResources().getColor(R.color.white));
        // The right button always starts with the unchecked icon; initView replaces it with the
        // real state for the starting page.
        mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_back_dark_v8);
        // When the title-bar hide extra is set, the right button's status is switched from 0 to 4.
        if (isHideTitlebar)
            mTitleBar.setRightBtnStatus(4);
        mTitleBar.setRightBtnEnable(true);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUrl imageUrl = new ImageUrl(mAdapter.getCurrentItem().mUrl);
                imageUrl.mContentType = mAdapter.getCurrentItem().mContentType;
                imageUrl.setSize(mAdapter.getCurrentItem().mSize);
                // The right button is blocked only when the list is full and the current image is
                // not already in it; in that case max is formatted into the warning toast and the
                // icon stays unchecked.
                if (MultiImageChooseActivity.choosedImgList != null && MultiImageChooseActivity.choosedImgList.size() >= max
                        && !MultiImageChooseActivity.choosedImgList.contains(imageUrl)) {
                    String string = getString(R.string.max_choose_picture);
                    Toast.makeText(MultiImageChoosePreviewActivity.this, String.format(string, max), Toast.LENGTH_LONG).show();
                    mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                } else {
                    // Otherwise the tap toggles membership, then the size label and the send count
                    // are refreshed.
                    boolean contains = MultiImageChooseActivity.choosedImgList.contains(imageUrl);
                    if (contains) {
                        MultiImageChooseActivity.choosedImgList.remove(imageUrl);
                        mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                    } else {
                        MultiImageChooseActivity.choosedImgList.add(imageUrl);
                        mTitleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                    }
                    setTotalSize();
                    initSelected();
                }
            }
        });
        // The long click is consumed by returning true and does nothing else.
        mTitleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
