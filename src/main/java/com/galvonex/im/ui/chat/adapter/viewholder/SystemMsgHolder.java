/*
 * Renders a system notice row made of text, an optional logo, an optional group-rename prompt and
 * coloured, clickable keyword highlighting. On every bind, bindData sets the text and resets the
 * font size and icon to their defaults. Logo, colour, size override and highlighting are applied
 * only when paramJson is present. Taps on the rename prompt or on a highlighted keyword reach the
 * callback only when one is set.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.SystemMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.SystemMsgListener;

public class SystemMsgHolder extends ContentHolder {

    public TextView tvSystemMsg;
    public ImageView icon;// 不带链接的系统消息logo

    public View setNameView;

    private SystemMsgListener.SystemMsgCallBack callBack;
    private Activity activity;

    public SystemMsgHolder(Activity activity, View v, SystemMsgListener.SystemMsgCallBack callBack) {
        super(v);
        this.activity = activity;
        this.callBack = callBack;
        icon = (ImageView) v.findViewById(R.id.chatting_msg_item_system_icon);
        tvSystemMsg = (TextView) v.findViewById(R.id.chatting_msg_item_tv_systemmsg);
        setNameView = v.findViewById(R.id.layout_setname);
    }

    public void bindData(final SystemMsgEntity systemMsgEntity, int position, ReferenceData data){

        // A null entity leaves every view unchanged.
        if(systemMsgEntity == null){
            return;
        }
        tvSystemMsg.setText(systemMsgEntity.content);
        // The rename prompt appears only on the first row (position 0), and only when data marks
        // the conversation as newly created; otherwise it is hidden.
        if (null != data && data.isCreate && position  == 0){
            setNameView.setVisibility(View.VISIBLE);
            setNameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(callBack!=null){
                        callBack.resetGroupName(v);
                    }
                    // The prompt hides itself after the callback runs, so it can be tapped once
                    // per bind.
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            setNameView.setVisibility(View.GONE);
        }
        // 文字大小恢复至未设置之前
        tvSystemMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs8));
        // 默认没有icon
        icon.setVisibility(View.GONE);
        if (systemMsgEntity.paramJson != null) {
            if (!VerifyTools.isEmpty(systemMsgEntity.logo)) {
                // 有icon，显示
                icon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(activity, systemMsgEntity.logo, icon, 0);
            }

            // Colour choice: a blank value uses a fixed default, and any other value is parsed. A
            // string Color.parseColor rejects, such as "#12", throws and falls back to the
            // resource colour.
            int color;
            try {
                if (StringUtils.isStickBlank(systemMsgEntity.color)) {
                    color = Color.parseColor("#f35959");
                } else {
                    color = Color.parseColor(systemMsgEntity.color);
                }
            } catch (Exception e) {
                color = tvSystemMsg.getContext().getResources().getColor(R.color.caution_fc4);
            }

            // The larger font applies only when the content contains the red-packet string
            // resource and msgType is 0; the default size set above covers every other case.
            if (systemMsgEntity.content.contains(activity.getString(R.string.multexpression_item_redpaper)) && systemMsgEntity.msgType == 0) {
                // 红包字体特殊处理
                tvSystemMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs5));
            }

            // The keyword is highlighted in the chosen colour, and a tap passes the whole entity
            // to the callback rather than the tapped text.
            ActivityUtils.makeHigthLightTaskTextWithColorInt(tvSystemMsg,
                    systemMsgEntity.content, systemMsgEntity.keyword,
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {

                        @Override
                        public void onClick(String text) {
                            if(callBack!=null){
                                callBack.highLightClick(systemMsgEntity);
                            }
                        }
                    }, color, false);
        }
    }
}
