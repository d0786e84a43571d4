/*
 * A full-screen image browser built from an inflated layout with a GalleryViewPager, a
 * "current/total" indicator and buttons, fed by a KDUrlPagerAdapter over the internal list.
 * showImageList refills that list and refreshes the adapter; setCurrentIndex and the adapter's
 * page-change callback keep currentIndex and the indicator in step. Once setDisable has set
 * canSava, a long press opens a menu that either copies the current image into the external
 * DCIM/Camera folder or decodes a QR code from the pressed page and starts an activity with its
 * text. Saving looks for a copy under mSavePath first and downloads the image with Glide when none
 * exists.
 */
package ru.truba.touchgallery.TouchView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.welrirex.imagechoose.compat.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.lib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 图片浏览器，支持保存图片
 */

public class KDGalleryView extends RelativeLayout {

    /**
     * Compared case-insensitively with the image's content type to choose the .gif extension over
     * .jpg.
     */
    private static final String IMAGE_GIF = "image/gif";

    private static final String IMAGE_UNKNOW = "image/*";
    private RelativeLayout multi_images_frame_root;
    public KDUrlPagerAdapter mAdapter;
    private GalleryViewPager mGalleryViewPager;
    /**
     * Maps an image URL to the file name that is looked up in mSavePath and also used as the base
     * name in the album; replaceable through initImageLoaderNameGenerator.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
    /**
     * Folder where saveToGallery looks for an existing copy of the image before downloading it.
     */
    private String mSavePath;
    public TextView mIndifyTv;
    public TextView mMoreVew;
    public TextView tv_original;
    public ImageView mGotoGroupImg;
    /**
     * Index into list of the page on screen; saveToGallery uses it to pick which image to save.
     */
    private int currentIndex;
    private Context mContext;
    Toast mToast;
    private OnCurrentItemChanged onItemChangeListener;
    /**
     * The adapter is given this same list object in onCreate, so it must be changed in place for
     * new images to reach the pager.
     */
    private ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
    /**
     * Gates the long-press menu; only setDisable sets it.
     */
    private boolean canSava;

