/*
 * Input helpers and web view setup for screens. Each check method reads text from a TextView, an
 * EditInfoLine or an InfoOption. When the value is missing or too short, it shows a toast and
 * throws a plain Exception. A caller that wraps several checks in one try block therefore stops at
 * the first failing field. initTxWebView connects a progress bar, progress layout, loading view
 * and optional content layout to page-load events. It also hides certain views inside the web view
 * on each layout pass; getAllChildViews supplies the descendant lists used for that.
 */
package cn.org.renreto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.entity.InfoOption;
import cn.org.renreto.lib.widget.EditInfoLine;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class UiUtils {

    /**
     * The tip is followed by "不能为空", so callers pass only the field label. checkEmptyV2 shows the
     * tip unchanged.
     */
    public static String checkEmpty(TextView v, String tip) throws Exception {
        String text = v.getText().toString();
        if (TextUtils.isEmpty(text)) {
            NToast.shortToast(v.getContext(), tip + "不能为空");
            // The exception has no message, so the toast is the only thing the user sees.
            throw new Exception();
        }
        return text;
    }

    public static String checkEmptyV2(TextView v, String tip) throws Exception {
        String text = v.getText().toString();
        if (TextUtils.isEmpty(text)) {
            NToast.shortToast(v.getContext(), tip);
            throw new Exception();
        }
        return text;
    }


    public static String checkEmpty(EditInfoLine v, String tip) throws Exception {
        String text = v.getContent();
        if (TextUtils.isEmpty(text)) {
            NToast.shortToast(v.getContext(), tip);
            throw new Exception();
        }
        return text;
    }

    public static String checkName(EditInfoLine v, String tip) throws Exception {
        String text = v.getContent();
        if (TextUtils.isEmpty(text)) {
            NToast.shortToast(v.getContext(), tip);
            throw new Exception();
        }
        // Under GB2312 a Chinese character takes 2 bytes and an ASCII character 1. "张三" gives 4
        // bytes and passes, while "abc" gives 3 and fails.
        if (text.getBytes("GB2312").length < 4) {
            NToast.shortToast(v.getContext(), "姓名至少为2个汉字或4个字符");
            throw new Exception();
        }
        return text;
    }

    public static String checkName2(TextView v, String tip) throws Exception {
        String text = v.getText().toString();
        if (TextUtils.isEmpty(text)) {
            NToast.shortToast(v.getContext(), tip);
            throw new Exception();
        }
        if (text.getBytes("GB2312").length < 4) {
            NToast.shortToast(v.getContext(), "姓名至少为2个汉字或4个字符");
            throw new Exception();
        }
        return text;
    }

    public static String getText(TextView v) {
        return v.getText().toString();
    }


    /**
     * An option that is non-null but has an empty name counts as unselected, even when its id is
     * set.
     */
    public static int checkOption(Context context, InfoOption option, String tip) throws Exception {
        if (option == null || TextUtils.isEmpty(option.name)) {
            NToast.shortToast(context, tip);
            throw new Exception();
        }
        return option.id;
    }

    public static InfoOption fillOption(InfoOption option) {
        if (option == null) {
            // Callers get a default InfoOption instead of null, so they can read its fields
            // without a null check.
            return new InfoOption();
        }
        return option;
    }

    public static void setViewVisible(View v, boolean b) {
        // False uses GONE, not INVISIBLE, so the view also gives up its layout space.
        v.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化腾讯X5内核浏览器
     *
     * @param wv             浏览器
     * @param vLoading       加载界面
     * @param progressBar    进度条
     */
    public static void initTxWebView(final Activity act, WebView wv, final ProgressBar progressBar, final View vLoading, final LinearLayout progress_lay) {
        // With no content layout, the handlers below skip every content_lay visibility change.
        initTxWebView(act, wv, progressBar, vLoading, progress_lay, null);
    }

    /**
     * 初始化腾讯X5内核浏览器
     * @param wv 浏览器
     * @param vLoading 加载界面
     * @param progressBar 进度条
     * @param content_lay 内容界面
     */
    public static void initTxWebView(final Activity act, final WebView wv, final ProgressBar progressBar, final View vLoading, final LinearLayout progress_lay, final LinearLayout content_lay) {
        // On every layout pass this hides the first view in the web view whose text contains
        // "QQ浏览器" or "缓存". After such a hide, it saves a snapshot of the web view's descendants in
        // the R.id.tx_web_view tag. When the web view later grows beyond that snapshot, every view
        // of it not in the snapshot is set GONE.
        act.getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The snapshot lives as a tag on the activity's decor view. Two web views set up
                // with the same activity therefore share one snapshot.
                List<View> oldList = (List<View>) act.getWindow().getDecorView().getTag(R.id.tx_web_view);
                if (oldList != null) {
                    if (getAllChildViews(wv).size() > oldList.size()) {
                        for (View view : getAllChildViews(wv)) {
                            if (!oldList.contains(view)) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                ArrayList<View> outView = new ArrayList<View>();
                wv.findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (outView != null && outView.size() > 0) {
                    // The snapshot is taken before the match is hidden, so the hidden view stays
                    // in the list and is never re-hidden by the check above.
                    oldList = getAllChildViews(wv);
                    outView.get(0).setVisibility(View.GONE);
                }
                try {
                    outView.clear();
                    wv.findViewsWithText(outView, "缓存", View.FIND_VIEWS_WITH_TEXT);
                    if (outView != null && outView.size() > 0) {
                        oldList = getAllChildViews(wv);
                        outView.get(0).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If neither text is found, oldList is still the value read from the tag, so the
                // stored snapshot stays the same, including staying null.
                act.getWindow().getDecorView().setTag(R.id.tx_web_view, oldList);
            }
        });

        WebSettings webSettings = wv.getSettings();
        // Mixed-content mode exists only from API 21, and the SDK settings accept the platform
        // constant.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);//设置支持JavaScript
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same web view, and returning true stops any other
                // handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error resets the UI the same way as reaching 100% progress, then shows a
                // failure toast.
                progressBar.setVisibility(View.GONE);
                progress_lay.setVisibility(View.GONE);
                if (content_lay != null) {
                    content_lay.setVisibility(View.VISIBLE);
                }
                if (vLoading != null) {
                    vLoading.setVisibility(View.GONE);
                }
                NToast.shortToast(act, "网页加载失败");
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only exactly 100 reveals the content. Any lower value keeps content_lay
                // INVISIBLE, so its space stays reserved while the bar shows the number.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progress_lay.setVisibility(View.GONE);
                    if (content_lay != null) {
                        content_lay.setVisibility(View.VISIBLE);
                    }
                    if (vLoading != null) {
                        vLoading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    if (content_lay != null) {
                        content_lay.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Depth-first list of all descendants, excluding the view itself; empty for a non-ViewGroup.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        // A non-ViewGroup has no children and gives an empty list. For a layout holding A (a group
        // containing C) and B, the result is [A, C, B], each parent before its descendants.
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * 通过Uri获取路径
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // Only the media DATA column is requested. getColumnIndexOrThrow throws
            // IllegalArgumentException when the provider has no such column.
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result gives null. The finally block still closes the cursor on that return
            // and on any exception.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
