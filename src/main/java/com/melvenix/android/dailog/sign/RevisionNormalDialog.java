/*
 * Builds a full-screen dialog holding a drawing pad above a cancel button and an ok button, and
 * reports the outcome to the OnFinishListener. showRevisionWindow picks the flag string that
 * showPad later hands back with the result. The cancel button and a dialog cancel, such as back,
 * call close. Ok dismisses the dialog and passes on the pad and its rendered bitmap, which is null
 * if nothing was drawn. Each showPad call builds a new dialog and pad, so strokes never carry
 * over.
 */
package com.melvenix.android.dailog.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kinggrid.iapprevision.iAppRevisionView;

/**
 * A handwriting pad in a dialog: the user writes, then finishes (the picture) or closes.
 * revisionMode 3 is a stamp; the others are a signature.
 */
public class RevisionNormalDialog {
    protected final Activity mActivity;
    protected final String mCopyRight;
    protected final String mUserName;
    protected final String mFieldName;
    /**
     * Read when a button is tapped, not when the pad is shown, so it may be set after showPad.
     */
    private OnFinishListener mListener;

    public RevisionNormalDialog(Activity activity, String copyRight, String userName, String fieldName) {
        mActivity = activity;
        mCopyRight = copyRight;
        mUserName = userName;
        mFieldName = fieldName;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public void showRevisionWindow(int revisionMode) {
        // Mode 3 gives the flag "stamp"; every other value, including 0 or negatives, gives
        // "signature".
        showPad(revisionMode == 3 ? "stamp" : "signature");
    }

    protected void showPad(final String signFlag) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Pad pad = new Pad(mActivity);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A height of 0 with weight 1 lets the pad take all the height the button row leaves.
        root.addView(pad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(mActivity);
        Button close = new Button(mActivity);
        close.setText(android.R.string.cancel);
        Button finish = new Button(mActivity);
        finish.setText(android.R.string.ok);
        buttons.addView(close, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(finish, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // dismiss() does not fire the cancel listener, so close is called here directly
                // rather than through it.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.close();
                }
            }
        });
        finish.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
                if (mListener != null) {
                    // The pad is passed as both the view and the picture source. getBitmap is null
                    // when nothing was written or the pad has no size.
                    mListener.setOnFinish(pad, pad.getBitmap(), signFlag);
                }
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The writing surface. */
    static class Pad extends iAppRevisionView {
        /**
         * Holds every stroke since the pad was made; nothing clears it.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mWritten;

        Pad(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke width is 6 dp in pixels; for example, density 2 gives 12 px.
            mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a press starts a new stroke. Every other action, including move, up and cancel,
            // extends the stroke to the touch point and marks the pad written, so a single tap
            // leaves a round-capped dot.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                mPath.lineTo(event.getX(), event.getY());
                mWritten = true;
            }
            invalidate();
            // Returning true claims the gesture, so the following move and up events arrive here.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        /** What was written, or null. */
        Bitmap getBitmap() {
            if (!mWritten || getWidth() <= 0 || getHeight() <= 0) {
                return null;
            }
            // Renders the path afresh onto white at the view's size. For example, 1080 by 1500
            // pixels at 4 bytes each takes about 6.5 MB.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
            return bitmap;
        }
    }
}
