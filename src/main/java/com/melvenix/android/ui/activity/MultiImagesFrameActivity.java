/*
 * Shows a full-screen, swipeable gallery of images, with buttons to load the original image, open
 * a menu and jump to a group's files. onCreate turns the intent extras into the ImageInfo list
 * `datas`, from either a serialized Picture list or an ImageInfo list whose URLs it builds.
 * initImageGallery then styles the buttons, decides which are visible and hands `datas` to the
 * gallery. extraImageInfoList is shared by onItemChanged, downOriginalImg and showOptDialog; while
 * it is null, loading the original and the options menu do nothing. The static helpers at the end
 * build the intents that start this screen.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.welrirex.imagechoose.common.GlideImageLoader;
import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.TouchView.KDGalleryView;
import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

public class MultiImagesFrameActivity extends KDBaseActivity implements View.OnClickListener, KDGalleryView.OnCurrentItemChanged {

    /**
     * Intent key for a serialized ArrayList of Picture; when it is usable, onCreate takes the
     * Picture branch instead of the ImageInfo extras.
     */
    public static final String PARAM_PICTURES = "pictures";

    /**
     * Intent key for the position to open at; onCreate reads it with a default of -1.
     */
    public static final String CLICK_POSITION = "click_positon";

    /**
     * When true, each Picture is mapped field by field and its thumbnail URL is shown first; the
     * original URL is fetched later by downOriginalImg.
     */
    public static final String EXTRA_FROM_JS_BRIDGE = "extra_from_js_bridge";

    /**
     * When true, the "more" button is hidden and the original-image button is forced visible, both
     * at setup and on every page change.
     */
    public static final String EXTRA_ONLY_SHOW_ORI_BTN = "extra_ori_btn";

    public static final String EXTRA_SHOW_BTNS = "extra_buttons";

    public static final String EXTRA_SHOW_INDEX = "extra_index";

    public static final String INTENT_GROUPID="intent_group_id";

    public static final String INTENT_IS_FROM_USERINFO = "intent_is_from_userinfo";

    private KDGalleryView imageGallery;

    private String groupId;
    /**
     * 图片完整路径列表
     */
    ArrayList<ImageInfo> datas = null;

    /**
     * List read by the original-image, menu and page-change logic; in the document and JS-bridge
     * paths it is the same list object as datas, so edits to one show in the other.
     */
    private ArrayList<ImageInfo> extraImageInfoList;

    /**
     * Tracks the page shown; onItemChanged updates it after setup.
     */
    private int currentIndex = 0;

    private String mPublishId;

    private boolean showBtns;

    private boolean showIndex;

    private boolean isFromColleague = false;

    private boolean isFromUserInfo = false;

    private DialogBottom dialog;

    private ArrayList<Picture> pictures;

    /**
     * String resource IDs that serve both as the menu labels and as the switch keys in
     * showOptionDialogNoQrcode.
     */
    List<Integer> itemIDs;

    private boolean isQRImage = false;

    /**
     * Text found by the last successful QR check; it is only replaced, never cleared, when another
     * image is checked.
     */
    private String QRImageText;

    private boolean onlyShowOriginalBtn;

    private int mJudgeTaskId = -1;

    private int mTaskId;

    private boolean mFromJsBridge = false;

    /**
     * Maps an image URL to a file name under FileUtils.IMAGE_PATH, so showOptDialog can look for a
     * saved copy before asking the Glide cache.
     */
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage);
        currentIndex = getIntent().getIntExtra(CLICK_POSITION, -1);
        isFromUserInfo = getIntent().getBooleanExtra(INTENT_IS_FROM_USERINFO, false);
        mFromJsBridge = getIntent().getBooleanExtra(EXTRA_FROM_JS_BRIDGE, false);
        groupId = getIntent().getStringExtra(INTENT_GROUPID);
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra(PARAM_PICTURES);
        // The Picture path is taken only when the list holds a non-null entry at the clicked
        // position; otherwise the ImageInfo extras are used.
        if (pictures != null && !pictures.isEmpty() && pictures.size() > currentIndex && pictures.get(currentIndex) != null) {
            if (mFromJsBridge) {
                ArrayList<ImageInfo> list = new ArrayList<>();
                for (Picture p : pictures) {
                    ImageInfo i = new ImageInfo();
                    i.mName = p.fileName;
                    i.mUrl = p.thumbnail_pic;
                    i.mContentType = p.contentType;
                    i.mSize = p.size_pic;
                    list.add(i);
                }
                datas = list;
            }else{
                // Without the JS bridge, the shared conversion helper builds the ImageInfo items
                // instead of the field-by-field copy above.
                ArrayList<ImageInfo> infoList = ImageUtils.convertPicturesToImageInfos(pictures);
                datas = infoList;
            }

        } else {
            // Fallback path: the images come as ImageInfo items whose URLs are built here from the
            // public id and each item's server id.
            mPublishId = getIntent().getStringExtra("extra_publicId");
            extraImageInfoList = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            if (extraImageInfoList == null || extraImageInfoList.size() <= 0) {
                // With nothing to show the screen closes, and the return stops initImageGallery
                // from running with a null datas.
                finish();
                return;
            } else {
                for (ImageInfo info : extraImageInfoList) {
                    // The content type follows the isGifType flag: 1 gives "image/gif", any other
                    // value gives "image/png".
                    info.mContentType = info.isGifType == 1 ? "image/gif" : "image/png" ;
                    int type = info.isGifType;
                    // When the original is already in the disk cache, type 1 is passed to
                    // makeImageUrl instead of the item's own flag; the item's isGifType itself is
                    // left unchanged.
                    if (ImageUtils.isImageOriginalInDiskCache(mPublishId, info.idOnServer, info.fromServer, info.isGifType)) {
                        type = 1;
                    }
                    // The URL asks for ImageController.BigSize dimensions, not the full original.
                    info.mUrl = ImageUtils.makeImageUrl(info.fromServer, type, mPublishId, info.idOnServer, ImageController.BigSize.x, ImageController.BigSize.y);
                }
                datas = extraImageInfoList;
            }
        }

        // Buttons and the index label default to visible when their extras are absent.
        showBtns = getIntent().getBooleanExtra(EXTRA_SHOW_BTNS, true);
        showIndex = getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, true);
        isFromColleague = getIntent().getBooleanExtra("extra_forward_isfromcolleague", false);
        onlyShowOriginalBtn = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_ORI_BTN, false);
        initImageGallery();
    }

    private void initImageGallery() {
        imageGallery = (KDGalleryView) findViewById(R.id.gallery);
        // Entry from user info uses a solid black background behind the gallery.
        if (isFromUserInfo) {
            imageGallery.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(R.color.full_black));
        }
        // The "more" button, the original button and the index label share one text color; the
        // index label uses the smaller fs2 font size.
        imageGallery.mMoreVew.setText(getString(R.string.more));
        imageGallery.mMoreVew.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
        imageGallery.mMoreVew.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs3));
        imageGallery.mMoreVew.setBackgroundResource(R.drawable.pic_btn_font);
        // 查看原图
        imageGallery.tv_original.setText(getString(R.string.see_original_picture));
        imageGallery.tv_original.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
        imageGallery.tv_original.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs3));
        imageGallery.tv_original.setBackgroundResource(R.drawable.pic_btn_font);

        imageGallery.mIndifyTv.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
        imageGallery.mIndifyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_font_fs2));
        imageGallery.mIndifyTv.setBackgroundResource(R.drawable.pic_tip_number);
        imageGallery.mMoreVew.setOnClickListener(this);
        imageGallery.tv_original.setOnClickListener(this);
        imageGallery.mGotoGroupImg.setOnClickListener(this);
        // The gallery uses the same disk-cache name generator as ImageLoaderUtils, so files cached
        // by one can be found by the other.
        imageGallery.initImageLoaderNameGenerator(ImageLoaderUtils.diskCacheFileNameGenerator());
        imageGallery.setOnItemChangeListener(this);

        if (!showBtns) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.GONE);
        }

        if (!showIndex) {
            imageGallery.mIndifyTv.setVisibility(View.GONE);
        }

        // 文档图片请求为原图
        if (onlyShowOriginalBtn) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.VISIBLE);

            extraImageInfoList = datas;
            for (int i = 0; i < datas.size(); i++) {
                extraImageInfoList.get(i).fromServer = 1;
                if (!TextUtils.isEmpty(extraImageInfoList.get(i).mUrl)) {
                    if (extraImageInfoList.get(i).mUrl.contains("/")) {
                        String[] str = extraImageInfoList.get(i).mUrl.split("/");
                        extraImageInfoList.get(i).idOnServer = str[str.length - 1];
                    }
                }
            }
        }

        // This relies on datas having been built index for index from pictures in onCreate, so
        // pictures.get(i) matches item i.
        if (mFromJsBridge && showBtns) {
            imageGallery.mMoreVew.setVisibility(View.VISIBLE);

            extraImageInfoList = datas;
            for (int i = 0; i < datas.size(); i++) {
                // fromServer -1 keeps these items out of the document branch (fromServer == 1) in
                // downOriginalImg, so the JS-bridge original URL is used.
                extraImageInfoList.get(i).fromServer = -1;
                extraImageInfoList.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType) ? 1:0;
            }
        }

        // Without a group id there is nowhere to jump to, so the group shortcut is hidden.
        if(TextUtils.isEmpty(groupId)){
            imageGallery.mGotoGroupImg.setVisibility(View.GONE);
        }
        // The list is given to the gallery before the index is set, so the position refers to
        // loaded items.
        imageGallery.showImageList(datas);
        imageGallery.setCurrentIndex(currentIndex);
    }

    /**
     * Opens the chat files screen for this group with tab_position 2 preselected.
     */
    private void gotoChatFilesActivity() {
        Intent intent = new Intent(this, ChatFilesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_groupid", groupId);
        bundle.putInt("tab_position", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the task tracked by mJudgeTaskId when the screen leaves the foreground.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mJudgeTaskId, true);
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish(): entry from user info leaves with
        // head_out, any other entry slides out to the right.
        super.finish();
        if (isFromUserInfo) {
            overridePendingTransition(-1, R.anim.head_out);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the gallery's own button fields.
        if (v == imageGallery.mMoreVew) {
            showOptDialog();
        } else if (v == imageGallery.tv_original) {
            downOriginalImg();
        } else if (v == imageGallery.mGotoGroupImg) {
            gotoChatFilesActivity();
        }
    }

    /**
     * Rebuilds button visibility for the new page as a chain of rules, where later steps override
     * earlier ones.
     */
    @Override
    public void onItemChanged(int current) {
        currentIndex = current;
        // Hidden first, so the button shows only when a later rule turns it on.
        imageGallery.tv_original.setVisibility(View.GONE);
        if (extraImageInfoList != null) {
            // The original button is offered only when the original is not cached yet and the item
            // has a known size above 0.
            if (ImageUtils.isImageOriginalInDiskCache(mPublishId, extraImageInfoList.get(current).idOnServer,
                    extraImageInfoList.get(current).fromServer,
                    extraImageInfoList.get(current).isGifType) == false
                    && extraImageInfoList.get(current).mSize > 0) {

                imageGallery.tv_original.setText(getString(R.string.see_original_pic_im) + "("
                        + StringUtils.getFileSize(String.valueOf((extraImageInfoList.get(current).mSize))) + ")");
                imageGallery.tv_original.setVisibility(View.VISIBLE);
            }

            // Secure files get no "more" button, matching showOptDialog, which returns early for
            // them.
            if(extraImageInfoList.get(current).isSecFile) {
                imageGallery.mMoreVew.setVisibility(View.GONE);
            }
            else {
                imageGallery.mMoreVew.setVisibility(View.VISIBLE);
            }
        }
        if (!showBtns) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.GONE);
        }

        // 文档图片请求为原图
        if (onlyShowOriginalBtn) {
            imageGallery.mMoreVew.setVisibility(View.GONE);
            imageGallery.tv_original.setVisibility(View.VISIBLE);
        }

        if (mFromJsBridge && showBtns) {
            imageGallery.mMoreVew.setVisibility(View.VISIBLE);
        }
        // JS bridge: the button is hidden when the size is 0, or when the shown URL is already the
        // original and that original is cached.
        if (mFromJsBridge &&  extraImageInfoList != null) {
            if (extraImageInfoList.get(current).mSize > 0  &&  !(datas.get(current).mUrl.equals(pictures.get(current).original_pic ) && ImageLoaderUtils.isExistedInDiskCache(pictures.get(current).original_pic))) {
                imageGallery.tv_original.setText(getString(R.string.see_original_picture) + "("
                        + StringUtils.getFileSize(String.valueOf((extraImageInfoList.get(current).mSize))) + ")");
                imageGallery.tv_original.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                imageGallery.tv_original.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * A long press opens the same options menu as the "more" button.
     */
    @Override
    public void onItemLongClick(int position) {
        showOptDialog();
    }

    /**
     * Swaps the current item's URL for its original and streams it in, showing the download
     * progress on the original button.
     */
    private void downOriginalImg() {
        if (extraImageInfoList != null) {
            int index = imageGallery.getCurrentItem();
            // Default original URL: fromServer 0, the item's GIF flag and size 0×0; document items
            // and JS-bridge items replace it below.
            String url = ImageUtils.makeImageUrl(0, extraImageInfoList.get(index).isGifType, mPublishId, extraImageInfoList.get(index).idOnServer, 0, 0);
            if (extraImageInfoList.get(imageGallery.getCurrentItem()).fromServer == 1) {
                url = ImageLoaderUtils.getDocumentPicUrl(extraImageInfoList.get(index).idOnServer,
                        "original");
            }else if(mFromJsBridge){
                url = pictures.get(index).original_pic;
            }

            if (datas != null) {
                String mUrl = datas.get(imageGallery.getCurrentItem()).mUrl;
                int currentIndex = this.currentIndex;
                // datas now points at the original, so the adapter refresh shows it, and the
                // JS-bridge check in onItemChanged then finds the URL equal to original_pic.
                datas.get(imageGallery.getCurrentItem()).mUrl = url;

                final String finalUrl = url;

                ((KDUrlTouchImageView)imageGallery.getCurrentView()).getImageView();

                ImageLoaderUtils.displayImage(MelvenixApplication.getContext(), finalUrl, new ImageLoaderUtils.ILoadProgressFileListener() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        ((KDUrlTouchImageView)imageGallery.getCurrentView()).setOriginalPath(resource);
                    }

                    @Override
                    public void onConnecting() {
                        imageGallery.tv_original.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void onDownloading(long bytesRead, long contentLength) {
                        // The larger of the two lengths is used as the total, so the percentage
                        // never tops 100 and an unknown or negative contentLength cannot make it
                        // negative; e.g. 512 of 2048 bytes shows "25.0%)".
                        final long total = contentLength >= bytesRead ? contentLength : bytesRead;
                        imageGallery.tv_original.setText(getString(R.string.see_original_pic_im) + "(" + (String.format("%.1f%%)", 100f * bytesRead / total)));
                    }

                    @Override
                    public void onDownloaded() {

                    }

                    @Override
                    public void onDelivered() {
                        // Once the original is delivered the button is hidden but keeps its layout
                        // space.
                        imageGallery.tv_original.setVisibility(View.INVISIBLE);
                    }
                });
                // The refresh makes the gallery rebind the current page with the swapped URL.
                imageGallery.mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showOptDialog() {
        int index = imageGallery.getCurrentItem();
        // The menu needs an extraImageInfoList entry at the current position; without one nothing
        // happens.
        if (extraImageInfoList != null && extraImageInfoList.size() - 1 >= index) {
            if(extraImageInfoList.get(index).isSecFile){
                return;
            }
            // One dialog is reused for the whole life of the screen; only its items are rebuilt.
            if (dialog == null) {
                dialog = new DialogBottom(this);
            }
            itemIDs = new ArrayList<Integer>();
            // A saved copy under IMAGE_PATH, named by the MD5 generator from the URL, is checked
            // first; the Glide disk cache is the fallback.
            String filePath = FileUtils.IMAGE_PATH + mFileNameGenerator.generate(extraImageInfoList.get(index).mUrl);
            File temp = new File(filePath);
            if (temp == null || !temp.exists()) {

                String url = extraImageInfoList.get(index).mUrl;
                temp = GlideImageLoader.findInDiskCache(this, url);
            }
            // Default menu: save and cancel. It is rebuilt each time, so items from an earlier QR
            // match do not carry over.
            itemIDs.add(R.string.save_to_local);
            itemIDs.add(R.string.btn_dialog_cancel);
            if (temp != null && temp.exists()) {
                // With a local file the QR check runs first, and its callback shows the menu;
                // without one the menu is shown at once.
                judgeQrCodeImage(temp.getAbsolutePath(), index);
            } else {
                showOptionDialogNoQrcode(index);
            }
        }
    }

    private void showOptionDialogNoQrcode(final int index) {
        dialog.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {

            @Override
            public void onItemStrClick(int itemStrID) {
                dialog.dismiss();
                // The cases match the IDs in itemIDs; forward and collect appear only after a QR
                // match on an item with fromServer 1.
                switch (itemStrID) {
                    case R.string.save_to_local: // 保存到本地相册
                        imageGallery.saveToGallery();
                        break;
                    case R.string.btn_dialog_qrcode: // 解析二维码
                        // Decoding is skipped when no QR text has been stored.
                        if (!StringUtils.isStickBlank(QRImageText)) {
                            decodeTheQrImageText(QRImageText);
                        }
                        break;
                    case R.string.titlebar_popupwinodw_item_zf:
                        shareImage(index);
                        break;
                    case R.string.titlebar_popupwinodw_item_sc:
                        try {
                            // A JSONException from collecting shows a long "collect failed" toast
                            // instead of being thrown.
                            DocFileUtil.collectionFile(extraImageInfoList.get(index).idOnServer, MultiImagesFrameActivity.this);
                        } catch (JSONException e) {
                            Toast.makeText(MultiImagesFrameActivity.this, getString(R.string.file_collect_failed), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shares by server file id under a localized "forward picture" name, with a .gif extension for
     * GIF items and .jpg otherwise.
     */
    private void shareImage(int index) {
        KdFileInfo kdi = new KdFileInfo();
        kdi.setFileName(getString(R.string.forward_picture) + ".jpg");
        kdi.setFileExt("jpg");
        if (extraImageInfoList.get(index).isGifType == 1) {
            kdi.setFileName(getString(R.string.forward_picture) + ".gif");
            kdi.setFileExt("gif");
        }
        kdi.setFileLength(extraImageInfoList.get(index).mSize);
        kdi.setFileId(extraImageInfoList.get(index).idOnServer);
        // The inverse of isFromColleague is passed, so entry from a colleague screen sends false.
        ActivityIntentTools.gotoShareFileInfo(MultiImagesFrameActivity.this, kdi, !isFromColleague, false);
    }

    @Override
    protected void onDestroy() {
        // 取消加载缩调整大小图片
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        super.onDestroy();
    }

    /**
     * 判断图片是否是二维码图片
     */
    private void judgeQrCodeImage(String filePath, final int index) {
        // Operation type 4 is run on the local file path; every result path ends in
        // showOptionDialogNoQrcode, so the menu appears once the check finishes.
        QrCodeTaskManager.getCurrentOperType(this, 4, filePath)
                .startOperateQrCode(new IQrCodeResultCallBack() {

                    @Override
                    public void onResultSuccess(int operateType, Object data) {
                        // Blank text means no code was found, and the default save/cancel menu
                        // from showOptDialog is kept.
                        if (StringUtils.isStickBlank(data.toString())) {

                        } else {
                            // On a match the menu is rebuilt: forward and collect only for items
                            // with fromServer 1, then save, decode QR and cancel.
                            itemIDs.clear();
                            if (1 == extraImageInfoList.get(index).fromServer) {
                                itemIDs.add(R.string.titlebar_popupwinodw_item_zf); // 转发
                                itemIDs.add(R.string.titlebar_popupwinodw_item_sc); // 收藏
                            }
                            itemIDs.add(R.string.save_to_local);
                            itemIDs.add(R.string.btn_dialog_qrcode); // 解析二维码
                            QRImageText = data.toString();
                            itemIDs.add(R.string.btn_dialog_cancel);
                        }
                        showOptionDialogNoQrcode(index);
                    }

                    @Override
                    public void onResultFail(String data) {
                        // On failure the text is only logged, and the default menu is still shown.
                        YZJLog.d("QRcodeImageF" + data);
                        showOptionDialogNoQrcode(index);
                    }

                    @Override
                    public void onRescanCode() {}
                });
    }

    /**
     * 解析二维码内容
     */
    private void decodeTheQrImageText(String qrdoceText) {
        // Operation type 2 is run on the stored QR text; only a failure has a visible effect here,
        // a parse-error toast.
        QrCodeTaskManager.getCurrentOperType(this, 2, qrdoceText)
                .startOperateQrCode(new IQrCodeResultCallBack() {

                    @Override
                    public void onResultSuccess(int operateType, Object data) {}

                    @Override
                    public void onResultFail(String data) {
                        ToastUtils.showMessage(MultiImagesFrameActivity.this, getString(R.string.qr_code_parse_error));

                    }

                    @Override
                    public void onRescanCode() {}
                });
    }


    /**
     * Opens a single local or remote path through the Picture branch, with buttons and index
     * hidden; an empty path does nothing.
     */
    public static void showImageByPath(Activity context,String path){
        if(!TextUtils.isEmpty(path)){
            Picture image = new Picture();
            image.original_pic = path;
            image.contentType = "image/jpg";
            ArrayList<Picture> imageList = new ArrayList<>(1);
            imageList.add(image);
            Intent intent = new Intent(context, MultiImagesFrameActivity.class);
            intent.putExtra(MultiImagesFrameActivity.CLICK_POSITION, 0);
            intent.putExtra(MultiImagesFrameActivity.PARAM_PICTURES, imageList);
            intent.putExtra(MultiImagesFrameActivity.EXTRA_SHOW_BTNS, false);
            intent.putExtra(MultiImagesFrameActivity.EXTRA_SHOW_INDEX, false);
            context.startActivity(intent);
        }

    }

    /**
     * Same as the overload above, and also passes onlyShowOriginalBtn, which makes
     * initImageGallery show the original button again.
     */
    public static void showImageByPath(Activity context,String path, boolean onlyShowOriginalBtn){
        if(!TextUtils.isEmpty(path)){
            Picture image = new Picture();
            image.original_pic = path;
            image.contentType = "image/jpg";
            ArrayList<Picture> imageList = new ArrayList<>(1);
            imageList.add(image);
            Intent intent = new Intent(context, MultiImagesFrameActivity.class);
            intent.putExtra(MultiImagesFrameActivity.CLICK_POSITION, 0);
            intent.putExtra(MultiImagesFrameActivity.PARAM_PICTURES, imageList);
            intent.putExtra(MultiImagesFrameActivity.EXTRA_SHOW_BTNS, false);
            intent.putExtra(MultiImagesFrameActivity.EXTRA_SHOW_INDEX, false);
            intent.putExtra(MultiImagesFrameActivity.EXTRA_ONLY_SHOW_ORI_BTN, onlyShowOriginalBtn);
            context.startActivity(intent);
        }

    }

    /**
     * Entry without the colleague flag; delegates with false.
     */
    public static void actionShowImageGallery(Activity context, String publicid, ArrayList<ImageInfo> details, int index){
        actionShowImageGallery(context, publicid, details, index, false);
    }


    /**
     * Sends no PARAM_PICTURES, so onCreate builds URLs from the public id and each item's server
     * id.
     */
    public static void actionShowImageGallery(Activity context, String publicid, ArrayList<ImageInfo> details, int index, boolean isfromcolleage){
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicid);
        intent.putExtra("extra_imageinfo_list", details);
        intent.putExtra("extra_forward_isfromcolleague", isfromcolleage);
        intent.putExtra(CLICK_POSITION, index);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The group id is added only when non-empty; otherwise the gallery hides its go-to-group
     * button.
     */
    public static void actionShowImageGallery(Activity context, String publicid, ArrayList<ImageInfo> details, int index, boolean isfromcolleage,String groupId){
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicid);
        intent.putExtra("extra_imageinfo_list", details);
        intent.putExtra("extra_forward_isfromcolleague", isfromcolleage);
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra(INTENT_GROUPID, groupId);
        }
        intent.putExtra(CLICK_POSITION, index);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
