/*
 * Shows a chat message's content only while the user holds its bubble. A one-second press starts a
 * background request for the message body, and on success a full-screen view in the activity shows
 * the text or image. Releasing the finger cancels the pending press timer; if the content was
 * already requested, it also cancels the request and hides the view. The touch callback and the
 * loader share firstDownTime and loadMsgInfoTaskId, and the press and countdown timers are kept as
 * view tags. For left-side messages the view also counts down the message's effective duration,
 * and hiding it slides the bubble off and has ChatActivity delete the message.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.welrirex.imagechoose.common.GlideImageLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AnimationUtil;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.MsgInfoRequest;
import com.dornemex.eas.eclite.message.MsgInfoResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.TracelessMsgEntity;

public class TracelessMsgListener {

    private MsgListenerManager manager;
    /**
     * Set to the press time on ACTION_DOWN and cleared to 0 once the one-second hold completes. On
     * release, a value of 0 means the content was requested, so the request and the details view
     * must be torn down. It also starts at 0, but the hide step checks visibility before acting.
     */
    private long firstDownTime = 0;
    /**
     * Id of the running content request, kept so that a new hold or a release can cancel it; it is
     * -1 until the first request.
     */
    private int loadMsgInfoTaskId = -1;

    public TracelessMsgListener(MsgListenerManager manager){
            this.manager = manager;
    }

    public interface TracelessMsgCallBack {
        boolean onTouch(final View view, final MotionEvent event, final TracelessMsgEntity item);
    }


    /**
     * Returns true for every event so the bubble keeps receiving the whole gesture up to ACTION_UP
     * or ACTION_CANCEL.
     */
    public TracelessMsgCallBack tracelessMsgCallBack = new TracelessMsgCallBack() {
        @Override
        public boolean onTouch(final View view, MotionEvent event, final TracelessMsgEntity item) {
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:{//按下
                    // Switches to the pressed background for the bubble's side; the release branch
                    // restores the normal one.
                    view.setBackgroundResource(item.isLeftShow() ? R.drawable.message_bg_traceless_left_press : R.drawable.message_bg_traceless_right_press);
                    ActivityUtils.hideInputManager(manager.mActivity);
                    firstDownTime = System.currentTimeMillis();
                    // Items at status 3 or 5 get no hold timer, so firstDownTime stays nonzero and
                    // release only resets the background.
                    if(!(item.status == 3
                            || item.status == 5)){

                        final TimerUtils timer;
                        // One TimerUtils is cached per bubble view under this tag id, so a
                        // repeated press restarts the same timer and release can cancel it.
                        Object tag = view.getTag(R.id.traceless_item_touch);
                        if(tag != null){
                            timer = (TimerUtils) tag;
                        }else{
                            timer = new TimerUtils();
                            view.setTag(R.id.traceless_item_touch,timer);
                        }
                        // Holding for 1000 ms triggers the load; lifting earlier cancels the timer
                        // in the release branch and nothing is fetched.
                        timer.startTimer(1000,new TimerUtils.TimerListener() {
                            @Override
                            public void timeOnTick(long ticks) {

                            }

                            @Override
                            public void timeOnFinish() {
                                // Marks the hold as completed so the later release knows it must
                                // close the details view.
                                firstDownTime = 0;
                                if(view.getParent() != null){
                                    // Stops the parent list from taking over the gesture, for
                                    // example to scroll, while the content is shown; release hands
                                    // interception back.
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                loadMsgInfo(view,item);
                            }
                        });
                    }
                    break;
                }
                // UP and CANCEL are handled alike, so a gesture taken over by the parent still
                // cancels the timer and restores the bubble.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{//弹起
                    Object tag = view.getTag(R.id.traceless_item_touch);
                    if(tag != null){
                        TimerUtils timer = (TimerUtils) tag;
                        timer.cancelTimer();
                    }
                    view.setBackgroundResource(item.isLeftShow() ? R.drawable.message_bg_traceless_left_normal : R.drawable.message_bg_traceless_right_normal);

                    if(view.getParent() != null){
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // Runs only after a completed hold: it cancels a request that may still be
                    // running, closes its loading dialog and hides the details view if it is
                    // visible.
                    if(firstDownTime == 0){
                        TaskManager.getInstance().getConcurrentEngineManager().cancelById(loadMsgInfoTaskId,true);
                        LoadingDialog.getInstance().dismissLoading();
                        hideTraceLessDetailsView(view,item);
                    }
                    break;
                }
            }
            return true;
        }
    };

    /**
     * 加载消息原始内容
     */
    private void loadMsgInfo(final View view, final RecMessageItem item) {
        if(item == null){
            return;
        }
        // The dialog stays up until success or fail dismisses it, or until a release dismisses it
        // first.
        LoadingDialog.getInstance().showLoading(manager.mActivity, manager.mActivity.getString(R.string.loading_traceless_msg_im));
        // Cancels any earlier request so that at most one result can open the details view.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(loadMsgInfoTaskId, true);
        // run performs the request and stores the response in resp, which success then reads to
        // choose between showing the content and showing a toast.
        loadMsgInfoTaskId = TaskManager.runInConcurrentTaskManager(item,new TaskManager.TaskRunnable<RecMessageItem>() {
            MsgInfoResponse resp = null;
            @Override
            public void success(RecMessageItem data) {
                LoadingDialog.getInstance().dismissLoading();
                // Content is shown only when the response reports success; otherwise the server's
                // error text is toasted.
                if (resp.isOk()) {
                    showTraceLessDetailsView(view,item,resp.msgInfo);
                } else {
                    String errMsg = resp.getError();
                    // Falls back to a generic failure string when the server's error text is
                    // empty.
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = manager.mActivity.getString(R.string.loading_traceless_failed_im);
                    }

                    ToastUtils.showMessage(manager.mActivity, errMsg);
                }
            }

            @Override
            public void run(RecMessageItem data) throws AbsException {
                // The message is identified by the current chat's groupId together with the item's
                // msgId.
                MsgInfoRequest req = new MsgInfoRequest();
                req.groupId = manager.mData.groupId;
                req.msgId = data.msgId;

                resp = new MsgInfoResponse();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(RecMessageItem data, AbsException exception) {
                // A failed request only closes the dialog; no message is shown to the user.
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    /**
     * 查阅消息详情
     */
    private void showTraceLessDetailsView(final View view, final RecMessageItem orgMsgItem, FileMsgEntity msgInfo) {
        // Nothing happens if the activity layout has no details view.
        View detailsView = manager.mActivity.findViewById(R.id.message_traceless);
        if(detailsView != null){
            final SubsamplingScaleImageView photo = (SubsamplingScaleImageView) detailsView.findViewById(R.id.message_traceless_photo);
            photo.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            photo.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_FIXED);
            photo.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener(){
                @Override
                public void onReady() {
                    //原始图片宽高
                    int sourceWidth = photo.getSWidth();
                    int sourceHeight = photo.getSHeight();
                    int viewWidth = photo.getWidth();
                    int viewHeight = photo.getHeight();
                    PointF pointF = photo.getCenter();
                    // Fits the image width to the view and anchors it at the source origin. The
                    // other scales are multiples of that fit scale: with a 1080 px view and a 2160
                    // px image, the fit is 0.5, double-tap in is 1.0, double-tap out is 0.5, the
                    // maximum is 2.0 and the minimum is 0.25.
                    photo.setScaleAndCenter(viewWidth * 1.0f / sourceWidth, new PointF(0, 0));
                    photo.setDoubleTapZoomScaleOut(viewWidth * DOUBLE_TAP_ZOOM_OUT_SCALE / sourceWidth);
                    photo.setDoubleTapZoomScaleIn(viewWidth * DOUBEL_TAP_ZOOM_IN_SCALE / sourceWidth);
                    photo.setMaxScale(viewWidth * MAX_SCALE / sourceWidth);
                    photo.setMinScale(viewWidth * MIN_SCALE / sourceWidth);
                }

                @Override
                public void onImageLoaded() {

                }

                @Override
                public void onPreviewLoadError(Exception error) {

                }

                @Override
                public void onImageLoadError(Exception error) {

                }

                @Override
                public void onTileLoadError(Exception error) {

                }
            });
            final TextView content = (TextView) detailsView.findViewById(R.id.message_traceless_content);
            final View contentParent = detailsView.findViewById(R.id.message_traceless_content_parent);

            // The hint popup appears only while this feature is still new; it is then marked as
            // used and hidden after one second.
            if(AppPrefs.isNewFeature("chat_popup_traceless")){
                AppPrefs.useNewFeature("chat_popup_traceless");
                final View popup = detailsView.findViewById(R.id.message_traceless_popup);
                popup.setVisibility(View.VISIBLE);
                popup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.setVisibility(View.GONE);
                    }
                },1000);
            }

            final TextView time = (TextView) detailsView.findViewById(R.id.message_traceless_time);
            TextView tips = (TextView) detailsView.findViewById(R.id.message_traceless_tips);

            if(orgMsgItem.isLeftShow()){ //左侧消息真正销毁
                time.setVisibility(View.VISIBLE);
                tips.setVisibility(View.VISIBLE);
                time.setText(msgInfo.effectiveDuration + "s");

                TimerUtils timer;
                // The countdown TimerUtils is kept as the details view's own tag, so hiding the
                // view can cancel it and a later opening reuses it.
                Object tag = detailsView.getTag();
                if(tag != null){
                    timer = (TimerUtils) tag;
                }else{
                    timer = new TimerUtils();
                    detailsView.setTag(timer);
                }
                // effectiveDuration is in seconds, so 10 gives a 10000 ms timer. Each tick
                // rewrites the label, and the end of the countdown hides the view, which for these
                // items also deletes the message.
                timer.startTimer(msgInfo.effectiveDuration * 1000,new TimerUtils.TimerListener() {
                    @Override
                    public void timeOnTick(long ticks) {
                        time.setText(ticks + "s");
                    }

                    @Override
                    public void timeOnFinish() {
                        hideTraceLessDetailsView(view, orgMsgItem);
                    }
                });
            }else{//右侧消息不会真正销毁
                time.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            }



            // Type 2 shows text with expressions and highlighted task text on a light background,
            // and types 8 and 4 show the file image on black. Any other type leaves the content
            // and photo views as they were and only makes the details view visible.
            if(msgInfo.msgType == 2){
                detailsView.setBackgroundColor(manager.mActivity.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
                contentParent.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                // The lazy pattern turns each bracketed token without spaces, such as [smile],
                // into one expression.
                SpannableString spannableString = ExpressionUtil.getExpressionString(manager.mActivity, msgInfo.content,"\\[\\S*?\\]");
                ActivityUtils.makeHigthLightTaskText(manager.mActivity, content, spannableString, ActivityUtils.TASK_MATCHERS, null, R.color.keyword_nor_fc8);
            }else if(msgInfo.msgType == 8 || msgInfo.msgType == 4){
                detailsView.setBackgroundColor(manager.mActivity.getResources().getColor(com.melvenix.lib.R.color.black));
                contentParent.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);

                // Glide loads the big rendition. Once it is ready, the file in Glide's disk cache
                // is passed to the scale view by path; if the cache has no entry, the placeholder
                // is shown instead.
                final String url = ImageLoaderUtils.getDocumentPicUrl(msgInfo.fileId,"big");
                ImageLoaderUtils.displayImage(manager.mActivity, url, R.drawable.no_photo, new ImageLoaderUtils.ILoadProgressListener() {
                    @Override
                    public void onConnecting() {
                    }

                    @Override
                    public void onDownloading(long cur, long total) {
                    }

                    @Override
                    public void progress(int progress) {
                    }

                    @Override
                    public void onDownloaded() {
                    }

                    @Override
                    public void onDelivered() {
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(GlideImageLoader.findInDiskCache(manager.mActivity,url) != null){
                            String path = GlideImageLoader.findInDiskCache(manager.mActivity,url).getAbsolutePath();
                            ImageSource imageSource = ImageSource.uri(path);
                            photo.setImage(imageSource);
                        }else{
                            photo.setImage(ImageSource.resource(R.drawable.no_photo));
                        }
                    }
                });
            }
            detailsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multipliers applied to the fit-to-width scale computed in onReady.
     */
    final float MAX_SCALE = 4.0f;
    final float MIN_SCALE = 0.5f;
    final float DOUBLE_TAP_ZOOM_OUT_SCALE = 1.0f;
    final float DOUBEL_TAP_ZOOM_IN_SCALE = 2.0f;

    private void hideTraceLessDetailsView(final View view, final RecMessageItem item) {
        final View detailsView = manager.mActivity.findViewById(R.id.message_traceless);
        // Does nothing if the view is already hidden, so a release that comes after the countdown
        // has hidden it has no further effect.
        if(detailsView != null && detailsView.getVisibility() == View.VISIBLE){
            detailsView.setVisibility(View.GONE);
            //回收图片
            final SubsamplingScaleImageView photo = (SubsamplingScaleImageView) detailsView.findViewById(R.id.message_traceless_photo);
            // Replaces the image with a plain color resource so the viewed picture does not stay
            // loaded in the scale view.
            photo.setImage(ImageSource.resource(com.melvenix.lib.R.color.black));

            Object tag = detailsView.getTag();
            if(tag != null){
                TimerUtils timer = (TimerUtils) tag;
                timer.cancelTimer();
            }
            if(item.isLeftShow()){ //左侧消息真正销毁
                // The bubble stays disabled through the 500 ms delay and the slide-out, and is
                // enabled again just before ChatActivity removes the message; in any other
                // activity the message is kept.
                view.setEnabled(false);
                detailsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //右滑动画
                        AnimationUtil.runTranslateAnimation(view, 0, view.getWidth(), 0, 0, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.setEnabled(true);
                                //删除消息
                                if(manager.mActivity instanceof ChatActivity){
                                    ((ChatActivity)manager.mActivity).deleteTracelessMsg(item);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                },500);
            }
        }
    }
}
