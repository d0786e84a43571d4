/*
 * Fills an app-share chat bubble from an AppShareMsgEntity. The constructor looks up every child
 * view once. bindData then sets the title and source text and stores the entity as the share
 * view's tag for the click callback. It also switches between two layouts inside the same item:
 * customStyle 1 shows a small icon with primary and secondary text, and any other value shows the
 * large icon with a single content line.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.galvonex.im.entity.AppShareMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.AppShareMsgListener;

public class AppShareMsgHolder extends ContentHolder {
    private AppShareMsgListener.AppShareMsgCallBack callBack;
    private Activity activity;
    private View shareView;
    private ImageView shareIcon;
    private TextView tvFrom;
    private ImageView logo;

    private TextView shareTitle;
    private TextView shareContent;

    private TextView primaryContent;
    private ImageView smallShareIcon;
    private TextView secondaryContent;

    public AppShareMsgHolder(Activity activity, View itemView, AppShareMsgListener.AppShareMsgCallBack callBack) {
        super(itemView);
        this.callBack = callBack;
        this.activity = activity;
        shareView = itemView.findViewById(R.id.chatcontent_share_app);
        shareIcon = itemView.findViewById(R.id.share_app_img);
        shareTitle = itemView.findViewById(R.id.share_title);
        shareContent = itemView.findViewById(R.id.share_content);
        tvFrom = itemView.findViewById(R.id.chatting_share_footer_text);
        logo =  itemView.findViewById(R.id.chatting_share_footer_logo);
        smallShareIcon = itemView.findViewById(R.id.smallIcon);
        primaryContent = itemView.findViewById(R.id.primaryContent);
        secondaryContent = itemView.findViewById(R.id.secondaryContent);
    }

    public void bindData(AppShareMsgEntity baseMsgEntitiy) {
        // With a null entity or a null paramJson the method returns without touching any view, so
        // the row keeps whatever it showed before.
        if(baseMsgEntitiy != null && baseMsgEntitiy.paramJson != null) {
            shareView.setVisibility(View.VISIBLE);

            shareTitle.setText(baseMsgEntitiy.title);
            if (!StringUtils.isBlank(baseMsgEntitiy.appName)){
                // When appName is blank the source text is set to empty, so a reused row does not
                // keep an earlier name.
                tvFrom.setText("" + baseMsgEntitiy.appName);
            }else {
                tvFrom.setText("");
            }
            // When tapped, the click listener reads the entity back from this tag and passes it to
            // the callback; with a null callback the tap does nothing.
            shareView.setTag(baseMsgEntitiy);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack!=null) {
                        AppShareMsgEntity entity = (AppShareMsgEntity) v.getTag();
                        callBack.onClick(entity);
                    }
                }
            });

            // Each branch sets the visibility of all five content views, so a row reused across
            // the two styles never shows views from the other style.
            if (baseMsgEntitiy.customStyle == 1){ // 新样式
                smallShareIcon.setVisibility(View.VISIBLE);
                primaryContent.setVisibility(View.VISIBLE);
                secondaryContent.setVisibility(View.VISIBLE);

                shareContent.setVisibility(View.GONE);
                shareIcon.setVisibility(View.GONE);

                // Null or empty strings become an empty string, which clears text left by a
                // previous message; the secondary line reuses the content field that the other
                // style shows in shareContent.
                primaryContent.setText(TextUtils.isEmpty(baseMsgEntitiy.primaryContent) ? "" : baseMsgEntitiy.primaryContent);
                secondaryContent.setText(TextUtils.isEmpty(baseMsgEntitiy.content) ? "" : baseMsgEntitiy.content);
                //  加载小图icon
                ImageLoaderUtils.displayShareIcon(activity, R.drawable.common_img_place_pic, baseMsgEntitiy.thumbUrl, smallShareIcon);
            }else {
                smallShareIcon.setVisibility(View.GONE);
                primaryContent.setVisibility(View.GONE);
                secondaryContent.setVisibility(View.GONE);

                shareContent.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);

                shareContent.setText(TextUtils.isEmpty(baseMsgEntitiy.content) ? "" : baseMsgEntitiy.content);

                // 打赏支持动图展示
                if (TextUtils.equals(baseMsgEntitiy.lightAppId , "10137") && baseMsgEntitiy.title.contains(activity.getString(R.string.reward_im))) {
                    ImageLoaderUtils.displayGif(activity, R.drawable.reward_gif, shareIcon, R.drawable.common_img_place_pic);
                } else {
                    ImageLoaderUtils.displayShareIcon(activity, R.drawable.common_img_place_pic, baseMsgEntitiy.thumbUrl, shareIcon);
                }
            }
        }
    }
}
