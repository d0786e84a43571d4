/*
 * EditText used for the chat input, with only the two standard constructors and no added
 * behaviour.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 直播聊天输入框
 */
public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
