/*
 * Shows a check-in share card and, when asked, turns a downloaded image into a picture to share.
 * display() stores the alert data, image URLs and listener, then shows the dialog, and onCreate
 * fills the card views from that stored state. Tapping share disables the button and runs a task
 * that downloads the shared image, paints the share texts and a divider asset onto it, and hands
 * the bitmap to the listener's onShare. On failure it shows a toast and re-enables the button; the
 * close icon calls onCancel instead.
 */
package com.galvonex.checkin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.checkin.domain.AttendanceTip;
import com.galvonex.checkin.request.DownloadSharedImageRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.utils.YZJLog;

import java.io.IOException;
import java.io.InputStream;

public class CheckInShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "CheckInShareDialog";

    /**
     * Left and right margin, in bitmap pixels, for all text and the divider drawn on the shared
     * image; the text width is the bitmap width minus twice this, e.g. 1080 - 176 = 904.
     */
    private static final int PADDING_HORIZONTAL = 88;

    private static final String SHARED_IMG_DIVIDER_PATH = "checkin/ic_divider_checkin_share.png";

    private AttendanceTip.AlertInfo alertInfo;

    private String dialogBgImgUrl;

    private String sharedImgUrl;

    private CheckInShareDialog(Context context) {
        super(context);
    }

    /**
     * Content and listener must be set before show(), because show() runs onCreate and initViews,
     * which read alertInfo and dialogBgImgUrl. The listener must be non-null, since both close and
     * a finished share call it.
     */
    public static void display(Context context,
                               AttendanceTip.AlertInfo content,
                               String dialogBgImgUrl,
                               String sharedImgUrl,
                               @NonNull OnDialogListener listener) {
        final CheckInShareDialog dialog = new CheckInShareDialog(context);
        dialog.setContent(content, dialogBgImgUrl, sharedImgUrl);
        dialog.setListener(listener);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window is sized after show() so that it exists; width is 75% of the display width
        // and height is 5/4 of that, e.g. 1080 px gives 810 by 1012 after integer division.
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.75);
        p.height = p.width * 5 / 4;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TrackUtil.traceEvent("signin_record_jiabanshare");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_share);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Marked deprecated so that direct callers are warned; display() sets state before calling it
     * and sizes the window afterwards.
     */
    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the share button register this listener, so any other id means
        // share. The button is disabled and swapped for the spinner before the task starts, so
        // further taps cannot start a second download.
        if (v.getId() == R.id.close_iv) {
            dismiss();
            listener.onCancel();
        } else {
            updateShareBtnState(false);
            asyncHandleSharedImage();
        }
    }

    private TextView shareTextView;

    private RelativeLayout shareBtn;

    private ProgressBar loadingView;

    private void initViews() {
        TextView timeView = (TextView) findViewById(R.id.time);
        TextView descView = (TextView) findViewById(R.id.desc);
        TextView wordView = (TextView) findViewById(R.id.word);
        TextView authorView = (TextView) findViewById(R.id.author);
        shareBtn = (RelativeLayout) findViewById(R.id.btn_share);
        shareTextView = (TextView) findViewById(R.id.text_share);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        shareBtn.setOnClickListener(this);

        timeView.setText(alertInfo.getAlert().getClockInTime());
        descView.setText(TextUtils.join("\n", alertInfo.getAlert().getCeilText()));
        wordView.setText(alertInfo.getAlert().getTipsText());
        authorView.setText(alertInfo.getAlert().getTipsAuthor());
        initShareTextState();
        ImageView bgImageView = (ImageView) findViewById(R.id.bg_img);

        ImageLoaderUtils.displayImageWithRadix(
                getContext(),
                dialogBgImgUrl,
                bgImageView,
                R.drawable.bg_dialog_checkin_share,
                Utils.dip2px(getContext(), 15)
        );

        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    private void initShareTextState() {
        // ColorStateList uses the first state set that matches, so the pressed entry must come
        // before the empty set, which matches every state; other states get the primary_light_fc6
        // colour.
        int[] colors = new int[]{
                Integer.MAX_VALUE,
                getContext().getResources().getColor(R.color.primary_light_fc6)
        };
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList color = new ColorStateList(states, colors);
        shareTextView.setTextColor(color);
    }

    /**
     * False is used while the share task runs. True is set again only in the task's fail path,
     * because success dismisses the dialog.
     */
    private void updateShareBtnState(boolean enable) {
        if (enable) {
            shareBtn.setEnabled(true);
            shareTextView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            shareBtn.setEnabled(false);
            shareTextView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void setContent(AttendanceTip.AlertInfo content, String dialogBgImgUrl, String sharedImgUrl) {
        this.alertInfo = content;
        this.dialogBgImgUrl = dialogBgImgUrl;
        this.sharedImgUrl = sharedImgUrl;
    }

    private OnDialogListener listener;

    private void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Fields on the task carry results from run() to success() or fail(). tmpErrMsg stays null
     * when the request itself fails, so fail() falls back to toast_88; each later error sets its
     * own message before it throws.
     */
    private void asyncHandleSharedImage() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Void>() {
             Bitmap bitmap;
             String tmpErrMsg;

            @Override
            public void run(Void data) throws AbsException {
                DownloadSharedImageRequest request = new DownloadSharedImageRequest(sharedImgUrl, null);
                Response<Bitmap> resp = NetManager.getInstance().performRequest(request);
                if (!resp.isSuccess()) {
                    throw new AbsException(AndroidUtils.s(R.string.ext_582), resp.getError());
                }
                try {
                    // The downloaded bitmap is drawn on in place, so it must be mutable; a Canvas
                    // on an immutable bitmap throws IllegalStateException, which lands in the
                    // generic branch with ext_584. Running out of memory while drawing is reported
                    // separately with ext_583.
                    bitmap = resp.getResult();
                    drawContent(bitmap, alertInfo.getShare());
                } catch (OutOfMemoryError error) {
                    tmpErrMsg = AndroidUtils.s(R.string.ext_583);
                    throw new AbsException(tmpErrMsg);
                } catch (Exception e) {
                    tmpErrMsg = AndroidUtils.s(R.string.ext_584);
                    throw new AbsException(tmpErrMsg, e);
                }
                if (bitmap == null) {
                     tmpErrMsg = AndroidUtils.s(R.string.ext_585);
                    throw new AbsException(tmpErrMsg);
                }
            }

            @Override
            public void success(Void data) {
                // Dismisses first, then passes the same bitmap object that drawContent painted on.
                dismiss();
                listener.onShare(bitmap);
            }

            @Override
            public void fail(Void data, AbsException exception) {
                ToastUtils.showMessage(getContext(),
                        tmpErrMsg == null ? AndroidUtils.s(R.string.toast_88) : tmpErrMsg);
                YZJLog.t(TAG);
                YZJLog.e(exception.getMessage());
                updateShareBtnState(true);
            }
        });
    }

    /**
     * Lays content out top to bottom with a running y that starts 160 px down: the time at 75 px,
     * the ceil lines (the first at 40 px after 36 px, the rest at 32 px after 18 px), a 64 px gap
     * and the divider, the tip at 40 px after 30 px, and the author at 32 px after 22 px. Each
     * helper returns how far y advances. Tip and author are read from alertInfo.getShare(), which
     * the caller also passes as shareInfo.
     */
    private void drawContent(Bitmap bitmap, AttendanceTip.Alert shareInfo) throws Exception {
        Canvas canvas = new Canvas(bitmap);
        int width = canvas.getWidth() - PADDING_HORIZONTAL * 2;
        int y = 160;

        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(75);

        //draw time
        y += drawText(shareInfo.getClockInTime(), canvas, p, width, y);

        //draw desc
        int size = shareInfo.getCeilText().size();
        for (int i = 0; i != size; ++i) {
            String ceilLine = shareInfo.getCeilText().get(i);
            if (i == 0) {
                p.setTextSize(40);
                y += 36;
                y += drawText(ceilLine, canvas, p, width, y);
            } else {
                p.setTextSize(32);
                y += 18;
                y += drawText(ceilLine, canvas, p, width, y);
            }
        }

        //draw divider line
        y += 64;
        y += drawDividerLine(canvas, y);

        //tip word
        p.setTextSize(40);
        y += 30;
        y += drawText(alertInfo.getShare().getTipsText(), canvas, p, width, y);

        //draw author
        p.setTextSize(32);
        p.setColor(Color.WHITE);
        y += 22;
        y += drawAuthor(alertInfo.getShare().getTipsAuthor(), canvas, p, width, y);
    }

    /**
     * Wraps text to width and draws it with its top at y, shifted right by the padding;
     * save/restore keeps the translation out of later draws. Returns the last line's baseline
     * relative to the layout top, so y moves to that baseline and not past the descent.
     */
    private int drawText(CharSequence text, Canvas canvas, TextPaint paint, int width, int y) {
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(PADDING_HORIZONTAL, y);
        layout.draw(canvas);
        canvas.restore();
        return layout.getLineBaseline(layout.getLineCount() - 1);
    }

    /**
     * Same as drawText but with ALIGN_OPPOSITE, so in left-to-right text the author sits against
     * the right padding.
     */
    private int drawAuthor(CharSequence text, Canvas canvas, TextPaint paint, int width, int y) {
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(PADDING_HORIZONTAL, y);
        layout.draw(canvas);
        canvas.restore();
        return layout.getLineBaseline(layout.getLineCount() - 1);
    }

    /**
     * Draws the divider at the left padding and returns its height so that y moves below it. On
     * IOException nothing is drawn and 0 is returned, so the tip follows right after the gap. The
     * finally block closes the stream and recycles the decoded bitmap, which is needed only for
     * this draw.
     */
    private int drawDividerLine(Canvas c, int y) {
        AssetManager am = getContext().getAssets();
        int height = 0;
        Bitmap bmp = null;
        InputStream in = null;
        try {
            in = am.open(SHARED_IMG_DIVIDER_PATH);
            bmp = BitmapFactory.decodeStream(in);
            c.drawBitmap(bmp, PADDING_HORIZONTAL, y, null);
            height = bmp.getHeight();
        } catch (IOException e) {
            YZJLog.t(TAG);
            YZJLog.e(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        return height;
    }

    /**
     * Draws red vertical lines at the left and right padding edges over the full canvas height,
     * marking the text column.
     */
    private void drawTestLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawLine(PADDING_HORIZONTAL, 0, PADDING_HORIZONTAL, canvas.getHeight(), paint);
        canvas.drawLine(canvas.getWidth() - PADDING_HORIZONTAL, 0, canvas.getWidth() - PADDING_HORIZONTAL, canvas.getHeight(), paint);
    }

    /**
     * onCancel follows the close icon; onShare receives the finished bitmap after the dialog is
     * dismissed.
     */
    public interface OnDialogListener {
        void onCancel();

        void onShare(Bitmap bitmap);
    }
}
