/*
 * Shows a text message that may carry action links beneath it. When attachments exist, the text
 * before the first newline becomes a title and the rest becomes the body. Otherwise the whole
 * content is the body and all link views are hidden. Each link view stores three tags: the
 * attachment value as its default tag, the appid under its own view id, and the whole entity under
 * view id plus one. The click callback can therefore read all three from the view alone. A
 * duplicate-click check runs before the callback.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;
import com.galvonex.im.entity.TextLinkMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.TextLinkMsgListener;

public class TextLinkMsgHolder extends ContentHolder {

    public TextView linkTitle;
    public TextView linkContent;
    public TextView tvLink1;
    public TextView tvLink2;
    public View linkView;
    public View linkDivider1;
    public View linkDivider;

    private TextLinkMsgListener.TextLinkMsgCallBack callBack;
    private Activity activity;

    public TextLinkMsgHolder(Activity activity, View v, TextLinkMsgListener.TextLinkMsgCallBack callBack) {
        super(v);
        this.activity = activity;
        this.callBack = callBack;
        linkView = v.findViewById(R.id.chatting_msg_item_linkview);
        linkTitle = (TextView) v.findViewById(R.id.chatting_msg_item_link_title);
        linkContent = (TextView) v.findViewById(R.id.chatting_msg_item_link_content);
        tvLink1 = (TextView) v.findViewById(R.id.chatting_msg_item_link_link1);
        linkDivider1 = v.findViewById(R.id.chatting_msg_item_link_divider_1);
        linkDivider = v.findViewById(R.id.chatting_msg_item_link_divider);
        tvLink2 = (TextView) v.findViewById(R.id.chatting_msg_item_link_link2);
    }

    public void bindData(TextLinkMsgEntity textLinkMsgEntity){

        if(textLinkMsgEntity == null || linkView == null ||textLinkMsgEntity == null){
            return;
        }
        linkView.setVisibility(View.VISIBLE);
        SpannableString sb;
        // At most two attachments are displayed; entries beyond index 1 are ignored.
        if(textLinkMsgEntity.msgAttaches!=null && textLinkMsgEntity.msgAttaches.size() != 0){//是否包含link的item

            String titleStr = "";//链接的标题
            String contentStr = textLinkMsgEntity.content;//链接的内容
            // indexOf must be greater than 0, so a leading newline produces no title and the whole
            // content stays as the body. For example, "Report\nDone" gives the title "Report" and
            // the body "Done".
            if (contentStr.indexOf("\n") > 0) {//内容是否包含换行符
                int enterLen = "\n".length();
                titleStr = contentStr.substring(0, contentStr.indexOf("\n"));
                // Guards the substring when the newline is the last character. For example,
                // "Report\n" gives the title "Report" and an empty body.
                if (contentStr.indexOf("\n") + enterLen < contentStr.length()) {
                    contentStr = contentStr.substring(contentStr.indexOf("\n") + enterLen, contentStr.length());
                }else{
                    contentStr = "";
                }
            }
            // The pattern matches bracketed runs that contain no whitespace, as in "[smile]".
            sb = ExpressionUtil.getExpressionString(activity, contentStr, "\\[\\S*?\\]");
            if(TextUtils.isEmpty(titleStr)){
                linkTitle.setVisibility(View.GONE);
            }else{
                linkTitle.setVisibility(View.VISIBLE);
                linkTitle.setText(titleStr);
            }
            linkContent.setVisibility(View.VISIBLE);
            linkContent.setText(sb);
            // With exactly one attachment, the second link and its divider are hidden; with two or
            // more, both links and both dividers are shown.
            if(textLinkMsgEntity.msgAttaches.size() == 1) {
                linkDivider1.setVisibility(View.VISIBLE);
                linkDivider.setVisibility(View.GONE);
                tvLink1.setVisibility(View.VISIBLE);
                tvLink2.setVisibility(View.GONE);
                tvLink1.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                tvLink1.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                // The appid is keyed by the view's own id and the entity by id plus one, so the
                // three tags on one view do not overwrite each other.
                tvLink1.setTag(tvLink1.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                tvLink1.setTag(tvLink1.getId() + 1, textLinkMsgEntity);// 存放整条消息实体
            }else{
                linkDivider1.setVisibility(View.VISIBLE);
                linkDivider.setVisibility(View.VISIBLE);
                tvLink1.setVisibility(View.VISIBLE);
                tvLink2.setVisibility(View.VISIBLE);
                tvLink1.setText(textLinkMsgEntity.msgAttaches.get(0).name);
                tvLink1.setTag(textLinkMsgEntity.msgAttaches.get(0).value);
                tvLink1.setTag(tvLink1.getId(), textLinkMsgEntity.msgAttaches.get(0).appid);
                tvLink1.setTag(tvLink1.getId() + 1, textLinkMsgEntity);// 存放整条消息实体
                tvLink2.setText(textLinkMsgEntity.msgAttaches.get(1).name);
                tvLink2.setTag(textLinkMsgEntity.msgAttaches.get(1).value);
                tvLink2.setTag(tvLink2.getId(), textLinkMsgEntity.msgAttaches.get(1).appid);
                tvLink2.setTag(tvLink2.getId() + 1, textLinkMsgEntity);// 存放整条消息实体
            }
            // Both links get the listener even when the second one is hidden.
            tvLink1.setOnClickListener(onLinkClickListener);
            tvLink2.setOnClickListener(onLinkClickListener);
        }else{//不包含link的textview
            // No attachments: the content is shown whole, without a title, and every link view and
            // divider is hidden.
            sb = ExpressionUtil.getExpressionString(activity, textLinkMsgEntity.content, "\\[\\S*?\\]");
            linkTitle.setVisibility(View.GONE);
            linkContent.setVisibility(View.VISIBLE);
            linkContent.setText(sb);
            linkDivider1.setVisibility(View.GONE);
            linkDivider.setVisibility(View.GONE);
            tvLink1.setVisibility(View.GONE);
            tvLink2.setVisibility(View.GONE);
        }
    }

    /**
     * 消息中url或组件点击监听
     */
    private View.OnClickListener onLinkClickListener = new View.OnClickListener() {

        // Rapid repeated taps are dropped by the duplicate-click check before they reach the
        // callback.
        @Override
        public void onClick(View v) {
            if (UIutils.isDuplicateClick()) {
                return;
            }

            if(callBack!=null){
                callBack.onClick(v);
            }
        }
    };
}
