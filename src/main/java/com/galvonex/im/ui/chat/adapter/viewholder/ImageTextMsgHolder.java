/*
 * Binds a news-style message that shows the first attachment's title, picture, date and text, and
 * for model 4 also a row of buttons. A message without paramJson shows an unknown-type text
 * instead, and one without attachments is cleared. Clicks on the card or on a URL button open a
 * light app through the callback. Event buttons instead build a type-9 message and hand it to the
 * callback to send.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.utils.TouchUtils;
import com.galvonex.utils.YZJLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageTextMsgHolder extends ContentHolder {
    /**
     * Root view that carries the entity as its tag and the long-click listener from ReferenceData.
     */
    public View layout;

    public View singleNewsView;
    public TextView singleNewsTitle;
    public TextView singleNewsDatetime;
    public ImageView singleNewsImg;
    public TextView singleNewsContent;
    public View singleNewsBtnView;
    /**
     * Container for the model 4 buttons and their dividers, filled at bind time. singleNewsBtnView
     * is shown only when buttons were added to it.
     */
    public LinearLayout singleNewsAllBtnView;

    private Activity activity;
    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public ImageTextMsgHolder(Activity act, View convertView, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(convertView);
        this.callBack = callBack;
        this.activity = act;
        singleNewsView = convertView.findViewById(R.id.single_news_view);
        singleNewsTitle = (TextView) convertView
                .findViewById(R.id.single_news_title);
        singleNewsDatetime = (TextView) convertView
                .findViewById(R.id.single_news_datetime);
        singleNewsImg = (ImageView) convertView
                .findViewById(R.id.single_news_img);
        singleNewsContent = (TextView) convertView
                .findViewById(R.id.single_news_content);

        singleNewsBtnView = convertView.findViewById(R.id.single_news_btn_view);
        singleNewsAllBtnView = (LinearLayout) convertView
                .findViewById(R.id.single_news_all_btn_view);

        layout = convertView.findViewById(R.id.layout);
    }

    public void bindData(final ImageTextMsgEntity imageTextMsgEntity, final ReferenceData data) {
        if (imageTextMsgEntity != null) {
            layout.setTag(imageTextMsgEntity);
            // data must not be null, because its long-click listener is read before any other
            // check.
            layout.setOnLongClickListener(data.mLongClickListene);

            singleNewsView.setVisibility(View.VISIBLE);
            // The divider and the buttons of an earlier message are removed; model 4 adds its own.
            singleNewsBtnView.setVisibility(View.GONE);
            singleNewsAllBtnView.removeAllViews();
            if (imageTextMsgEntity.paramJson == null) {
                // Both title and content show the unknown-type string built from the raw content.
                singleNewsTitle.setText(activity.getString(R.string.chat_message_type_unkonw, imageTextMsgEntity.content));
                singleNewsContent.setText(activity.getString(R.string.chat_message_type_unkonw, imageTextMsgEntity.content));
                singleNewsImg.setVisibility(View.GONE);
                singleNewsDatetime.setVisibility(View.GONE);
            } else {
                // Image and date views are shown first, then hidden again by whichever later check
                // finds nothing to put in them.
                singleNewsImg.setVisibility(View.VISIBLE);
                singleNewsDatetime.setVisibility(View.VISIBLE);
                if (imageTextMsgEntity.attaches == null
                        || imageTextMsgEntity.attaches.size() < 1) {
                    // With no attachments, binding stops here: the image and date views are
                    // hidden and the texts are cleared.
                    singleNewsTitle.setText("");
                    singleNewsContent.setText("");
                    singleNewsImg.setVisibility(View.GONE);
                    singleNewsDatetime.setVisibility(View.GONE);
                    return;

                }
                try {
                    ImageUitls.ImageStatus status;
                    // Model 1 is text only, so, like a blank picUrl, it hides the picture.
                    // Otherwise the first attachment is marked as a news image and loaded with the
                    // news placeholder. A failure here is logged and binding goes on.
                    boolean isOnlyText = false;
                    status = ImageUitls.ImageStatus.NEWS;
                    isOnlyText = imageTextMsgEntity.model == 1;
                    if (StringUtils.isBlank(imageTextMsgEntity.attaches.get(0).picUrl)
                            || isOnlyText) {
                        singleNewsImg.setVisibility(View.GONE);
                    } else {
                        imageTextMsgEntity.attaches.get(0).imageStatus = status;
                        ImageLoaderUtils.displayImage(activity, imageTextMsgEntity.attaches.get(0).imageUrl, singleNewsImg, R.drawable.common_img_place_news);
                    }
                } catch (Exception e) {
                    YZJLog.e(e.getMessage());
                }
                singleNewsTitle.setText(imageTextMsgEntity.attaches.get(0).title);
                if (TextUtils.isEmpty(imageTextMsgEntity.attaches.get(0).date))
                    singleNewsDatetime.setVisibility(View.GONE);
                else {
                    singleNewsDatetime.setVisibility(View.VISIBLE);
                    try {
                        // The date is parsed and formatted with the same pattern, which normalises
                        // a valid value. A date that cannot be parsed is shown as given.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date date = simpleDateFormat.parse(imageTextMsgEntity.attaches
                                .get(0).date);
                        String time = simpleDateFormat.format(date);
                        singleNewsDatetime.setText(time);
                    } catch (Exception e) {
                        singleNewsDatetime
                                .setText(imageTextMsgEntity.attaches.get(0).date);
                    }

                }

                singleNewsContent.setText(imageTextMsgEntity.attaches.get(0).text);
                singleNewsView.setOnTouchListener(TouchUtils.onTouchListener);

                // The card opens the first attachment's url and appid. The handler checks the
                // attachments again at click time.
                singleNewsView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callBack != null && imageTextMsgEntity.attaches != null && imageTextMsgEntity.attaches.size() > 0) {
                            callBack.clickToLightApp(imageTextMsgEntity.attaches.get(0).url,
                                    imageTextMsgEntity.attaches.get(0).appid, imageTextMsgEntity);
                        }
                    }
                });

                // Only model 4 gets buttons, and they all come from the first attachment.
                if (imageTextMsgEntity.model == 4) {
                    List<ModelButton> btnList = imageTextMsgEntity.attaches.get(0).buttons;
                    singleNewsAllBtnView.removeAllViews();
                    if (btnList != null && !btnList.isEmpty()) {
                        boolean isFirst = true;
                        for (final ModelButton btn : btnList) {
                            // A divider 1 px wide and full height goes before every button except
                            // the first, so three buttons get two dividers.
                            if (!isFirst) {
                                View divView = new View(activity);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        1, LinearLayout.LayoutParams.MATCH_PARENT);
                                divView.setBackgroundResource(R.drawable.dm_img_public_div_normal);
                                singleNewsAllBtnView.addView(divView, lp);
                            }
                            TextView tv = new TextView(activity);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Weight 1 on each button splits the row's width equally among them.
                            lp.weight = 1;
                            tv.setLayoutParams(lp);
                            tv.setGravity(Gravity.CENTER);
                            tv.setText(btn.getTitle());
                            tv.setTextColor(activity.getResources().getColor(
                                    R.color.list_item_dept));
                            // An event takes precedence over a URL. A button with neither gets no
                            // click listener but is still added to the row.
                            if (!StringUtils.isBlank(btn.getEvent())) {
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (callBack != null) {
                                            // The event message has type 9, the button title as
                                            // content, and the event in a quoted param: an event
                                            // "abc" gives {'eventKey':'click','eventData':'abc'}.
                                            // groupId and toUserId come from the ReferenceData of
                                            // this bind.
                                            SendMessageItem item = new SendMessageItem();
                                            item.groupId = data.groupId;
                                            item.toUserId = data.userId;
                                            item.msgType = 9;
                                            item.content = btn.getTitle();
                                            String paras = String
                                                    .format("{'eventKey':'click','eventData':'%s'}",
                                                            btn.getEvent());
                                            item.param = paras;
                                            callBack.clickToSendEventMsg(item);
                                        }
                                    }
                                });
                            } else if (!StringUtils.isBlank(btn.getUrl())) {
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (callBack != null) {
                                            // The light app is titled with the attachment's title,
                                            // or with the button's own title when that is empty.
                                            String title = null;
                                            if (TextUtils.isEmpty(imageTextMsgEntity.attaches
                                                    .get(0).title)) {
                                                title = btn.getTitle();
                                            } else {
                                                title = imageTextMsgEntity.attaches
                                                        .get(0).title;
                                            }
                                            callBack.clickToLightApp(btn.getUrl(), title,
                                                    btn.getAppid(), imageTextMsgEntity);
                                        }
                                    }
                                });
                            }

                            tv.setOnTouchListener(TouchUtils.onTouchListener);
                            singleNewsAllBtnView.addView(tv);
                            isFirst = false;
                        }

                        // The button container gets the same tag and long-click listener as
                        // layout, so a long press on the buttons reaches the same handler with the
                        // same entity.
                        singleNewsAllBtnView.setTag(imageTextMsgEntity);
                        singleNewsAllBtnView
                                .setOnLongClickListener(data.mLongClickListene);

                        // The button area appears only when at least one button was added.
                        singleNewsBtnView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

}
