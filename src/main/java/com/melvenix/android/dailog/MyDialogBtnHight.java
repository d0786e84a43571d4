/*
 * Shows a one-button dialog with a title, a scrollable content text and a single right button.
 * setMyDialogBtnHight shows the dialog first. It then hides or fills each of the three parts
 * depending on whether its string is empty, and stores the listener that the button's click
 * handler reads later.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

public class MyDialogBtnHight extends MyDialogBase {

    protected TextView tvBtnRight;
    protected onBtnClickListener mRightListener = null;

    public MyDialogBtnHight(Context context) {
        super(context);
    }

    public MyDialogBtnHight(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogBtnHight(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.mydialog_btn_hight;
    }

    @Override
    public void initLayoutView() {
        tvTitle = (TextView) findViewById(R.id.mydialog_title);
        tvContent = (TextView) findViewById(R.id.mydialog_content);
        // Scrolling movement lets long content scroll inside the text view instead of being cut
        // off.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvBtnRight = (TextView) findViewById(R.id.mydialog_btn_right);

        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a click always closes it,
                // even when no listener is set.
                dismiss();
                if (null != mRightListener)
                    mRightListener.onBtnClick(v);
            }
        });
    }

    public void setMyBtnRightStatus(int status) {
        if (tvBtnRight != null)
            tvBtnRight.setVisibility(status);
    }

    public void setMyBtnRightStr(String txt) {
        if (tvBtnRight != null)
            tvBtnRight.setText(txt);
    }

    public void setMyDialogBtnHight(String title, String content, String btnRightStr, onBtnClickListener mRightListener) {
        try {
            // Showing comes first, and a failure here is only logged while the views are still
            // filled. The button setters below silently skip when tvBtnRight is null.
            show();
        } catch (Exception e) {
            YZJLog.i("MyDialog", "mydialog info error：" + e.getMessage());
        }
        if (TextUtils.isEmpty(title)) {
            setMyTitleStatus(View.GONE);
        } else {
            setMyTitleStatus(View.VISIBLE);
            setMyTitle(title);
        }
        if (TextUtils.isEmpty(content)) {
            setMyContentStatus(View.GONE);
        } else {
            setMyContentStatus(View.VISIBLE);
            setMyContent(content);
        }
        if (TextUtils.isEmpty(btnRightStr)) {
            setMyBtnRightStatus(View.GONE);
        } else {
            setMyBtnRightStatus(View.VISIBLE);
            setMyBtnRightStr(btnRightStr);
        }
        // The listener is stored last, but the click handler reads the field at click time, so
        // this replaces any earlier listener. A null listener makes a click only dismiss.
        this.mRightListener = mRightListener;
    }
}
