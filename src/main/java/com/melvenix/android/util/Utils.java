/*
 * Extends the image chooser's Utils with app helpers. They cover a once-a-second countdown of
 * RuntimeConfig.UNLOCKTIME on the main thread, a file-name check, and URI-to-path lookup. They
 * also build intents for picking, cropping, filtering and recording media, and color keywords in
 * text without regard to case.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.activity.MakeVideoActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * App helpers; the shared ones are those of the image chooser's Utils.
 */
public class Utils extends com.welrirex.imagechoose.util.Utils {
    /**
     * One or more characters, none of them \ / : * ? " < > |, so the empty string does not match.
     */
    private static final Pattern LEGAL_STRING = Pattern.compile("[^\\\\/:*?\"<>|]+");
    /**
     * Bound to the main looper, so ticks run on the main thread whichever thread starts the count.
     */
    private static final Handler sGestureHandler = new Handler(Looper.getMainLooper());
    private static final long GESTURE_TICK = 1000;
    /**
     * Subtracts one tick per second and posts itself again while time remains. Starting at 3000 it
     * reads 2000, 1000, then 0 and stops; starting at 2500 it ends at -500.
     */
    private static final Runnable sGestureTick = new Runnable() {
        @Override
        public void run() {
            RuntimeConfig.UNLOCKTIME -= GESTURE_TICK;
            if (RuntimeConfig.UNLOCKTIME > 0) {
                sGestureHandler.postDelayed(this, GESTURE_TICK);
            }
        }
    };

    /** Counts RuntimeConfig.UNLOCKTIME down to 0 from the given value, once a second. */
    public static void startGestureCountDuration(int unlockTime) {
        // Removing any pending tick first keeps two chains from running and counting down twice as
        // fast.
        cancelGestureTimer();
        RuntimeConfig.UNLOCKTIME = unlockTime;
        sGestureHandler.postDelayed(sGestureTick, GESTURE_TICK);
    }

    public static void cancelGestureTimer() {
        // Stops future ticks; UNLOCKTIME keeps whatever value it has.
        sGestureHandler.removeCallbacks(sGestureTick);
    }

    /** A name that can be a file or folder name (none of \ / : * ? " < > |). */
    public static boolean isLegalString(String name) {
        return name != null && LEGAL_STRING.matcher(name).matches();
    }

    public static String getImgPathFromURI(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; any other scheme goes to the inherited
        // getRealPathFromURI.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return getRealPathFromURI(context, uri);
    }

    /** Picks an image from the gallery. */
    public static Intent getPicFromSDCard(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets both at once. setData and setType each clear the other, so calling
        // them separately would lose one.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public static void openSystemPhotoChoose(Activity activity, int requestCode) {
        activity.startActivityForResult(getPicFromSDCard(activity), requestCode);
    }

    public static void openMakeVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MakeVideoActivity.class), requestCode);
    }

    public static void openPhotoFilter(Activity activity, ArrayList<StatusAttachment> list, int requestCode,
                                       int position) {
        Intent intent = new Intent(activity, PhotoFilterActivity.class);
        intent.putExtra(PhotoFilterActivity.PHOTOFILTER_SOURCE_LIST_KEY, list);
        intent.putExtra(PhotoFilterActivity.PHOTOFILTER_INIT_POSITION_KEY, position);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Crops the picture at uri into file, square when fixed. */
    public static Intent cameraCrop(Context context, File file, Uri uri, boolean fixed) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (fixed) {
            // A fixed 1:1 aspect is requested only when fixed is true.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // With return-data false, the cropped image goes to file through EXTRA_OUTPUT instead of
        // coming back in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Colours every occurrence of each mark in text. */
    public static SpannableString matcherSearchTitle(int color, String text, String[] marks) {
        SpannableString s = new SpannableString(text);
        // Marks are applied in order, and highlight skips null or empty ones.
        for (String mark : marks) {
            highlight(s, text, mark, color);
        }
        return s;
    }

    private static void highlight(Spannable s, String text, String key, int color) {
        // An empty key must be skipped: indexOf("") keeps returning the same index, so the loop
        // would never end.
        if (TextUtils.isEmpty(key) || text == null) {
            return;
        }
        // Both strings are lowercased, so the search ignores case. Matches never overlap, because
        // each search starts after the end of the last match: key "aa" in "aaa" colors only 0 to
        // 2.
        String lower = text.toLowerCase();
        String k = key.toLowerCase();
        for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + k.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Shows spannable (or the view's text when null) with keyWord in the accent colour. */
    public static void textHighlight(Context context, TextView textView, SpannableString spannable, String keyWord) {
        textHighlight(textView, spannable, keyWord, context.getResources().getColor(com.melvenix.client.R.color.accent_fc5));
    }

    public static void textHighlightBlue(Context context, TextView textView, SpannableString spannable, String keyWord) {
        textHighlight(textView, spannable, keyWord, Color.BLUE);
    }

    private static void textHighlight(TextView textView, SpannableString spannable, String keyWord, int color) {
        // With no spannable, the view's current text is wrapped, so the highlight applies to what
        // is already displayed.
        SpannableString s = spannable != null ? spannable : new SpannableString(textView.getText());
        highlight(s, s.toString(), keyWord, color);
        textView.setText(s);
    }
}
