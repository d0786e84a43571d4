/*
 * Dialog with a title, one text field and up to two buttons. setMyDialogBtnEdit shows the dialog
 * first, which runs onCreate and initLayoutView so the views exist, then sets texts, visibility
 * and listeners. Each button closes the dialog and passes the field's current text to its listener
 * as the clicked view's tag. The right button stays disabled while the field is empty.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.util.DeviceTool;
import com.melvenix.client.R;
import com.galvonex.utils.YZJLog;

public class MyDialogBtnEdit extends MyDialogBase {
    protected TextView tvBtnLeft;
    protected TextView tvBtnRight;
    protected View btnDiverView;
    protected onBtnClickListener mLeftListener = null;
    protected onBtnClickListener mRightListener = null;
    protected ImageView imageView;
    protected ProgressBar mProgressBar;
    protected EditText editInput;
    private View mImageLayout;

    @Override
    public int getLayoutViewId() {
        return R.layout.mydialog_btn_edit;
    }

    @Override
    public void initLayoutView() {
        tvTitle = (TextView) this.findViewById(R.id.mydialog_title);
        editInput = (EditText) this.findViewById(R.id.mydialog_edit);
        tvBtnLeft = (TextView) this.findViewById(R.id.mydialog_btn_left);
        btnDiverView = this.findViewById(R.id.mydialog_btn_diver);
        tvBtnRight = (TextView) this.findViewById(R.id.mydialog_btn_right);
        imageView = (ImageView) this.findViewById(R.id.mydialog_iv);
        mProgressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        mImageLayout = this.findViewById(R.id.mydialog_img_area);
        // Each button closes the dialog first, then stores the raw, untrimmed text in the view's
        // tag so the listener can read it with v.getTag().
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialogBtnEdit.this.dismiss();
                v.setTag(editInput.getText().toString());
                if (null != mLeftListener) {
                    mLeftListener.onBtnClick(v);
                }
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialogBtnEdit.this.dismiss();
                v.setTag(editInput.getText().toString());
                if (null != mRightListener) {
                    mRightListener.onBtnClick(v);
                }
            }
        });
        // Starts disabled; the watcher below turns it on. Prefilling text through setText also
        // fires the watcher, so a prefilled field enables it.
        tvBtnRight.setEnabled(false);
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length only: "" disables the button, while "a" or even " " enables it.
                if (editable.length() <= 0) {
                    tvBtnRight.setEnabled(false);
                } else {
                    tvBtnRight.setEnabled(true);
                }
            }
        });
    }

    public void setMyBtnLeftStatus(int status) {
        if (null != tvBtnLeft) {
            tvBtnLeft.setVisibility(status);
        }
    }

    public void setMyBtnRightStatus(int status) {
        if (null != tvBtnRight) {
            tvBtnRight.setVisibility(status);
        }
    }

    public void setMyBtnRightBG(int resID) {
        if (null != tvBtnRight) {
            tvBtnRight.setBackgroundResource(resID);
        }
    }

    public void setMyBtnLeftStr(String str) {
        if (null != tvBtnLeft) {
            tvBtnLeft.setText(str);
        }
    }

    public void setMyBtnRightStr(String str) {
        if (null != tvBtnRight) {
            tvBtnRight.setText(str);
        }
    }

    public void setMyDialogBtnEdit(String msgTitle, String editHint, String editedStr, String BtnLeft, onBtnClickListener listener_left,
                                   String BtnRight, onBtnClickListener listener_right, boolean ispassword) {
        // show must come first because the views are created on the first show. If it throws, the
        // error is only logged and configuration continues.
        try {
            this.show();
        } catch (Exception e) {
            YZJLog.i("MyDialog", "mydialog info error：" + e.getMessage());
        }

        if (TextUtils.isEmpty(msgTitle)) {
            setMyTitleStatus(View.GONE);
        } else {
            setMyTitleStatus(View.VISIBLE);
            setMyTitle(msgTitle);
        }

        // edit
        if (!TextUtils.isEmpty(editHint)) {
            editInput.setHint(editHint);
        }

        if (!TextUtils.isEmpty(editedStr)) {
            editInput.setText(editedStr);
            DeviceTool.setEditTextIndex(editInput);
        }
        // Only switches masking on; passing false leaves the current input type unchanged.
        if (ispassword) {
            editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // btnLeft
        if (TextUtils.isEmpty(BtnLeft)) {
            setMyBtnLeftStatus(View.GONE);
            btnDiverView.setVisibility(View.GONE);
            setMyBtnRightBG(R.drawable.selector_mydialog_btn_single);
        } else {
            setMyBtnLeftStatus(View.VISIBLE);
            btnDiverView.setVisibility(View.VISIBLE);
            setMyBtnLeftStr(BtnLeft);
        }

        // btnRight
        if (TextUtils.isEmpty(BtnRight)) {
            setMyBtnRightStatus(View.GONE);
        } else {
            setMyBtnRightStatus(View.VISIBLE);
            setMyBtnRightStr(BtnRight);
        }

        // Listeners are stored last; a tap before this point finds null and only closes the
        // dialog.
        mLeftListener = listener_left;
        mRightListener = listener_right;
    }

    /**
     * 显示图片框
     */
    public void setMyDialogBtnEdit(String title, String editHint, String editedStr, String BtnLeft,
                                   onBtnClickListener listener_left, String BtnRight, onBtnClickListener listener_right,
                                   boolean ispassword, boolean isShowProgressBar) {
        // The extra flag shows the image area and limits input to four characters; the progress
        // bar's own visibility is not touched.
        setMyDialogBtnEdit(title, editHint, editedStr, BtnLeft, listener_left, BtnRight, listener_right, ispassword);
        if (isShowProgressBar) {
            mImageLayout.setVisibility(View.VISIBLE);
            // setFilters replaces any existing filters; with a limit of 4, a fifth typed character
            // is dropped.
            InputFilter[] filters = {new InputFilter.LengthFilter(4)};
            editInput.setFilters(filters);
        }
    }

    /**
     * 获取图片
     */
    public ImageView getImageView() {
        // Assigned in initLayoutView, so it is null until the dialog has been shown once.
        return imageView;
    }

    /**
     * 获取进度条
     */
    public ProgressBar getLoadingProgressBar() {
        // Also assigned in initLayoutView; null before the first show.
        return mProgressBar;
    }

    public MyDialogBtnEdit(Context context) {
        super(context);
    }

    public MyDialogBtnEdit(Context context, int defStyle) {
        super(context, defStyle);
    }

    public MyDialogBtnEdit(Context context, boolean flag, DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }
}
