/*
 * Shows a dialog whose image plays a frame animation while speech is being turned into text.
 * onCreate inflates the layout, gives the image the animation drawable as its background and
 * starts it. show logs each display through LogUtil, which prints only in debug mode.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.euterpelib.R;
import com.galvonex.euterpelib.utils.LogUtil;

/**
 * @description 语音转文字加载中的动画弹窗
 */
public class TranslateLoadingDlg extends Dialog {

    private ImageView ivTranslateAnim = null;
    private AnimationDrawable animTranslate = null;
    private Context mContext = null;

    public TranslateLoadingDlg(Context context) {
        super(context);
    }

    public TranslateLoadingDlg(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transalte);
        ivTranslateAnim = (ImageView) findViewById(R.id.iv_translate_anim);
        ivTranslateAnim.setBackgroundResource(R.drawable.anim_translating);
        // The cast holds only if the anim_translating resource inflates to an AnimationDrawable;
        // otherwise a ClassCastException is thrown here.
        animTranslate = (AnimationDrawable) ivTranslateAnim.getBackground();
        animTranslate.start();
    }

    @Override
    public void show() {
        super.show();
        LogUtil.Log("dlg show");
    }

    @Override
    public void hide() {
        super.hide();
    }
}
