/*
 * Shows a forwarding confirmation with up to four recipient avatars or a single image, a count
 * text and one or two buttons. setMyDialogRelay shows the dialog first, then fills the title, the
 * confirmation text, the avatars through initDialogView or the single image, and the buttons, and
 * stores the listeners last. The click handlers set up in initLayoutView read those listener
 * fields when a click happens. The left button always dismisses before notifying; the right one
 * dismisses only while isDismiss is true.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.List;

/**
 * 转发确认弹窗
 */
public class MyDialogRelay extends MyDialogBase {

    ImageView[] avatars;
    TextView confirm_content;
    protected View btnDiverView;
    protected TextView tvBtnLeft;
    protected TextView tvBtnRight;
    protected ProgressBar progressBar;
    /**
     * Read at click time, so replacing a listener later changes what a click does without
     * re-registering anything.
     */
    protected onBtnClickListener mLeftListener = null;
    protected onBtnClickListener mRightListener = null;
    /**
     * Defaults to true; setIsDismiss(false) keeps the dialog open after a right click.
     */
    protected boolean isDismiss = true;
    /**
     * Four slots, matching the cap of four used in initDialogView.
     */
    final int AVATARS_IDS[] = {R.id.message_item_iv_photo1, R.id.message_item_iv_photo2,
            R.id.message_item_iv_photo3, R.id.message_item_iv_photo4};
    private TextView warnText;
    public MyDialogRelay(Context context) {
        super(context);
    }