    /**
     * Every constructor runs onCreate, so inflation and wiring happen however the view is created.
     */
    public KDGalleryView(Context context) {
        super(context);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    /**
     * 图片保存目录
     */
    public KDGalleryView initImageSavePath(String folderPath) {
        // A null argument keeps the path chosen in onCreate; since onCreate runs in the
        // constructor, a path given here always overrides that default.
        if (folderPath != null) {
            mSavePath = folderPath;
        }
        return this;
    }

    /**
     * 如何把URL转化成path
     */
    public KDGalleryView initImageLoaderNameGenerator(FileNameGenerator fileNameGenerator) {
        mFileNameGenerator = fileNameGenerator;
        return this;
    }

    /**
     * show imageList need show;
     */
    public void showImageList(List<ImageInfo> imageList) {
        if (list != null) {
            list.clear();
            // Replaces contents rather than the reference because the adapter holds this list; a
            // null imageList throws from addAll after the list has already been cleared.
            list.addAll(imageList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * set the position of the image to show;
     */
    public void setCurrentIndex(int position) {
        currentIndex = position;
        if (mIndifyTv == null) {
            throw new IllegalStateException("The mIndifyTv not initialized.");
        }
        if (mGalleryViewPager == null) {
            throw new IllegalStateException("The mGalleryViewPager not initialized.");
        }
        // Example: with 3 images, index 2 passes (3 < 3 is false) and index 3 throws; negative
        // values are not rejected here.
        if (list.size() < (currentIndex + 1)) {
            throw new IllegalStateException("The value of currentIndex must be less than list.size().");
        }
        mGalleryViewPager.setCurrentItem(currentIndex);
        // The indicator is 1-based: index 2 of 5 images shows "3/5".
        mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
    }

    public int getCurrentItem() {
        return mGalleryViewPager.getCurrentItem();
    }

    public View getCurrentView() {

        return mAdapter != null ? mAdapter.getCurrentView() : null;
    }

    public void setOnItemChangeListener(OnCurrentItemChanged itemChangeListener) {
        this.onItemChangeListener = itemChangeListener;
    }

    public void onCreate(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.multi_images_frame, this);
        // At construction mSavePath has not been set yet, so it becomes the cache directory, or
        // stays null if none is available.
        if (TextUtils.isEmpty(mSavePath)) {
            File folder = StorageUtils.getCacheDirectory(mContext);
            mSavePath = folder != null ? folder.getAbsolutePath() : null;
        }
        multi_images_frame_root = (RelativeLayout) findViewById(R.id.multi_images_frame_root);
        mIndifyTv = (TextView) findViewById(R.id.tv_indicator);
        mGalleryViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        mMoreVew = (TextView) findViewById(R.id.btIvSave);
        mGotoGroupImg = (ImageView) findViewById(R.id.go_to_group_pic);
        //Adapter --
        mAdapter = new KDUrlPagerAdapter(mContext, list);
        // Routes pager events back into this view: page changes update the indicator, long presses
        // may open the save menu.
        mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Keeps currentIndex following swipes, so saveToGallery acts on the page actually
                // shown.
                currentIndex = currentPosition;
                mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemChanged(currentPosition);
                }
            }

            @Override
            public void onItemClick(int currentPosition, Object... args) {

            }

            @Override
            public void onItemLongClick(int currentPosition, Object... args) {
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemLongClick(currentPosition);
                }
                // Without canSava the outside listener is still told about the long press, but no
                // menu opens.
                if (canSava) {
                    // args[0] is the page view the adapter passes from its long-click callback.
                    final KDUrlTouchImageView img = (KDUrlTouchImageView) args[0];
                    savePic(img);
                }
            }
        });
        //Adapter and ViewPager
        mGalleryViewPager.setAdapter(mAdapter);
        //initOther
        mGalleryViewPager.setOffscreenPageLimit(2);
        // The list is still empty and currentIndex is 0 here, so the indicator reads "1/0" until
        // setCurrentIndex or a page change rewrites it.
        mGalleryViewPager.setCurrentItem(currentIndex);
        mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
        tv_original = (TextView) findViewById(R.id.tv_original);
        tv_original.setOnClickListener(mClickListener);
        //Listener --

        mGotoGroupImg.setOnClickListener(mClickListener);
    }

    /**
     * 点击监听器方法
     */
    private OnClickListener mClickListener = new OnClickListener() {
        // Shared by the original-image button and the group-picture image; clicks on either do
        // nothing.
        @Override
        public void onClick(View v) {
            // 目前点击不做处理
        }
    };

    /**
     * 保存图片到系统相册
     */

    public void saveToGallery() {
        // The copy goes to external storage, so saving stops with a toast when it is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(AndroidUtils.s(R.string.gallery_view_1), Toast.LENGTH_SHORT);
            return;
        }
        // Throws if currentIndex is outside the list, for example when no images have been shown.
        final ImageInfo image = list.get(currentIndex);
        if (image != null) {
            // This name is both the key for the existing copy in mSavePath and, with an extension,
            // the album file name when that copy is used.
            String strFileName = mFileNameGenerator.generate(image.mUrl);
            if (!TextUtils.isEmpty(strFileName)) {
                final String saveName = strFileName;
                // Downloading runs in doInBackground off the main thread; the copy and toasts run
                // in onPostExecute on the main thread.
                AsyncTask mtask = new AsyncTask() {
                    String url = "";
                    // The name is resolved inside the save folder, whether or not the save path
                    // ends with a separator.
                    String path = new File(mSavePath, saveName).getPath();
                    // Replaced in doInBackground by Glide's downloaded file when no existing copy
                    // is found; onPostExecute reads the field afterwards.
                    File temp = new File(path);

                    @Override
                    protected void onPostExecute(Object o) {
                        // 得到本地路径
                        if (temp != null && temp.exists()) {
                            // If neither an existing copy nor a download produced a file, url
                            // stays empty and the failure toast is shown.
                            url = moveToMyAlbum(mContext, temp, image.mContentType);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            showToast(AndroidUtils.s(R.string.gallery_view_2), Toast.LENGTH_SHORT);
                        } else {
                            showToast(AndroidUtils.s(R.string.gallery_view_3), Toast.LENGTH_SHORT);
                        }
                        super.onPostExecute(o);
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Every failure, including OutOfMemoryError, is swallowed and leaves temp
                        // unchanged, which onPostExecute reports as a failed save.
                        try {
                            if (temp == null || !temp.exists()) {
                                // SIZE_ORIGINAL asks Glide for the image without resizing;
                                // target.get() blocks until the file is ready, which is why this
                                // runs in the background.
                                FutureTarget<File> target = Glide.with(mContext).load(image.mUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                                try {
                                    File imageFile = target.get();
                                    temp = imageFile;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (OutOfMemoryError e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                mtask.execute();
            } else {
                showToast(AndroidUtils.s(R.string.gallery_view_3), Toast.LENGTH_SHORT);
            }
        } else {
            showToast(AndroidUtils.s(R.string.gallery_view_3), Toast.LENGTH_SHORT);
        }
    }

    void showToast(String message, int length) {
        // One Toast is reused, so a new message replaces the one on screen instead of queuing
        // behind it; any exception while showing it is ignored.
        synchronized (this) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, message, length);
                }
                mToast.setText(message);
                mToast.setDuration(length);
                mToast.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the album name from the source file's name plus ".gif" or ".jpg", e.g. source "abc"
     * with type "IMAGE/GIF" gives "abc.gif", and returns the destination's absolute path or ""
     * when copying fails. If that file already exists it is returned without copying, so saving
     * the same image twice counts as success.
     */
    String moveToMyAlbum(Context context, File srcFile, String contenttype) {
        String fileName = "";
        if (contenttype != null && contenttype.equalsIgnoreCase(IMAGE_GIF)) {
            fileName = srcFile.getName() + ".gif";
        } else {
            fileName = srcFile.getName() + ".jpg";
        }
        File saveFile = null;
        saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, fileName);
        if (saveFile != null && saveFile.exists()) {
            return saveFile.getAbsolutePath();
        } else {
            boolean result = writeFile(saveFile.getAbsolutePath(), srcFile);
            if (!result) {
                return "";
            } else {
                // Both the broadcast and scanFile ask the media scanner to index the new file so
                // gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(saveFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
                MediaScannerConnection.scanFile(getContext().getApplicationContext(),
                        new String[]{saveFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                return saveFile.getAbsolutePath();
            }
        }
    }

    /**
     * Returns true only after the whole source has been copied and flushed; a null source returns
     * false without touching the disk.
     */
    private boolean writeFile(String destFilePath, File srcFile) {
        boolean written = false;
        FileOutputStream fos = null;
        FileInputStream fin = null;
        if (srcFile == null) {

        } else {
            // 建立文件
            try {
                createFile(destFilePath);
                fos = new FileOutputStream(destFilePath);
                fin = new FileInputStream(srcFile);

                // Copies in 1 KB chunks; read returns -1 at end of file, and only the bytes
                // actually read are written.
                byte[] buffer = new byte[1024];
                int length = -1;
                while ((length = fin.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Errors while closing are ignored, since the result was decided before this
                // point.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return written;
    }

    /**
     * Only makes the parent folders; the file itself is created when FileOutputStream opens it,
     * and a mkdirs failure shows up as an IOException there.
     */
    private void createFile(String destFileName) {
        File file = new File(destFileName);
        if (file != null) {
            file.getParentFile().mkdirs();
        }
    }

    public RelativeLayout getMulti_images_frame_root() {
        return multi_images_frame_root;
    }

    public void setMulti_images_frame_root(RelativeLayout multi_images_frame_root) {
        this.multi_images_frame_root = multi_images_frame_root;
    }

    /**
     * Lets a host follow page changes and long presses; onItemLongClick is called before any save
     * menu opens.
     */
    public interface OnCurrentItemChanged {
        /**
         * 监听图片切换
         */
        void onItemChanged(int current);

        /**
         * 长按图片
         */
        void onItemLongClick(int current);
    }

    /**
     * Turns on the long-press menu and hides the original-image and more buttons; both views exist
     * once the constructor has run.
     */
    public void setDisable() {
        canSava = true;
        tv_original.setVisibility(View.GONE);
        mMoreVew.setVisibility(View.GONE);
    }

    public void savePic(final KDUrlTouchImageView img) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Item order matters: index 0 saves, 1 decodes a QR code, and 2 (cancel) falls to the
        // default branch.
        final String[] menu = {"保存图片到手机", "识别图片二维码", "取消"};
        builder.setTitle("请你选择要进行的操作")
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                saveToGallery();
                                break;
                            case 1:
                                // The drawing cache is on just long enough to copy it into an
                                // independent bitmap that stays usable after the cache is turned
                                // off.
                                img.setDrawingCacheEnabled(true);
                                Bitmap bitmap = Bitmap.createBitmap(img.getDrawingCache());
                                img.setDrawingCacheEnabled(false);
                                String content = identityQRCode(bitmap);
                                if (TextUtils.isEmpty(content)) {
                                    Toast.makeText(mContext, "二维码识别失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction("org.renreto");
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", content);
                                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when
                                    // mContext is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);

                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Wraps the bitmap's pixels in an RGBLuminanceSource, binarizes them with HybridBinarizer and
     * decodes a QR code with a UTF-8 character-set hint. Returns the decoded text, or "" when no
     * code is found or its checksum or format is invalid.
     */
    public String identityQRCode(final Bitmap mBitmap) {
        String result = ""; //定义一个保存最终结果的字符串
        final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();//声明一个HashTable 便于作为参数使用
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");//设置编码

        RGBLuminanceSource source = new RGBLuminanceSource(mBitmap);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result1 = reader.decode(bitmap, hints);
            result = result1.getText(); //这里就是最终的结果了。
        } catch (NotFoundException e) {
        } catch (ChecksumException e) {
        } catch (FormatException e) {
        }
        return result;
    }
}
