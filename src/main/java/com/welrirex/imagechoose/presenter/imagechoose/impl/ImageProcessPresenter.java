/*
 * State machine for the choose, edit and output flow, driven by Otto bus events and configured
 * through the inherited lists. An ImageChooseEvent starts a round. Camera results count only in
 * the CHOOSE state and edit results only in the EDIT state, but rotate events are handled in any
 * state. Each step ends in gotoEdit, onProcessDone, a wait dialog or onProcessCancel on the view.
 * The presenter registers on the bus in onCreate and unregisters in onDestroy, and the view must
 * be set before events arrive.
 */
package com.welrirex.imagechoose.presenter.imagechoose.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.event.imagechoose.CameraEvent;
import com.welrirex.imagechoose.data.event.imagechoose.ImageChooseEvent;
import com.welrirex.imagechoose.data.event.imagechoose.ImageEditEvent;
import com.welrirex.imagechoose.data.event.imagechoose.ImageRotateEvent;
import com.welrirex.imagechoose.presenter.imagechoose.IImageProcessPresenter;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechooselibrary.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：图像处理过程的状态控制器，根据事件的发送控制业务过程的流程
 * <p/>
 */
public class ImageProcessPresenter extends IImageProcessPresenter {

    private final String TAG = "ImageProcessPresenter";

    /**
     * The current state decides which incoming events are acted on.
     */
    private enum ProcessState{
        CHOOSE_IMAGE,
        EDIT_IMAGE,
        OUTPUT_IMAGE
    }

    private ProcessState mCurrentState = ProcessState.CHOOSE_IMAGE;

    private Context mContext;

    @Override
    public void onAttach() {
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEventImageChoose(ImageChooseEvent event) {
        switch (event.getEventType()) {
            case ImageChooseEvent.EVENT_TYPE_SEND:
                // Resets to CHOOSE, but editImageProcess moves the state straight on to EDIT.
                if (mCurrentState != ProcessState.CHOOSE_IMAGE) {
                    mCurrentState = ProcessState.CHOOSE_IMAGE;
                }
                editImageProcess(event.getImageUrls(), event.isOriginal());
                break;
            default:
                break;
        }
    }

    private void editImageProcess(List<ImageUrl> imageUrls, boolean original) {
        // EDIT is set before branching, so an ImageEditEvent is accepted once the edit screen
        // reports back.
        mCurrentState = ProcessState.EDIT_IMAGE;
        if (imageUrls == null || imageUrls.size() == 0) {
            //选择取消
            outPutImageProcess(null, false);
        } else if (mEditActionList.size() == 0) {
            //无编辑过程
            outPutImageProcess(imageUrls, original);
        } else {
            //有编辑过程
            mView.gotoEdit(imageUrls, mEditActionList);
        }
    }

    private void outPutImageProcess(List<ImageUrl> imageUrls, boolean original) {
        // From OUTPUT on, camera and edit events are ignored until a new ImageChooseEvent arrives
        // or a rotate cancel occurs.
        mCurrentState = ProcessState.OUTPUT_IMAGE;
        if (imageUrls != null && imageUrls.size() != 0) {
            // Without output actions the result goes straight to the view; with them, this method
            // shows only the wait dialog.
            if (mOutputActionList.size() == 0) {
                mView.onProcessDone(imageUrls, original);
            } else {
                mView.showWaitDialog(mContext.getString(R.string.picture_choose_11));
            }
        } else {
            mView.onProcessCancel();
        }
    }

    /**
     * Returns a file in DCIM/Camera under external storage, creating the folders first. The name
     * is the timestamp, then inSampleSize, then the extension; JPEG with sample size 2 gives a
     * name ending in HHmmss2.jpg.
     */
    private File getPhotoFile(int inSampleSize, Bitmap.CompressFormat format) {
        File saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        saveDir.mkdirs();

        // 照片命名
        Date date = new Date(System.currentTimeMillis());
        // The quotes keep IMG as literal text in the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String picName = "";
        if (format == Bitmap.CompressFormat.JPEG) {
            picName = dateFormat.format(date) + inSampleSize + ".jpg";
        } else if (format == Bitmap.CompressFormat.PNG) {
            picName = dateFormat.format(date) + inSampleSize + ".png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            picName = dateFormat.format(date) + inSampleSize + ".webp";
        }
        return new File(saveDir, picName);
    }

    @Subscribe
    public void onEventCamera(CameraEvent event) {
        // A successful capture becomes a one-element list with the original flag false.
        if (mCurrentState == ProcessState.CHOOSE_IMAGE) {
            switch (event.getType()) {
                case CameraEvent.EVENT_TYPE_SUCCESS:
                    List<ImageUrl> urls = new ArrayList<>();
                    ImageUrl url = new ImageUrl(event.getFilePath());
                    urls.add(url);
                    editImageProcess(urls, false);
                    break;
                case CameraEvent.EVENT_TYPE_CANCEL:
                    editImageProcess(null, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEventImageEdit(ImageEditEvent event) {
        // Success passes the edited list on to output; cancel ends the flow with onProcessCancel.
        if (mCurrentState == ProcessState.EDIT_IMAGE) {
            switch (event.getType()) {
                case ImageEditEvent.EVENT_TYPE_SUCCESS:
                    outPutImageProcess(event.getImageUrlList(), false);
                    break;
                case ImageEditEvent.EVENT_TYPE_CANCEL:
                    outPutImageProcess(null, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEventRotate(ImageRotateEvent event) {
        // Success outputs the single rotated URL. Cancel only returns the state to CHOOSE and does
        // not notify the view.
        switch (event.getType()) {
            case ImageRotateEvent.EVENT_TYPE_SUCCESS:
                List<ImageUrl> imageUrls = new ArrayList<>();
                ImageUrl url = new ImageUrl(event.getUrl());
                imageUrls.add(url);
                outPutImageProcess(imageUrls, false);
                break;
            case ImageRotateEvent.EVENT_TYPE_CANCEL:
                mCurrentState = ProcessState.CHOOSE_IMAGE;
                break;
            default:
                break;
        }
    }
}
