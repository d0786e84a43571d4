/*
 * Shows a signature pad and hands the drawing back to the hosting activity as a base64 PNG.
 * newInstance puts size limits, pen settings, stamp options and orientation into the arguments,
 * and onCreateView applies the orientation, builds the Pad and wires the clear, cancel and OK
 * buttons. On OK the Pad's strokes are rendered to a new bitmap, the stamp text is drawn in a
 * corner, the image is scaled down to the limits, encoded and set as the result before the
 * activity finishes.
 */
package com.galvonex.checkin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvenix.client.R;

import java.io.ByteArrayOutputStream;

/**
 * 手写签名板：按画笔颜色/粗细书写，可加盖文字章；确定后把图片以 base64 返回
 * （extra_base64 / extra_width / extra_height，RESULT_OK）
 */
public class SignFragment extends Fragment {

    private Pad mPad;

    /**
     * width and height are upper bounds for the returned image, with 0 or less meaning no limit;
     * orientation 1 requests landscape, any other non-zero value portrait, and 0 leaves it
     * unchanged.
     */
    public static SignFragment newInstance(int width, int height, int webWidth, int webHeight, int penType, int penColor,
                                           int penWidth, boolean addStamp, String stampString, int orientation,
                                           String userName, String url, String recordId, String fieldName) {
        SignFragment fragment = new SignFragment();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("penColor", penColor);
        args.putInt("penWidth", penWidth);
        args.putBoolean("addStamp", addStamp);
        args.putString("stampString", stampString);
        args.putInt("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int orientation = args.getInt("orientation");
        if (orientation != 0) {
            getActivity().setRequestedOrientation(orientation == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View view = inflater.inflate(R.layout.fag_sign, container, false);
        // The Pad is created in code and added to a FrameLayout with default match-parent params,
        // so its laid-out size becomes the exported bitmap size.
        mPad = new Pad(getActivity(), args.getInt("penColor"), args.getInt("penWidth"));
        ((FrameLayout) view.findViewById(R.id.sign_pad_container)).addView(mPad);
        view.findViewById(R.id.sign_pad_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPad.clear();
            }
        });
        view.findViewById(R.id.sign_pad_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with no data.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        view.findViewById(R.id.sign_pad_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSign();
            }
        });
        return view;
    }

    private void finishWithSign() {
        Bundle args = getArguments();
        // A new bitmap at the pad's current size; the stamp goes onto this copy and never onto the
        // on-screen pad.
        Bitmap bitmap = mPad.getBitmap();
        if (args.getBoolean("addStamp") && !TextUtils.isEmpty(args.getString("stampString"))) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(args.getInt("penColor"));
            // Text height is a tenth of the bitmap height, e.g. 60 px for a 600 px pad,
            // right-aligned so it ends 16 px from the right edge with its baseline 16 px above the
            // bottom.
            paint.setTextSize(bitmap.getHeight() / 10f);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(args.getString("stampString"), bitmap.getWidth() - 16, bitmap.getHeight() - 16, paint);
        }
        // 超出最大宽高时等比缩小
        int maxWidth = args.getInt("width");
        int maxHeight = args.getInt("height");
        // Scale takes the smaller ratio so both limits hold and the aspect ratio is kept. Example:
        // 1080x600 with limits 540x400 gives ratios 0.5 and 0.667, so scale is 0.5 and the output
        // is 540x300.
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            // Math.max keeps each side at least 1 px for very small scales; the true flag turns on
            // filtering for a smoother result.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and transparency is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Intent data = new Intent();
        // NO_WRAP yields a single line; width and height report the final, possibly scaled, size.
        data.putExtra("extra_base64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        data.putExtra("extra_width", bitmap.getWidth());
        data.putExtra("extra_height", bitmap.getHeight());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 书写区域：记录手指轨迹
     */
    private static class Pad extends View {
        /**
         * One path holds every stroke since the last clear, and each ACTION_DOWN starts a new
         * subpath in it.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pad(Context context, int penColor, int penWidth) {
            super(context);
            // White is only the view background; getBitmap does not draw it, so the exported image
            // keeps a transparent background behind the strokes.
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(penColor);
            mPaint.setStrokeWidth(penWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            // Round caps and joins smooth the line ends and the corners between sampled touch
            // points.
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a subpath at the finger and MOVE and UP extend it with straight
            // segments, so strokes are polylines through sampled points; any other action only
            // triggers a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the view receiving the MOVE and UP events of the gesture.
            return true;
        }

        /**
         * Empties the whole path; single strokes cannot be removed.
         */
        void clear() {
            mPath.reset();
            invalidate();
        }

        Bitmap getBitmap() {
            // Math.max guards against a view of zero size before layout, since createBitmap
            // rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawPath(mPath, mPaint);
            return bitmap;
        }
    }
}
