/*
 * Builds a dialog with a title, a scrollable content text and up to three buttons (left, center,
 * right), separated by two dividers. initLayoutView finds the views and hides the center button
 * and its divider. It wires each button to dismiss the dialog and then call its stored listener.
 * setMyDialogBtn is the main entry: it shows the dialog, hides each part whose string is empty,
 * applies the content gravity and line limit saved by earlier setters, and stores the three
 * listeners. The two-button variants delegate to it, and the icon variant repeats most of its
 * steps.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

public class MyDialogBtnNormal extends MyDialogBase {

    protected TextView tvBtnLeft, tvBtnRight, tvBtnCenter;
    protected View btnDiverView, btnDiverView1;
    protected onBtnClickListener mLeftListener = null, mCenterListener = null, mRightListener = null;

    /**
     * This is applied to the content only inside setMyDialogBtn, so setContentTextGravity must be
     * called before that method. The default centers the text.
     */
    private int contextGravity = Gravity.CENTER;

    /**
     * Zero means no line limit is applied; any other value becomes the content's max lines in
     * setMyDialogBtn.
     */
    private int maxRow = 0;

    public MyDialogBtnNormal(Context context) {
        super(context);
    }

    public MyDialogBtnNormal(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogBtnNormal(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.mydialog_btn_normal;
    }

    @Override
    public void initLayoutView() {
        tvTitle = (TextView) findViewById(R.id.mydialog_title);
        tvContent = (TextView) findViewById(R.id.mydialog_content);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvBtnLeft = (TextView) findViewById(R.id.mydialog_btn_left);
        btnDiverView1 = findViewById(R.id.mydialog_btn_diver1);
        tvBtnCenter = (TextView) findViewById(R.id.mydialog_btn_center);
        btnDiverView = findViewById(R.id.mydialog_btn_diver);
        tvBtnRight = (TextView) findViewById(R.id.mydialog_btn_right);

        // The center button and its divider start hidden, so the icon variant, which never touches
        // them, shows at most the left and right buttons.
        btnDiverView1.setVisibility(View.GONE);
        tvBtnCenter.setVisibility(View.GONE);

        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mLeftListener)
                    mLeftListener.onBtnClick(v);
            }
        });
        tvBtnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mCenterListener)
                    mCenterListener.onBtnClick(v);
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mRightListener)
                    mRightListener.onBtnClick(v);
            }
        });
    }

    /**
     * This changes the view at once, but a later setMyDialogBtn call resets the gravity to
     * contextGravity.
     */
    public void setTvContentGravityCenter() {
        if (tvContent != null) {
            tvContent.setGravity(Gravity.CENTER);
        }
    }

    public void setTvContentGravityLeft() {
        if (tvContent != null) {
            tvContent.setGravity(Gravity.LEFT);
        }
    }


    /**
     * This only stores the value, which takes effect at the next setMyDialogBtn call, unlike the
     * two methods above that change the view immediately.
     */
    public void setContentTextGravity(int gravity) {
        contextGravity = gravity;

    }

    public void setContextMaxRow(int max) {
        maxRow = max;

    }

    public void setMyBtnLeftStatus(int status) {
        if (tvBtnLeft != null)
            tvBtnLeft.setVisibility(status);
    }

    public void setMyBtnCenterStatus(int status) {
        if (tvBtnCenter != null)
            tvBtnCenter.setVisibility(status);
    }

    public void setMyBtnRightStatus(int status) {
        if (tvBtnRight != null)
            tvBtnRight.setVisibility(status);
    }

    public void setMyBtnRightBG(int res) {
        if (tvBtnRight != null)
            tvBtnRight.setBackgroundResource(res);
    }

    public void setMyBtnLeftStr(String txt) {
        if (tvBtnLeft != null)
            tvBtnLeft.setText(txt);
    }

    public void setMyBtnCenterStr(String txt) {
        if (tvBtnCenter != null)
            tvBtnCenter.setText(txt);
    }

    public void setMyBtnRightStr(String txt) {
        if (tvBtnRight != null)
            tvBtnRight.setText(txt);
    }

    public void setMyDialogBtn(String title, String content, String btnLeftStr, onBtnClickListener mLeftListener,
                               String btnCenter, onBtnClickListener mCenterListener, String btnRightStr, onBtnClickListener mRightListener) {
        try {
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
        // Without a left button, its divider is hidden and the right button gets the single-button
        // background. For example, left empty and right "OK" removes the left button and divider
        // and draws OK with selector_mydialog_btn_single.
        if (TextUtils.isEmpty(btnLeftStr)) {
            setMyBtnLeftStatus(View.GONE);
            btnDiverView.setVisibility(View.GONE);
            setMyBtnRightBG(R.drawable.selector_mydialog_btn_single);
        } else {
            setMyBtnLeftStatus(View.VISIBLE);
            btnDiverView.setVisibility(View.VISIBLE);
            setMyBtnLeftStr(btnLeftStr);
        }

        // The center divider follows the center button, so passing null here, as both two-button
        // variants do, keeps both hidden.
        if (TextUtils.isEmpty(btnCenter)) {
            setMyBtnCenterStatus(View.GONE);
            btnDiverView1.setVisibility(View.GONE);
        } else {
            setMyBtnCenterStatus(View.VISIBLE);
            btnDiverView1.setVisibility(View.VISIBLE);
            setMyBtnCenterStr(btnCenter);
        }

        if (TextUtils.isEmpty(btnRightStr)) {
            setMyBtnRightStatus(View.GONE);
        } else {
            setMyBtnRightStatus(View.VISIBLE);
            setMyBtnRightStr(btnRightStr);
        }

        // This runs on every call, replacing any gravity set directly on the view with
        // contextGravity.
        tvContent.setGravity(contextGravity);
        if (maxRow != 0) {
            tvContent.setMaxLines(maxRow);
        }

        // Listeners are assigned after the views are set up; a null listener leaves its button
        // only dismissing the dialog.
        this.mLeftListener = mLeftListener;
        this.mCenterListener = mCenterListener;
        this.mRightListener = mRightListener;
    }

    public void setMyDialogBtnNormal(String title, String content, String btnLeftStr, onBtnClickListener mLeftListener,
                                     String btnRightStr, onBtnClickListener mRightListener) {
        setMyDialogBtn(title, content, btnLeftStr, mLeftListener, null, null, btnRightStr, mRightListener);
    }

    public void setMyDialogBtnNormalLeft(String title, String content, String btnLeftStr, onBtnClickListener mLeftListener,
                                         String btnRightStr, onBtnClickListener mRightListener) {
        // The gravity is changed after setMyDialogBtn has applied contextGravity, so left
        // alignment wins for this showing.
        setMyDialogBtn(title, content, btnLeftStr, mLeftListener, null, null, btnRightStr, mRightListener);
        setTvContentGravityLeft();
    }

    /**
     * Unlike setMyDialogBtn, this path does not apply contextGravity or maxRow, and it leaves the
     * center button and its listener as they were.
     */
    public void setMyDialogBtnIcon(String title, int midIconRid, String content, String btnLeftStr, onBtnClickListener mLeftListener,
                                   String btnRightStr, onBtnClickListener mRightListener) {
        try {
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
        setMyContentIcon(midIconRid);
        // Empty content clears the text instead of hiding the content view, unlike setMyDialogBtn.
        if (TextUtils.isEmpty(content)) {
            setMyContent("");
        } else {
            setMyContentStatus(View.VISIBLE);
            setMyContent(content);
        }
        if (TextUtils.isEmpty(btnLeftStr)) {
            setMyBtnLeftStatus(View.GONE);
            btnDiverView.setVisibility(View.GONE);
            setMyBtnRightBG(R.drawable.selector_mydialog_btn_single);
        } else {
            setMyBtnLeftStatus(View.VISIBLE);
            btnDiverView.setVisibility(View.VISIBLE);
            setMyBtnLeftStr(btnLeftStr);
        }

        if (TextUtils.isEmpty(btnRightStr)) {
            setMyBtnRightStatus(View.GONE);
        } else {
            setMyBtnRightStatus(View.VISIBLE);
            setMyBtnRightStr(btnRightStr);
        }

        // Only the left and right listeners change; mCenterListener keeps whatever an earlier
        // setMyDialogBtn call stored.
        this.mLeftListener = mLeftListener;
        this.mRightListener = mRightListener;
    }


}