    public MyDialogRelay(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogRelay(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.mydialog_relay;
    }

    @Override
    public void initLayoutView() {
        tvTitle = (TextView) findViewById(R.id.mydialog_title);
        avatars = new ImageView[AVATARS_IDS.length];
        for (int i = 0; i < AVATARS_IDS.length; i++) {
            avatars[i] = (ImageView) findViewById(AVATARS_IDS[i]);
            // All avatars start hidden; only initDialogView or the single-image branch makes them
            // visible.
            avatars[i].setVisibility(View.GONE);
        }
        confirm_content = (TextView) findViewById(R.id.confirm_content);
        tvBtnLeft = (TextView) findViewById(R.id.mydialog_btn_left);
        btnDiverView = findViewById(R.id.mydialog_btn_diver);
        tvBtnRight = (TextView) findViewById(R.id.mydialog_btn_right);
        progressBar = (ProgressBar) findViewById(R.id.mydialog_progressBar);
        warnText= (TextView) findViewById(R.id.warn_content);
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mLeftListener != null)
                    mLeftListener.onBtnClick(v);
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismiss) {
                    dismiss();
                }
                if (mRightListener != null)
                    mRightListener.onBtnClick(v);
            }
        });

    }

    // 显示带错误信息的提示
    public void showWarnText(String text) {
        // Swaps the confirmation text for the warning; a blank text keeps the layout's own
        // warning.
        confirm_content.setVisibility(View.GONE);
        warnText.setVisibility(View.VISIBLE);
        if (!StringUtils.isBlank(text))
            warnText.setText(text);
    }
    /**
     * btnleft显示隐藏
     *
     * @param status
     */
    public void setMyBtnLeftStatus(int status) {
        if (tvBtnLeft != null)
            tvBtnLeft.setVisibility(status);
    }

    /**
     * btnright显示隐藏
     *
     * @param status
     */
    public void setMyBtnRightStatus(int status) {
        if (tvBtnRight != null)
            tvBtnRight.setVisibility(status);
    }

    /**
     * 设置btnright背景
     *
     * @param resId
     */
    public void setMyBtnRightBG(int resId) {
        if (tvBtnRight != null)
            tvBtnRight.setBackgroundResource(resId);
    }

    /**
     * 设置btnleft文本
     *
     * @param str
     */
    public void setMyBtnLeftStr(String str) {
        if (tvBtnLeft != null)
            tvBtnLeft.setText(str);
    }

    /**
     * 设置btnright文本
     *
     * @param str
     */
    public void setMyBtnRightStr(String str) {
        if (tvBtnRight != null)
            tvBtnRight.setText(str);
    }

    /**
     * 点击事件是否会自动关闭
     *
     * @param status
     */
    public void setIsDismiss(boolean status) {
        isDismiss = status;
    }

    private void initDialogView(List<PersonDetail> mPersonDetails, String title) {
        int detailsSize = 0;
        if (mPersonDetails == null) {
            detailsSize = 0;
        } else {
            detailsSize = mPersonDetails.size();
        }
        String url = null;
        // The list is capped at four slots, so six people fill all four slots.
        int needSize = 4;
        if (detailsSize > needSize) {
            detailsSize = 4;
        }

        for (int i = 0; i < needSize; i++) {
            if (i < detailsSize) {
                PersonDetail personDetail = mPersonDetails.get(i);
                // A null entry passes a null url to the resize and image loader calls.
                url = personDetail != null ? personDetail.photoUrl : null;
                avatars[i].setVisibility(View.VISIBLE);
                url = ImageLoaderUtils.getResizeUrl(url, 180);
                ImageLoaderUtils.displayImageCircle(mContext, url, avatars[i]);
            } else {
                // With two or three people the empty slots stay INVISIBLE so the spacing holds,
                // e.g. three people leave the fourth slot invisible; with zero or one person they
                // become GONE.
                if(detailsSize > 1){
                    avatars[i].setVisibility(View.INVISIBLE);
                }else
                    avatars[i].setVisibility(View.GONE);
            }
        }

        // A list overwrites confirm_content with its uncapped size, e.g. six people show four
        // avatars but the text reads 6. Without a list the text set before stays.
        if (mPersonDetails != null)
            confirm_content.setText(mContext.getString(R.string.mydialog_relay_content, title, mPersonDetails.size()));
    }

    public void setMyDialogRelay(String title, String imageUrl,
                                 int size, List<PersonDetail> mPersonDetails,
                                 String content, String btnLName, onBtnClickListener btnLListener,
                                 String btnRName, onBtnClickListener btnRListener) {
        try {
            show();
        } catch (Exception e) {
            YZJLog.i("MyDialog", "mydialog info error：" + e.getMessage());
        }

        if(TextUtils.isEmpty(title)){
            setMyTitleStatus(View.GONE);
        }else {
            setMyTitleStatus(View.VISIBLE);
            setMyTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            // Count order: a positive size wins, then the list size, then -1 shows the content
            // alone, and any other value shows a count of 0. An empty content leaves the text
            // untouched.
            if (size > 0) {
                confirm_content.setText(mContext.getString(R.string.mydialog_relay_content, content, size));
            } else if (mPersonDetails != null) {
                confirm_content.setText(mContext.getString(R.string.mydialog_relay_content, content, mPersonDetails.size()));
            } else {
                if(size == -1){
                    confirm_content.setText(content);
                } else {
                     confirm_content.setText(mContext.getString(R.string.mydialog_relay_content, content, 0));
                }

            }
        }

        if (TextUtils.isEmpty(imageUrl)) {

            // Exactly one person hides the second avatar row; a null list or any other size shows
            // it.
            if (mPersonDetails != null && mPersonDetails.size() == 1) {
                findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
            }else{
                findViewById(R.id.message_item_ly_photoline2).setVisibility(View.VISIBLE);
            }
            // This runs after the text above, so with no imageUrl a list's count replaces the
            // confirm text.
            initDialogView(mPersonDetails, content);

        } else {
            // With an image only the first slot is used, and the second row is hidden.
            avatars[0].setVisibility(View.VISIBLE);
            findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
            ImageLoaderUtils.displayImageCircle(mContext, imageUrl, avatars[0]);
        }
        // Without a left button, the divider is hidden and the right button takes the
        // single-button background.
        if (TextUtils.isEmpty(btnLName)) {
            setMyBtnLeftStatus(View.GONE);
            btnDiverView.setVisibility(View.GONE);
            setMyBtnRightBG(R.drawable.selector_mydialog_btn_single);
        } else {
            setMyBtnLeftStatus(View.VISIBLE);
            btnDiverView.setVisibility(View.VISIBLE);
            setMyBtnLeftStr(btnLName);
        }
        // With no right button name the right button is hidden as well.
        if (TextUtils.isEmpty(btnRName)) {
            setMyBtnRightStatus(View.GONE);
        } else {
            setMyBtnRightStatus(View.VISIBLE);
            setMyBtnRightStr(btnRName);
        }

        // Stored after show() and all the view setup, so a tap handled before this point finds the
        // previous listeners.
        mLeftListener = btnLListener;
        mRightListener = btnRListener;
    }

}
