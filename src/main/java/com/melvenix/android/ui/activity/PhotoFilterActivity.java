/*
 * Shows one image from a list of ImageUrl entries passed in the Intent, and lets the user rotate
 * it, delete it, or have a date-and-name watermark drawn onto it. On open, the stored rotation of
 * the current entry is applied to the loaded bitmap, so the view starts upright. From then on,
 * startDegree keeps the stored angle and degree counts only the user's own turns. Saving adds the
 * two angles and writes the result back to the entry and to a copy under FileUtils.IMAGE_PATH. The
 * result Intent returns the possibly shortened list and the index of the modified entry, or -1.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图片编辑页面（旋转、删除、加水印）
 */
public class PhotoFilterActivity extends KDBaseActivity {
    /**
     * Extra keys and values shared with callers. The list under "sl" is both read on start and
     * returned in the result, and "mdp" carries the index that onSaveAndReturn marked as rotated.
     */
    public static final String PHOTOFILTER_SOURCE_LIST_KEY = "sl";//原图的地址
    public static final String PHOTOFILTER_INIT_POSITION_KEY = "ipl";//点击条目的位置
    public static final String PHOTOFILTER_MODIFY_POSITION_KEY = "mdp";//被修改图片的位置，返回给调用方
    public static final String PHOTOFILTER_FROMWHERE_KEY = "fromwhere";
    public static final String PHOTOFILTER_FROMWHERE_VALUE = "waterMark";//添加水印

    public static final String PHOTOFILTER_WATERMARK_LOCATION_KEY = "waterMark_location";//添加水印（位置字段）

    private ImageView imageview;
    private Bitmap mBitmap;

    private ImageView btnSave;
    private ImageView btnLeftRotate;
    private ImageView btnRightRotate;
    private ImageView btnDelete;

    /**
     * Net user rotation in degrees since the current image was shown; left turns make it negative,
     * and it is reset to 0 once a stored angle has been applied to the bitmap.
     */
    private int degree = 0;
    private int position = 0;//当前显示第几项
    private int mModfyP = -1;
    private ArrayList<ImageUrl> sourceImagePaths;

    private Bitmap newBitmap;

    /**
     * Rotation angle stored on the current entry when it was loaded; onSaveAndReturn adds it to
     * degree to get the total angle to persist.
     */
    private int startDegree = 0;
    private boolean mDelClicked = false;//是否点击过删除操作

    private String waterMarkLocation = "";
    private String fromWhere;//来源标记，为waterMark时添加水印

    /**
     * 跳到相片编辑页
     *
     * @param act 传入的Activity
     * @param imgUrl 图片url
     * @param reqCode 请求码
     */
    public static void gotoPhotoFilter(Activity act, String imgUrl, int reqCode) {
        ArrayList<ImageUrl> photos = new ArrayList<ImageUrl>();
        int degrees = ImageUtils.readPictureDegree(imgUrl);
        ImageUrl imageUrl = new ImageUrl(imgUrl);
        imageUrl.setThumbUrl(imgUrl);
        imageUrl.setRotateDegree(degrees);
        photos.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(act, PhotoFilterActivity.class);
        intent.putExtra(PhotoFilterActivity.PHOTOFILTER_SOURCE_LIST_KEY, photos);
        intent.putExtra(PhotoFilterActivity.PHOTOFILTER_FROMWHERE_KEY, PhotoFilterActivity.PHOTOFILTER_FROMWHERE_VALUE);
        act.startActivityForResult(intent, reqCode);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a prior delete goes through onSaveAndReturn so the caller still gets the
        // shortened list; otherwise the activity finishes without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDelClicked) {
                onSaveAndReturn();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);

        position = getIntent().getIntExtra(PHOTOFILTER_INIT_POSITION_KEY, 0);
        fromWhere = getIntent().getStringExtra(PHOTOFILTER_FROMWHERE_KEY);
        waterMarkLocation = getIntent().getStringExtra(PHOTOFILTER_WATERMARK_LOCATION_KEY);
        // The list extra is required: the code indexes it at position with no null or bounds
        // check.
        sourceImagePaths = (ArrayList<ImageUrl>) getIntent().getSerializableExtra(PHOTOFILTER_SOURCE_LIST_KEY);

        degree = sourceImagePaths.get(position).getRotateDegree();
        startDegree = degree;

