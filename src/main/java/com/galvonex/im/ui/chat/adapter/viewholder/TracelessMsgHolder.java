/*
 * Binds a burn-after-reading message image and forwards every raw touch on it to the callback,
 * along with the entity read back from the view's tag at touch time. The callback's boolean
 * decides whether the touch is consumed.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;
import com.galvonex.im.entity.TracelessMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.TracelessMsgListener;

public class TracelessMsgHolder extends ContentHolder {

    private ImageView tracelessView;
    private TracelessMsgListener.TracelessMsgCallBack callBack;

    public TracelessMsgHolder(Activity activity, View v, TracelessMsgListener.TracelessMsgCallBack callBack) {
        super(v);
        this.callBack = callBack;
        tracelessView = (ImageView) v.findViewById(R.id.chatting_msg_item_traceless);
    }

    public void bindData(TracelessMsgEntity tracelessMsgEntity){

        // A null entity leaves the view's tag and touch listener unchanged.
        if(tracelessMsgEntity == null){
            return;
        }
        tracelessView.setTag(tracelessMsgEntity);
        //阅后即焚监听
        tracelessView.setOnTouchListener(new View.OnTouchListener() {
            // 阅后即焚消息点击事件处理
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With no callback, the touch is reported as not consumed and passes on to other
                // handlers.
                boolean flag = false;
                if(callBack!=null){
                    TracelessMsgEntity tracelessMsgEntity = (TracelessMsgEntity) view.getTag();
                    flag = callBack.onTouch(view, motionEvent, tracelessMsgEntity);
                }
                return flag;
            }
        });
    }
}
