/*
 * Binds an image message into a chat bubble. It picks a source path by message kind, settles the
 * display size, then loads either a masked static image or an animated GIF. The size comes from
 * the entity, from the bounds of the local file, or from an asynchronous measure of the remote
 * image. Newly found sizes are written back into the message cache on a background thread. The
 * entity is kept as the view's tag, so the measure callback can tell when the view now shows
 * another message, and the click handler reports the message currently shown.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.datamanager.EmotionDataManager;
import com.melvenix.android.data.dataset.CharacterEmotionDataSet;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.galvonex.im.entity.ImageMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageMsgListener;
import com.galvonex.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import transformations.CutMsgImageTransformation;
import transformations.V8AppIconStyleTransformation;

public class ImageMsgHolder extends ContentHolder {

    private ImageView image;
    private Activity activity;
    private ImageMsgListener.ImageMsgCallBack callBack;
    /**
     * Widest the image may be drawn: screen width less 130 dp, enforced by resetImageView and
     * displayImage.
     */
    private int maxWidth;

    public ImageMsgHolder(Activity act, View convertView, ImageMsgListener.ImageMsgCallBack callBack) {
        super(convertView);
        image = (ImageView) convertView.findViewById(R.id.chatting_msg_item_image);
        activity = act;
        this.callBack = callBack;
        maxWidth = ScreenUtils.getScreenWidth(act) - Utils.dip2px(act, 130);
    }

    public void bindData(final ImageMsgEntity imageMsgEntity, final ReferenceData mReferenceData) {
        if (imageMsgEntity != null) {
            image.setTag(imageMsgEntity);
            imageMsgEntity.parseParam();
            // Background and padding are cleared so none remain from an earlier bind.
            image.setBackgroundResource(0);
            image.setPadding(0, 0, 0, 0);
            // flag picks the loader in displayImage: true for a masked static image, false for a
            // GIF. Only the emoji branch clears it. path stays null when fileId is empty or
            // paramJson is null.
            boolean flag = true;
            String path = null;
            if (!TextUtils.isEmpty(imageMsgEntity.fileId) && imageMsgEntity.paramJson != null) {
                if (imageMsgEntity.isOriginalEmoji()||imageMsgEntity.ftype == 2) {
                    //表情
                    String fileId = imageMsgEntity.fileId;
                    EmotionDataManager mEmotionDataManager = EmotionDataManager.getInstance();
                    // The emoji preview lookup skips character sets. The break leaves only the
                    // inner loop, so a match in a later set replaces an earlier one.
                    for (IEmotionDataSet iEmotionDataSet : mEmotionDataManager.getEmotionDataSet()) {
                        if (iEmotionDataSet.getDataItemList() != null && !(iEmotionDataSet instanceof CharacterEmotionDataSet)) {
                            for (IEmotionDataItem iEmotionDataItem : iEmotionDataSet.getDataItemList()) {
                                if (fileId.equals(iEmotionDataItem.getFileId())) {
                                    path = iEmotionDataSet.getBaseUri() + iEmotionDataItem.getPreViewUrl();
                                    break;
                                }
                            }

                        }
                    }
                    // A size from GifExpressionUtil is given in dp and converted to pixels. When
                    // no set matched, the original-size document URL is used as the path.
                    if (!TextUtils.isEmpty(fileId)) {
                        GifExpressionUtil.ExpressionItem item = GifExpressionUtil.getExpressionWithFileId(fileId);
                        if (item != null) {
                            imageMsgEntity.height = Utils.dip2px(activity, item.getHeight());
                            imageMsgEntity.width = Utils.dip2px(activity, item.getWidth());
                        }
                    }
                    if (path == null) {
                        path = ImageLoaderUtils.getDocumentPicUrl(fileId, "original");
                    }
                    flag = false;
                } else if (imageMsgEntity.msgType == 4) {
                    //创世图片
                    path = imageMsgEntity.fileId;
                } else {
                    //普通图片
                    String fileId = imageMsgEntity.fileId;
                    // Ordinary images load the w280 rendition; for msgType 4 the fileId itself was
                    // used as the path above.
                    path = ImageLoaderUtils.getDocumentPicUrl(fileId, "w280");
                }
            }

            // 由本地原图的宽高计算显示宽高
            if (!TextUtils.isEmpty(imageMsgEntity.localPath) && imageMsgEntity.width == 0) {
                BitmapFactory.Options op = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without loading
                // the pixels.
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageMsgEntity.localPath, op);
                if (op != null) {
                    int width = op.outWidth;
                    int height = op.outHeight;
                    ViewGroup.LayoutParams para = image.getLayoutParams();
                    // Height is fixed at 140 dp and width keeps the file's aspect ratio. A
                    // 1200x800 file at 3 px per dp gives a height of 420 and a width of 630, which
                    // resetImageView later caps at maxWidth.
                    imageMsgEntity.height = Utils.dip2px(activity, 140);
                    imageMsgEntity.width = (int) (imageMsgEntity.height * width * 1.0f / height);
                    if (mReferenceData != null) {
                        cacheImageWH(imageMsgEntity, mReferenceData.groupId);
                    }
                }
            }
            final boolean finalFlag = flag;
            final String finalPath = path;
            final V8AppIconStyleTransformation transformation = new V8AppIconStyleTransformation(activity,
                    imageMsgEntity.isLeftShow() ? R.drawable.message_bg_speak_left : R.drawable.message_bg_speak_right);
            // With a known size the view is sized and loaded at once. Otherwise a 140 dp square
            // placeholder is shown while the remote image is measured.
            if (imageMsgEntity.width != 0 && imageMsgEntity.height != 0) {
                resetImageView(imageMsgEntity.width, imageMsgEntity.height);
                displayImage(flag, path, imageMsgEntity.localPath, transformation, imageMsgEntity.width, imageMsgEntity.height);
            } else {
                image.setImageResource(R.drawable.common_img_place_pic);
                int normalHeight = Utils.dip2px(activity, 140);
                resetImageView(normalHeight, normalHeight);

                //没有fileId时无法测量图片尺寸
                if (TextUtils.isEmpty(imageMsgEntity.fileId)) {
                    return;
                }

                // The callback may arrive after the view was bound to another message, so it acts
                // only if the tag still holds one with the same msgId. It stores and caches the
                // measured size, then loads the image without a local path at a height of 140 dp
                // and a width scaled by the source aspect ratio.
                ImageLoaderUtils.measureViewByImageSource(activity, path, image, true, new ImageLoaderUtils.OnMeasureViewListener() {
                    @Override
                    public void onMeasureDone(int width, int height, int measureWidth, int measureHeight) {
                        ImageMsgEntity bindImageMsgEntity = (ImageMsgEntity) image.getTag();
                        if (bindImageMsgEntity != null && imageMsgEntity != null &&
                                TextUtils.equals(bindImageMsgEntity.msgId, imageMsgEntity.msgId)) {
                            imageMsgEntity.width = measureWidth;
                            imageMsgEntity.height = measureHeight;
                            if (mReferenceData != null) {
                                cacheImageWH(imageMsgEntity, mReferenceData.groupId);
                            }
                            ViewGroup.LayoutParams para = image.getLayoutParams();
                            int realWidth = (int) (Utils.dip2px(activity, 140) * width * 1.0f / height);
                            int realHeight = Utils.dip2px(activity, 140);
                            para.width = realWidth;
                            para.height = realHeight;
                            resetImageView(imageMsgEntity.width, imageMsgEntity.height);
                            image.setLayoutParams(para);
                            image.layout(0, 0, 0, 0);
                            displayImage(finalFlag, finalPath, "", transformation, realWidth, realHeight);
                        }
                    }
                });

            }
            // The entity is read from the tag at click time, so the callback gets the message the
            // view shows then.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        ImageMsgEntity imageMsgEntity = (ImageMsgEntity) v.getTag();
                        callBack.onClick(imageMsgEntity);
                    }
                }
            });
        }
    }

    /**
     * Width is capped at maxWidth while height is kept as given.
     */
    private void resetImageView(int width, int height) {
        ViewGroup.LayoutParams para = image.getLayoutParams();
        para.width = width > maxWidth ? maxWidth : width;
        para.height = height;
        image.setLayoutParams(para);
        image.layout(0, 0, 0, 0);
    }

    private void displayImage(boolean flag, String path, String localPath, V8AppIconStyleTransformation transformation, int width, int height) {
        // A local path whose file no longer exists is blanked, so the loader falls back to the
        // remote path.
        if (!TextUtils.isEmpty(localPath)) {
            File imageFile = new File(localPath);
            if (!imageFile.exists()) {
                localPath = "";
            }
        }
        // Static images get the bubble-shaped transformation sized to the capped width, plus a cut
        // to maxWidth, and are stretched to fill the view. GIFs go to displayGif with the same
        // placeholder.
        if (flag) {
            transformation.setWidthAndHeight(width > maxWidth ? maxWidth : width, height);
            ImageLoaderUtils.displayImage(activity, path, localPath, image, R.drawable.common_img_place_pic, new CutMsgImageTransformation(activity, maxWidth), transformation);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            ImageLoaderUtils.displayGif(activity, true, path, image, R.drawable.common_img_place_pic);
        }
    }

    /**
     * Does nothing when there is no groupId. On a new thread it adds width and height to the
     * message's paramJson and saves the result through MsgCacheItem. A JSON or cache failure is
     * printed and swallowed, and the emitted item goes to a consumer that does nothing.
     */
    private void cacheImageWH(final ImageMsgEntity msg, final String groupId) {
        if (TextUtils.isEmpty(groupId) || msg == null)
            return;
        Observable.create(new ObservableOnSubscribe<Object>() {//创建被观察者
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                try {
                    JSONObject json = new JSONObject(msg.paramJson);
                    json.put("width", msg.width);
                    json.put("height", msg.height);
                    MsgCacheItem
                            .updateImageMsgParam(groupId, msg.msgId, json.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.onNext(new Object());
            }

        }).subscribeOn(Schedulers.newThread())//设置被观察者在新线程中进行
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                });
    }
}