        imageview = (ImageView) findViewById(com.melvenix.lib.R.id.imgPicFilter);
        mBitmap = ImageUtils.getSuitableBigBitmap(getApplicationContext(), sourceImagePaths.get(position).getThumbUrl());
        // Pre-rotates by the stored angle and zeroes degree, so later turns add onto an upright
        // image. For example, a stored 90 with one right turn gives degree 90, and the total saved
        // is 90 + 90 = 180.
        if (degree % 360 != 0) {
            mBitmap = ImageUtils.rotate(degree, mBitmap);
            degree = 0;//摆正后把角度修正为0
        }
        imageview.setImageBitmap(mBitmap);

        //保存当前修改并返回
        btnSave = (ImageView) findViewById(com.melvenix.lib.R.id.img_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveAndReturn();
            }
        });

        //往左旋转90度
        btnLeftRotate = (ImageView) findViewById(com.melvenix.lib.R.id.ib_turn_left);
        btnLeftRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each turn replaces mBitmap with a rotated copy and recycles the previous one,
                // keeping one full bitmap alive; degree drops by 90 here.
                Bitmap bitmap = Bitmap.createBitmap(mBitmap);
                bitmap = ImageUtils.rotate(-90, bitmap);
                degree = degree - 90;
                imageview.setImageBitmap(bitmap);

                mBitmap.recycle();//及时释放掉原bitmap的内存
                mBitmap = bitmap;
            }
        });

        //往右旋转90度
        btnRightRotate = (ImageView) findViewById(com.melvenix.lib.R.id.ib_turn_right);
        btnRightRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Bitmap.createBitmap(mBitmap);
                bitmap = ImageUtils.rotate(90, bitmap);
                degree = degree + 90;
                imageview.setImageBitmap(bitmap);

                mBitmap.recycle();//及时释放掉原bitmap的内存
                mBitmap = bitmap;
            }
        });

        // Rotation needs a decoded bitmap, so both turn buttons are disabled when loading the
        // image returned null.
        if (mBitmap == null) {
            btnLeftRotate.setEnabled(false);
            btnRightRotate.setEnabled(false);
        }

        //删除当前显示的图片
        btnDelete = (ImageView) findViewById(com.melvenix.lib.R.id.img_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the list as changed so that Back returns a result instead of just
                // finishing.
                mDelClicked = true;

                if (newBitmap != null && !newBitmap.isRecycled()) {
                    newBitmap.recycle();
                }

                // Deleting the last remaining entry removes its files, empties the list and
                // returns at once with modify index -1.
                if (sourceImagePaths.size() == 1) {//只有一项时
                    mModfyP = -1;
                    deleteSavedImage(new File(sourceImagePaths.get(0).getOriginalUrl()));
                    sourceImagePaths.clear();
                    onSaveAndReturn();
                } else {//多项时
                    // Deleting the first entry shows the next one, which becomes index 0 after
                    // removal. The new image is loaded and pre-rotated the same way as in
                    // onCreate, and startDegree and degree are reset for it.
                    if (position == 0) {//第一项时
                        newBitmap = ImageUtils.getSuitableBigBitmap(getApplicationContext(), sourceImagePaths.get(1).getThumbUrl());
                        startDegree = degree = sourceImagePaths.get(1).getRotateDegree();
                        if (degree % 360 != 0) {
                            newBitmap = ImageUtils.rotate(degree, newBitmap);
                            mBitmap.recycle();
                            mBitmap = newBitmap;
                            degree = 0;
                            imageview.setImageBitmap(mBitmap);
                        } else {
                            imageview.setImageBitmap(newBitmap);
                            if (mBitmap != null && mBitmap != newBitmap) {
                                mBitmap.recycle();
                            }
                            mBitmap = newBitmap;
                        }

                        deleteSavedImage(new File(sourceImagePaths.get(0).getOriginalUrl()));

                        sourceImagePaths.remove(0);
                        position = 0;
                    } else {//不是第一项
                        // Deleting any later entry shows the previous one, so position steps back
                        // by one after the removal. For example, deleting index 2 of 4 leaves the
                        // view on old index 1.
                        int newp = position - 1;

                        newBitmap = ImageUtils.getSuitableBigBitmap(getApplicationContext(), sourceImagePaths.get(newp).getThumbUrl());
                        startDegree = degree = sourceImagePaths.get(newp).getRotateDegree();
                        if (degree % 360 != 0) {
                            newBitmap = ImageUtils.rotate(degree, newBitmap);
                            mBitmap.recycle();
                            mBitmap = newBitmap;
                            degree = 0;
                            imageview.setImageBitmap(mBitmap);
                        } else {
                            imageview.setImageBitmap(newBitmap);
                            if (mBitmap != null && mBitmap != newBitmap) {
                                mBitmap.recycle();
                            }
                            mBitmap = newBitmap;
                        }

                        deleteSavedImage(new File(sourceImagePaths.get(position).getOriginalUrl()));

                        sourceImagePaths.remove(position);
                        position = newp;
                    }
                }
            }
        });

        // Only the "waterMark" source value starts the watermark task; failures while merely
        // scheduling it show a toast here, while failures inside the task go through
        // waterMarkFailed.
        if (PHOTOFILTER_FROMWHERE_VALUE.equals(fromWhere)) {
            try {
                addWaterMark();
            } catch (Exception e) {
                ToastUtils.showMessage(this, getString(R.string.ext_149));
            }
        }
    }

    /**
     * Id of the queued watermark task, kept so onDestroy can cancel it by id.
     */
    private int taskid;
    /**
     * Written by doTask and read by onSuccess, so it is declared volatile to make the task's
     * outcome visible to the callback.
     */
    private volatile boolean waterMarkFailed = false;

    private void addWaterMark() {
        LoadingDialog.getInstance().showLoading(this, getString(R.string.ext_148), false, false);
        taskid = TaskManager.getInstance().getConcurrentEngineManager().putHttpEngine(new GJBaseTaskPacket<Object>(null) {
            @Override
            public void onSuccess(int Id, Object obj) {
                if (waterMarkFailed) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showMessage(PhotoFilterActivity.this, getString(R.string.ext_149));
                    return;
                }
                // Sets degree to the stored angle and startDegree to its negative, so
                // onSaveAndReturn writes a total of 0. For example, with 90 stored: degree 90,
                // startDegree -90, the entry's rotation becomes 0 and mModfyP is set. When the
                // stored angle is 0, both stay 0 and nothing is saved.
                degree = startDegree;
                startDegree = -startDegree;
                imageview.setImageBitmap(mBitmap);
                LoadingDialog.getInstance().dismissLoading();
                onSaveAndReturn();
            }

            @Override
            public void onFail(int Id, Object obj, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void doTask(Object obj, Context context) throws AbsException {
                try {
                    // Canvas drawing needs a mutable bitmap, so the shown bitmap is replaced by a
                    // mutable RGB_565 copy before drawing.
                    mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
                    if (mBitmap != null) {
                        Canvas c = new Canvas(mBitmap);
                        Paint p = new Paint();
                        p.setAntiAlias(true);
                        p.setDither(true);
                        // Draws a translucent black band over the bottom 12% of the image; with a
                        // height of 1000 px it covers y 880 to 1000.
                        p.setARGB(100, 0, 0, 0);
                        float width = mBitmap.getWidth();
                        float height = mBitmap.getHeight();
                        float percentage = 0.88f;
                        c.drawRect(0, height * percentage, width, height, p);

                        p.setColor(Color.WHITE);
                        int NUM = 40; //矩形框高度的NUM%
                        //水印高度
                        float bitmapHeight = height * 0.12f * NUM / 100;
                        float fontSize = Utils.px2dip(context, bitmapHeight);
                        p.setTextSize(fontSize * 1.1f);


                        String date = DateUtil.date2String(new Date(), DateUtil.DEFAULT_DATETIME_FORMAT);

                        if (!StringUtils.isBlank(waterMarkLocation)) {
                            //location bitmap
                            Bitmap bm = ImageUtils.getBackgroundBitmap(context, R.drawable.mobile_picsign_watermark_location);

                            //缩放
                            if (bm != null) {
                                float bitmap_height = bm.getHeight();
                                //图标高度只占水印高度的80%
                                float scale = bitmapHeight / bitmap_height * 0.8f;
                                bm = ImageUitls.zoomBitmap(context, bm, scale);
                            }

                            float tbottom = p.getFontMetrics().bottom;
                            float ttop = p.getFontMetrics().top;
                            float fontHeight = tbottom - ttop;

                            // With a location, the icon sits 8 dp from the left at 90% of the
                            // height. The location text follows just right of the icon, and the
                            // date-and-name line is drawn one font height below the icon.
                            c.drawBitmap(bm, Utils.dip2px(context, 8), height * 0.9f, p);
                            c.drawText(waterMarkLocation, Utils.dip2px(context, 10) + bm.getWidth(),
                                    height * 0.9f + bm.getHeight() * 0.8f, p);
                            c.drawText(String.format(getString(R.string.ext_150), date, Me.get().name), Utils.dip2px(context, 8),
                                    height * 0.9f + bm.getHeight() + fontHeight, p);
                        } else {//没有位置信息时，字水印居中显示
                            // Without a location, one centered line is drawn with its baseline at
                            // the band's vertical middle (88% + 6% of the height) plus half the
                            // font height.
                            p.setTextAlign(Paint.Align.CENTER);
                            float tbottom = p.getFontMetrics().bottom;//字体底边线到基准线的距离
                            float ttop = p.getFontMetrics().top;//字体顶边线到基准线的距离
                            float fontHeight = tbottom - ttop;

                            c.drawText(String.format(getString(R.string.ext_150), date, Me.get().name),
                                    width / 2f, height * percentage + height * 0.06f + fontHeight / 2f, p);
                        }

                        c.save(Canvas.ALL_SAVE_FLAG);
                        c.restore();

                        // Writes the watermarked bitmap over the entry's thumb file using the
                        // stored angle, and records whether that write failed. The compressed file
                        // then replaces the thumb URL, and its length becomes the entry's size.
                        waterMarkFailed = !ImageUtils.saveImageBitmap(mBitmap, startDegree, sourceImagePaths.get(position).getThumbUrl(), null);
                        String compressPath = ImageUtils.saveCompressImageFile(sourceImagePaths.get(position).getThumbUrl());
                        if (compressPath != null) {
                            sourceImagePaths.get(position).setSize(new File(compressPath).length());
                            sourceImagePaths.get(position).setThumbUrl(compressPath);
                        }
                    }
                } catch (Exception e) {
                    waterMarkFailed = true;
                    e.printStackTrace();
                }
            }
        }, getApplicationContext());
    }

    private void onSaveAndReturn() {
        // With an empty list (after deleting the last entry) no image is saved; only the result is
        // returned.
        if (sourceImagePaths != null && sourceImagePaths.size() != 0) {
            String sourcePath = sourceImagePaths.get(position).getOriginalUrl();
            File sourceFile = new File(sourcePath);
            String fileName = sourceFile.getName();
            // A non-zero net turn marks this entry as modified and stores the total angle. For a
            // net-zero turn, the stored angle is rewritten without marking the entry or changing
            // its rotation field.
            if (degree % 360 != 0) {
                mModfyP = position;
                sourceImagePaths.get(position).setRotateDegree(degree + startDegree);
                saveSourceImage(fileName, degree + startDegree);
            } else if (startDegree != 0) {
                saveSourceImage(fileName, startDegree);
            }
        }
        onReturn();
        finish();
    }

    /**
     * 把原图复制到图片目录，并保存旋转角度
     *
     * @param fileName 文件名
     * @param degree   修正角度
     */
    private void saveSourceImage(String fileName, int degree) {
        String destPath = null;
        String sourcePath = sourceImagePaths.get(position).getOriginalUrl();
        // The copy keeps the original file name under FileUtils.IMAGE_PATH, which is the name
        // deleteSavedImage later looks for.
        destPath = FileUtils.IMAGE_PATH + fileName;

        // Copies only when the source differs from the destination, then points the thumb URL at
        // the copy.
        if (sourcePath != null && !sourcePath.equals(destPath)) {
            FileUtils.copyFile(sourcePath, destPath, true);
            sourceImagePaths.get(position).setThumbUrl(destPath);
        }
        //角度换算到0~360之间
        ImageUtils.savePictureDegree(destPath, degree < 0 ? degree + (-degree / 360 + 1) * 360 : degree % 360);
    }

    /**
     * 删除图片目录中的同名副本和原图
     * @param sourceFile 原图文件
     */
    private void deleteSavedImage(File sourceFile) {
        // Removes both the copy under FileUtils.IMAGE_PATH with the same file name and the
        // original file, skipping whichever does not exist.
        String destPath = FileUtils.IMAGE_PATH + sourceFile.getName();

        File destFile = new File(destPath);
        if (destFile != null && destFile.exists()) {
            destFile.delete();
        }

        if (sourceFile != null && sourceFile.exists()) {
            sourceFile.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the shown bitmap, hides any loading dialog left by the watermark flow, and cancels
        // the watermark task by its id before the activity is torn down.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;

        LoadingDialog.getInstance().dismissLoading();
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(taskid, true);
        super.onDestroy();
    }

    private void onReturn() {
        Intent intent = new Intent();
        // The result always carries RESULT_OK with the current list, and the modify index is -1
        // unless onSaveAndReturn marked a rotated entry.
        intent.putExtra(PHOTOFILTER_MODIFY_POSITION_KEY, mModfyP);
        intent.putExtra(PHOTOFILTER_SOURCE_LIST_KEY, sourceImagePaths);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
