/*
 * Binds a plain text chat message, optionally headed by a forwarding banner or a reply quote.
 * Mentions, task keywords, URLs and phone numbers in the body become tappable spans. bindData
 * parses the entity's params first and then picks the header: a non-empty forwardPersonName takes
 * priority over a reply, and a message that is neither gets no header. For replies, the displayed
 * body is replaced by getMsgContentForShowing before the spannable is built. The reply quote and
 * the jump icon share one listener, which reads the reply id from the view tag.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.utils.TouchUtils;

public class TextMsgHolder extends ContentHolder {

    private TextView tvContent;
    private TextView  tvReplyTitle;
    private ImageView iconJump;
    private View replyLine;

    private View layout;       //消息item根节点
    //转发消息新增控件
    private View textMsgHeader;
    private TextView forwardPerson;
    private TextView forwardGroup;
    private TextView forwardTime;

    private TextMsgListener.TextMsgCallBack callBack;
    private Activity activity;

    public TextMsgHolder(Activity activity, View v, TextMsgListener.TextMsgCallBack callBack) {
        super(v);
        tvContent = (TextView) v.findViewById(R.id.chatting_msg_item_tv_content);
        tvReplyTitle = (TextView) v.findViewById(R.id.chatting_msg_item_tv_reply);
        iconJump = (ImageView) v.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLine = v.findViewById(R.id.chatting_msg_item_reply_line);
        layout = v.findViewById(R.id.text_msg_layout);

        textMsgHeader = v.findViewById(R.id.text_msg_header);
        forwardPerson = (TextView) v.findViewById(R.id.forward_person);
        forwardGroup = (TextView) v.findViewById(R.id.forward_group_name);
        forwardTime = (TextView) v.findViewById(R.id.forward_time);

        this.callBack = callBack;
        this.activity = activity;
    }

    public void bindData(final TextMsgEntity textMsgEntity, ReferenceData data){
        // The raw content is captured before parsing; only the reply branch replaces it, so
        // forwarded and plain messages show it unchanged.
        String content = textMsgEntity.content;
        // Runs before the header checks below, which read the entity's forward and reply fields.
        textMsgEntity.parseParam();
        if (!TextUtils.isEmpty(textMsgEntity.forwardPersonName)){
            textMsgHeader.setVisibility(View.VISIBLE);
            forwardPerson.setVisibility(View.VISIBLE);
            forwardGroup.setVisibility(View.VISIBLE);
            forwardTime.setVisibility(View.VISIBLE);
            tvReplyTitle.setVisibility(View.GONE);
            iconJump.setVisibility(View.GONE);
            // The reply line is also shown for forwarded messages, as a separator under the
            // banner.
            replyLine.setVisibility(View.VISIBLE);

            forwardPerson.setText(TextUtils.isEmpty(textMsgEntity.forwardPersonName) ? "" : textMsgEntity.forwardPersonName);
            forwardTime.setText(TextUtils.isEmpty(textMsgEntity.forwardSendTime) ? "" : textMsgEntity.forwardSendTime);
            forwardGroup.setText(TextUtils.isEmpty(textMsgEntity.forwardGroupName) ? "" : textMsgEntity.forwardGroupName);
        } else if (textMsgEntity.isReplyMsg()) {
            textMsgHeader.setVisibility(View.VISIBLE);
            tvReplyTitle.setVisibility(View.VISIBLE);
            iconJump.setVisibility(View.VISIBLE);
            replyLine.setVisibility(View.VISIBLE);
            forwardPerson.setVisibility(View.GONE);
            forwardGroup.setVisibility(View.GONE);
            forwardTime.setVisibility(View.GONE);
            // Both views carry the reply id as their tag, and the shared listener reads it from
            // there.
            tvReplyTitle.setTag(textMsgEntity.replyMsgId);
            iconJump.setTag(textMsgEntity.replyMsgId);
            tvReplyTitle.setOnTouchListener(TouchUtils.onTouchListener);
            iconJump.setOnTouchListener(TouchUtils.onTouchListener);
            tvReplyTitle.setOnClickListener(listener);
            iconJump.setOnClickListener(listener);

            content = textMsgEntity.getMsgContentForShowing();
            // The quoted text goes through the same bracketed-token pattern as the body.
            SpannableString replySpannable = ExpressionUtil.getExpressionString(MelvenixApplication.getContext(), textMsgEntity.getMsgReplyForShowing(), "\\[\\S*?\\]");
            tvReplyTitle.setText(replySpannable);
        } else {
            textMsgHeader.setVisibility(View.GONE);
            tvReplyTitle.setVisibility(View.GONE);
            iconJump.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
        }

        SpannableString spannableString = ExpressionUtil.getExpressionString(MelvenixApplication.getContext(), content, "\\[\\S*?\\]");
        // The highlight colour depends on which side the message is shown on.
        int keywordColor = textMsgEntity.isLeftShow() ? R.color.keyword_task_left : R.color.keyword_tasK_me;
        // data must be non-null here, because its long-click listener is read without a check.
        tvContent.setOnLongClickListener(data.mLongClickListene);
        // The four listeners are, in order: mention text, task keyword (passes the whole entity),
        // URL text and phone number text. Each one reaches the callback only when a callback is
        // set.
        ActivityUtils.makeHigthLightTaskText(activity, tvContent,
                spannableString,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(final String text) {
                        if(callBack!=null){
                            callBack.highlightedMentionClick(text);
                        }
                    }
                }, ActivityUtils.TASK_MATCHERS,
                new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(final String text) {
                        if(callBack!=null){
                            callBack.highlightedTaskKeywordClick(textMsgEntity);
                        }
                    }
                }, keywordColor, true, new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(String text) {
                        if (callBack!=null){
                            callBack.highLightedUrlClick(text,null);
                        }
                    }
                }, new HightLightTaskClickSpan.HightLightTaskClickListener(){

                    @Override
                    public void onClick(String text) {
                        if(callBack!=null){
                            callBack.highlightedPhoneClick(text);
                        }
                    }
                });
        // Stores the bound entity on the content view, replacing any earlier one.
        tvContent.setTag(textMsgEntity);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String replyMsgId = (String) v.getTag();
            // The second argument is true when the tap came from the reply title and false when it
            // came from the jump icon.
            callBack.jumpToReplyMsg(replyMsgId,v.getId() == R.id.chatting_msg_item_tv_reply);
        }
    };
}
