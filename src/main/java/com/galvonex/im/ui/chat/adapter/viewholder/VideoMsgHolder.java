/*
 * Binds a video message into a chat bubble. It parses the entity's parameters, builds a preview
 * image URL and asks the image loader to measure the preview view first. Sizing, masking, loading
 * and the size and duration labels all happen in that measure callback, so they run after the bind
 * returns. The preview container keeps the entity as its tag, and a click hands it and the preview
 * URL to the callback.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.galvonex.im.entity.VideoMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.VideoMsgListener;
import com.galvonex.utils.DateUtils;

import java.text.DecimalFormat;

import transformations.V8AppIconStyleTransformation;

/**
 * 视频消息
 */
public class VideoMsgHolder extends ContentHolder {

    private Activity activity;
    private VideoMsgListener.VideoMsgCallBack callBack;

    public View videoMsg;
    public ImageView previewImg;
    public ImageView playIcon;
    public TextView videoSizeTextView;
    public TextView videoLenTextSize;

    public VideoMsgHolder(Activity activity, View root, VideoMsgListener.VideoMsgCallBack callBack) {
        super(root);
        this.activity = activity;
        this.callBack = callBack;
        this.previewImg = (ImageView) root.findViewById(R.id.preview_image);
        this.videoMsg = root.findViewById(R.id.video_msg);
        this.playIcon = (ImageView) root.findViewById(R.id.play_icon);
        this.videoSizeTextView = (TextView) root.findViewById(R.id.video_size);
        this.videoLenTextSize = (TextView) root.findViewById(R.id.video_len);

    }

    public void bindData(final VideoMsgEntity videoMsgEntity) {
        // An entity without parameters leaves every view as the previous bind set it, because
        // nothing here is reset.
        if (videoMsgEntity == null || videoMsgEntity.paramJson == null) {
            return;
        }
        // Must run before previewId, size, msgLen and the side check are read, since those are
        // filled from paramJson.
        videoMsgEntity.parseParam();

        String ossId = videoMsgEntity.previewId;
        if (TextUtils.isEmpty(ossId)) {
            // The URL is still built and loaded below even when the id is empty, so the
            // placeholder stays only until that load replaces it.
            previewImg.setImageResource(R.drawable.message_video_placeholder);
        }
        final String url = ImageLoaderUtils.getDocumentPicUrl(ossId, "w280");
        final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The play icon appears only after a preview bitmap arrives; a failed or cancelled
                // load leaves its visibility unchanged.
                playIcon.setVisibility(View.VISIBLE);
                previewImg.setBackgroundResource(0);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        };
        // The bubble-shaped mask follows the message side, so the preview takes the left or right
        // speech-bubble outline.
        final V8AppIconStyleTransformation transformation = new V8AppIconStyleTransformation(activity, videoMsgEntity.isLeftShow() ? R.drawable.message_bg_speak_left : R.drawable.message_bg_speak_right);
        ImageLoaderUtils.measureViewByImageSource(activity, url, previewImg, true, new ImageLoaderUtils.OnMeasureViewListener() {
            @Override
            public void onMeasureDone(int picWidth, int picHeight, int viewWidth, int viewHeight) {
                // The mask needs the measured view size before the display call, which is why
                // display waits for the measure callback.
                transformation.setWidthAndHeight(viewWidth, viewHeight);
                ImageLoaderUtils.displayImageViewWithMask(activity, url, previewImg, 0, 0, imageLoadingListener, ImageLoaderUtils.COMMON_RADIX, transformation);

                // The container is resized to match the preview so the overlaid icon and labels
                // line up with the image.
                ViewGroup.LayoutParams params = videoMsg.getLayoutParams();
                params.height = viewHeight;
                params.width = viewWidth;
                videoMsg.setLayoutParams(params);

                if (!TextUtils.isEmpty(videoMsgEntity.size)) {
                    videoSizeTextView.setVisibility(View.VISIBLE);
                    // size is a byte count held as text; for example "1572864" gives 1572864 /
                    // 1024 / 1024 = 1.5, shown as "1.50 M". Non-numeric text throws inside this
                    // callback.
                    long length = Long.valueOf(videoMsgEntity.size);
                    DecimalFormat df = new DecimalFormat("0.00");
                    String size = df.format(length * 1.0 / 1024 / 1024) + " M";
                    videoSizeTextView.setText(size);
                } else {
                    videoSizeTextView.setVisibility(View.GONE);
                }

                // msgLen 0 hides the duration view.
                if (videoMsgEntity.msgLen != 0) {
                    videoLenTextSize.setVisibility(View.VISIBLE);
                    String time = DateUtils.secToTime(videoMsgEntity.msgLen);
                    // When formatting yields empty text, the view is shown with whatever text it
                    // held before.
                    if (!TextUtils.isEmpty(time))
                        videoLenTextSize.setText(time);
                } else {
                    videoLenTextSize.setVisibility(View.GONE);
                }

            }
        });
        // The click listener reads the entity back from the tag, so it acts on whatever entity
        // this view was last bound to.
        videoMsg.setTag(videoMsgEntity);
        videoMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    VideoMsgEntity videoMsg = (VideoMsgEntity) v.getTag();
                    callBack.onClick(videoMsg, url);
                }
            }
        });
    }

}
