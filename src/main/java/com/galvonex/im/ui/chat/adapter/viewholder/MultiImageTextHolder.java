/*
 * Renders a multi-article news message. The first attachment fills the top view with its image and
 * title, and each further attachment is inflated from chatting_msg_news_item into one vertical
 * container below it. Each article view carries its attachment index in the multi_msg_attach_index
 * tag. Clicks call clickToLightApp with that attachment's url and appid plus the whole entity.
 * Long presses go to the listener from ReferenceData. bindData clears the added views first, so
 * rebinding a recycled holder does not stack articles from an earlier message.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.ImageTextMsgAttach;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.utils.TouchUtils;
import com.galvonex.utils.YZJLog;

public class MultiImageTextHolder extends ContentHolder {

    public LinearLayout multiNewsAddView;

    public TextView multiNewsTopTitle;

    public ImageView multiNewsTopImg;

    public View multiNewsView;
    public View layout;
    private Activity activity;
    public View multiNewsTopView;
    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public MultiImageTextHolder(Activity activity, View imageTextViewHolder, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(imageTextViewHolder);
        this.callBack = callBack;
        this.activity = activity;

        multiNewsView = imageTextViewHolder.findViewById(R.id.multi_news_view);
        multiNewsTopView = imageTextViewHolder.findViewById(R.id.multi_news_topview);
        multiNewsTopImg =  (ImageView) imageTextViewHolder.findViewById(R.id.multi_news_top_img);
        multiNewsTopTitle =  (TextView)imageTextViewHolder.findViewById(R.id.multi_news_top_title);
        multiNewsAddView =  (LinearLayout)imageTextViewHolder.findViewById(R.id.multi_news_add_view);
        layout = imageTextViewHolder.findViewById(R.id.layout);
    }

    /**
     * data must be non-null, because its long-click listener is read without a check.
     */
    public void bindData(final ImageTextMsgEntity imageTextMsgEntity, ReferenceData data) {
        if (imageTextMsgEntity == null) {
            return;
        }

        multiNewsView.setOnLongClickListener(data.mLongClickListene);
        multiNewsView.setTag(imageTextMsgEntity);

        // Removes the article views of the previous bind before new ones are added.
        multiNewsAddView.removeAllViews();
        multiNewsTopView.setVisibility(View.VISIBLE);
        int attachSize = imageTextMsgEntity.attaches != null ? imageTextMsgEntity.attaches.size() : 0;
        // Same test as attachSize > 1. The top image, title and click listener are set only when
        // there are at least two attachments.
        if (imageTextMsgEntity.attaches != null && imageTextMsgEntity.attaches.size() > 1) {
            ImageTextMsgAttach messageAttach = imageTextMsgEntity.attaches.get(0);
            try {
                ImageUitls.ImageStatus imgstatus = ImageUitls.ImageStatus.NEWS;
                // The attachment is marked NEWS and its imageUrl is loaded only when picUrl is not
                // blank, with the news placeholder shown meanwhile.
                if (!StringUtils.isBlank(messageAttach.picUrl)) {
                    messageAttach.imageStatus = imgstatus;
                    ImageLoaderUtils.displayImage(activity, messageAttach.imageUrl, multiNewsTopImg, R.drawable.common_img_place_news);
                }
            } catch (Exception e) {
                YZJLog.e(e.getMessage());
            }
            multiNewsTopTitle.setText(messageAttach.title);

            // The top view always stands for attachment index 0.
            multiNewsTopView.setTag(R.id.multi_msg_attach_index, 0);
            multiNewsTopView.setOnTouchListener(TouchUtils.onTouchListener);
            multiNewsTopView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.clickToLightApp(imageTextMsgEntity.attaches.get(0).url, imageTextMsgEntity.attaches.get(0).appid, imageTextMsgEntity);
                    }
                }
            });
        }
        //创建一个父容器
        if (attachSize >= 2) {
            LinearLayout parentLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentLayout.setLayoutParams(parentParams);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            // numberCount counts attachments from 1, and the first is skipped because it is
            // already in the top view. With three attachments, the first only raises the count to
            // 2, the second is tagged index 1 and the third index 2, and the count ends at 4.
            int numberCount = 1;
            for (final ImageTextMsgAttach messageAttach : imageTextMsgEntity.attaches) {
                if (numberCount == 1) {
                    numberCount++;
                    continue;
                }

                // Inflated with no root, so the item's own root layout params are dropped. addView
                // then gives it LinearLayout's default params.
                View multiItemView = LayoutInflater.from(activity).inflate(
                        R.layout.chatting_msg_news_item, null);

                //获取单条图文混图的不同属性显示
                ImageView iamgePic = (ImageView) multiItemView
                        .findViewById(R.id.msg_news_item_img);
                TextView textTitile = (TextView) multiItemView
                        .findViewById(R.id.msg_news_item_con);
                TextView textDatetime = (TextView) multiItemView
                        .findViewById(R.id.msg_news_item_datetime);

                try {
                    ImageUitls.ImageStatus imgstatus = ImageUitls.ImageStatus.NEWSITEM;

                    if (!StringUtils.isBlank(messageAttach.picUrl)) {
                        messageAttach.imageStatus = imgstatus;
                        ImageLoaderUtils.displayImage(activity, messageAttach.imageUrl, iamgePic, R.drawable.common_img_place_pic);

                    }
                } catch (Exception e) {
                    YZJLog.e(e.getMessage());
                }
                // Item rows show the attachment's text field, while the top view shows its title.
                textTitile.setText(messageAttach.text);
                multiItemView.setTag(R.id.multi_msg_attach_index, numberCount - 1);
                multiItemView.setOnTouchListener(TouchUtils.onTouchListener);
                multiItemView.setOnClickListener(new View.OnClickListener() {
                    //-------此处调用命令跳入应用的回调。
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // messageAttach is the final loop variable, so each row opens its own
                            // attachment's url and appid.
                            callBack.clickToLightApp(messageAttach.url, messageAttach.appid,imageTextMsgEntity);
                        }
                    }
                });

                // Rewritten on each pass, so after the loop the container's index tag holds the
                // last item's index.
                parentLayout.setTag(R.id.multi_msg_attach_index, numberCount - 1);
                parentLayout.setTag(imageTextMsgEntity);
                parentLayout.setOnLongClickListener(data.mLongClickListene);
                parentLayout.addView(multiItemView);
                numberCount += 1;
            }
            multiNewsAddView.addView(parentLayout);
        }
    }
}
