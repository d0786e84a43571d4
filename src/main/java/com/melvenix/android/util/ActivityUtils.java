/*
 * Static helpers for screens. They open the in-app web page activity, show and hide the soft
 * keyboard, and place overlay views on an activity's decor view. A large group of overloads marks
 * up a TextView with coloured, and optionally clickable, spans. All those overloads resolve
 * colours and defaults and end in span, which either only colours a range or also makes it
 * clickable, and in show, which sets the text and link handling. toActivity is shared by the
 * screen helpers to find the Activity behind a wrapped Context.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen helpers: web pages, input method, highlighted and clickable text, red-dot indicators.
 */
public class ActivityUtils {
    /** "@name" mentions; group 1 is the name. */
    public static final Pattern ONLY_NAME_MATCHER = Pattern.compile("@([^\\s@,，:：;；!！?？]+)");
    /** Words of a chat text that can be turned into a task. */
    public static final Pattern[] TASK_MATCHERS = new Pattern[]{
            Pattern.compile("(今天|明天|后天|下周|周[一二三四五六日天])([上下]午|晚上)?(\\d{1,2}[点:：](\\d{1,2}分?)?)?"),
            Pattern.compile("\\d{1,2}月\\d{1,2}[日号]"),
            Pattern.compile("\\d{1,2}[点:：]\\d{0,2}分?")};
    /** The administrator named in an app operation record. */
    public static final Pattern[] TASK_MANAGER = new Pattern[]{Pattern.compile("(超级)?管理员")};

    /**
     * The colour used whenever a caller gives no colour, and the colour of hightlightMatch.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#3CBAFF");

    // ---- web pages

    public static void gotoNewsWebActivity(Context context, String url, String title) {
        // This variant always shows the page menu.
        context.startActivity(newsWebIntent(context, url, title, true));
    }

    public static void gotoNewsWebActivityMenu(Context context, String url, String title, boolean showMenu) {
        context.startActivity(newsWebIntent(context, url, title, showMenu));
    }

    public static void gotoNewsWebActivityForResult(Activity activity, String url, String title, int requestCode) {
        activity.startActivityForResult(newsWebIntent(activity, url, title, true), requestCode);
    }

    private static Intent newsWebIntent(Context context, String url, String title, boolean showMenu) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra(NewsWebViewActivity.EXTRA_WEBVIEWURL, url);
        intent.putExtra(NewsWebViewActivity.EXTRA_TITLENAME, title);
        intent.putExtra(NewsWebViewActivity.EXTRA_SHOULD_SHOW_MENU, showMenu);
        // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a non-Activity context such as
        // the application context throws AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ---- activity and input

    public static boolean isActivityFinishing(Context context) {
        Activity activity = toActivity(context);
        // A context that does not lead to an Activity counts as finishing, so callers skip their
        // UI work.
        return activity == null || activity.isFinishing();
    }

    private static Activity toActivity(Context context) {
        // Unwraps wrappers such as a ContextThemeWrapper around an Activity. An application or
        // service context ends the loop as a non-Activity, so the method returns null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Finishes after the current transition. */
    public static void finishActivityDelay(final Activity activity) {
        // The finish is posted 300 ms later on the main thread. The check inside skips the call if
        // the activity already finished in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, 300);
    }

    public static void hideInputManager(Context context) {
        Activity activity = toActivity(context);
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden through a window token, so with no focused view nothing
        // happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showInputManager(Context context, View view) {
        // Focus is requested first because showSoftInput only works for the view that currently
        // has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void copyText(Context context, String text) {
        AndroidUtils.copyText(context, text);
    }

    /** Sends a key press (e.g. KEYCODE_DEL) to the focused view. */
    public static void simulateKey(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync refuses to run on the main thread, so it is called
        // from a new thread. Its failures are printed, not passed to the caller.
        new Thread() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // ---- text view drawables

    public static void setTextViewDrawableLeft(TextView textView, int drawableId) {
        setTextViewDrawable(textView, drawableId, true);
    }

    public static void setTextViewDrawableRight(TextView textView, int drawableId) {
        setTextViewDrawable(textView, drawableId, false);
    }

    private static void setTextViewDrawable(TextView textView, int drawableId, boolean left) {
        Drawable d = textView.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws drawables at their own bounds, so without this step the icon
        // would have zero size and not appear.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // All four slots are replaced: setting the left icon removes any right icon, and the other
        // way round.
        textView.setCompoundDrawables(left ? d : null, null, left ? null : d, null);
    }

    public static void cleanTextViewDrawable(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    // ---- indicators

    /** Lays extraView over targetView, at the target's place in the window. */
    public static void addTargetView(Context context, View targetView, View extraView) {
        Activity activity = toActivity(context);
        if (activity == null) {
            return;
        }
        // The decor view is a FrameLayout, so FrameLayout margins set to the target's visible
        // rectangle place the extra view over the target in window coordinates.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect r = new Rect();
        targetView.getGlobalVisibleRect(r);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = r.left;
        lp.topMargin = r.top;
        // A view can have only one parent; addView would throw if extraView were still attached
        // elsewhere.
        if (extraView.getParent() != null) {
            ((ViewGroup) extraView.getParent()).removeView(extraView);
        }
        decor.addView(extraView, lp);
    }

    /** A red dot at the top right of targetView. */
    public static void showIndicatorView(Activity activity, View targetView) {
        // The dot is cached in the target's tag under the target's own id. A second call only
        // shows it again and does not move it. View.setTag(int, Object) only accepts resource ids
        // as keys, so the target needs an id declared in resources.
        if (targetView.getTag(targetView.getId()) instanceof View) {
            ((View) targetView.getTag(targetView.getId())).setVisibility(View.VISIBLE);
            return;
        }
        View dot = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.RED);
        dot.setBackgroundDrawable(shape);
        int size = AndroidUtils.Screen.dp2pix(8);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect r = new Rect();
        targetView.getGlobalVisibleRect(r);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // The dot sits inside the target's top-right corner. For example, with r.right = 500 and a
        // 24-pixel dot, its left margin is 476.
        lp.leftMargin = r.right - size;
        lp.topMargin = r.top;
        decor.addView(dot, lp);
        targetView.setTag(targetView.getId(), dot);
    }

    public static void hideIndicatorView(View targetView) {
        Object dot = targetView.getTag(targetView.getId());
        if (dot instanceof View) {
            ((View) dot).setVisibility(View.GONE);
        }
    }

    // ---- highlighted text

    /** Colours every occurrence of key in text (case-insensitive). */
    public static void hightlightMatch(TextView textView, String text, String key) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(key) && text != null) {
            // Both strings are lowercased so matching ignores case, while the spans are applied to
            // the original text.
            String lower = text.toLowerCase();
            String k = key.toLowerCase();
            // Each search restarts after the end of the previous match, so matches never overlap.
            // For example, text "Abab" with key "ab" is coloured at 0-2 and 2-4, and "aaa" with
            // key "aa" only at 0-2.
            for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
                s.setSpan(new ForegroundColorSpan(DEFAULT_COLOR), i, i + k.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(s);
    }

    /** The whole text is clickable. */
    public static void makeHigthLightTaskText(TextView tv, String text,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        SpannableString s = new SpannableString(text);
        // With a listener, the whole text becomes one clickable span; without one, it is only
        // coloured.
        span(s, 0, s.length(), DEFAULT_COLOR, false, listener);
        show(tv, s);
    }

    /** match in text is coloured (and clickable with a listener). */
    public static void makeHigthLightTaskText(TextView tv, String text, String match,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              int colorRes, boolean underline) {
        // A text size of 0 skips the size step.
        makeHigthLightTaskText(tv, text, match, listener, colorRes, underline, 0, false);
    }

    public static void makeHigthLightTaskText(TextView tv, String text, String match,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              int colorRes, boolean underline, float textSize, boolean unused) {
        makeHigthLightTaskTextWithColorInt(tv, text, match, listener,
                tv.getResources().getColor(colorRes), underline);
        // The size span is added only at the first occurrence, found by indexOf, even though every
        // occurrence was coloured above.
        if (textSize > 0 && match != null && text != null && text.contains(match)) {
            // Built from the TextView's current text, so the colour and click spans just applied
            // are kept alongside the size span.
            SpannableString s = new SpannableString(tv.getText());
            int i = text.indexOf(match);
            s.setSpan(new AbsoluteSizeSpan((int) textSize), i, i + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(s);
        }
    }

    public static void makeHigthLightTaskTextWithColorInt(TextView tv, String text, String match,
                                                          HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                                          int color, boolean underline) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(match) && text != null) {
            // Matching is case-sensitive and non-overlapping, resuming after each match.
            for (int i = text.indexOf(match); i >= 0; i = text.indexOf(match, i + match.length())) {
                span(s, i, i + match.length(), color, underline, listener);
            }
        }
        show(tv, s);
    }

    public static void makeHigthLightTaskText(Activity activity, TextView tv, CharSequence text, String match,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              int colorRes) {
        SpannableString s = new SpannableString(text);
        // Matches are searched in the plain string form, while any spans in a Spanned input are
        // kept by the SpannableString copy.
        String t = s.toString();
        if (!TextUtils.isEmpty(match)) {
            int color = activity.getResources().getColor(colorRes);
            for (int i = t.indexOf(match); i >= 0; i = t.indexOf(match, i + match.length())) {
                span(s, i, i + match.length(), color, false, listener);
            }
        }
        show(tv, s);
    }

    public static void makeHigthLightTaskText(Activity activity, TextView tv, CharSequence text, Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        // One default colour for mentions, task words and links; links and phone numbers are not
        // marked here.
        makeHigthLightTaskText(activity, tv, text, null, matchers, listener, DEFAULT_COLOR, false,
                DEFAULT_COLOR, DEFAULT_COLOR, false, null, null);
    }

    public static void makeHigthLightTaskText(Context context, TextView tv, CharSequence text, Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              int colorRes) {
        int color = context.getResources().getColor(colorRes);
        // One resolved colour covers both task words and mentions.
        makeHigthLightTaskText(context, tv, text, null, matchers, listener, color, false, color, color, false, null, null);
    }

    public static void makeHigthLightTaskText(Context context, TextView tv, CharSequence text, Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener listener,
                                              int taskColorRes, int mentionColorRes, int urlColorRes) {
        // highlightUrl is false here, so only mentions and task words are marked, in their own two
        // colours.
        makeHigthLightTaskText(context, tv, text, null, matchers, listener,
                context.getResources().getColor(taskColorRes), false,
                context.getResources().getColor(mentionColorRes), DEFAULT_COLOR, false, null, null);
    }

    public static void makeHigthLightTaskText(Activity activity, TextView tv, CharSequence text,
                                              HightLightTaskClickSpan.HightLightTaskClickListener mentionListener,
                                              Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener taskListener,
                                              int taskColorRes, int mentionColorRes, int urlColorRes) {
        // The same as the next overload with link marking turned off.
        makeHigthLightTaskText(activity, tv, text, mentionListener, matchers, taskListener, taskColorRes,
                mentionColorRes, urlColorRes, false);
    }

    public static void makeHigthLightTaskText(Activity activity, TextView tv, CharSequence text,
                                              HightLightTaskClickSpan.HightLightTaskClickListener mentionListener,
                                              Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener taskListener,
                                              int taskColorRes, int mentionColorRes, int urlColorRes,
                                              boolean highlightUrl) {
        makeHigthLightTaskText(activity, tv, text, mentionListener, matchers, taskListener,
                activity.getResources().getColor(taskColorRes), false,
                activity.getResources().getColor(mentionColorRes), activity.getResources().getColor(urlColorRes),
                highlightUrl, null, null);
    }

    /** Mentions, task words, and (when highlightUrl) web links and phone numbers. */
    public static void makeHigthLightTaskText(Activity activity, TextView tv, CharSequence text,
                                              HightLightTaskClickSpan.HightLightTaskClickListener mentionListener,
                                              Pattern[] matchers,
                                              HightLightTaskClickSpan.HightLightTaskClickListener taskListener,
                                              int keywordColorRes, boolean highlightUrl,
                                              HightLightTaskClickSpan.HightLightTaskClickListener urlListener,
                                              HightLightTaskClickSpan.HightLightTaskClickListener phoneListener) {
        // One colour covers all four kinds of match: mentions, task words, links and phone
        // numbers.
        int color = activity.getResources().getColor(keywordColorRes);
        makeHigthLightTaskText(activity, tv, text, mentionListener, matchers, taskListener, color, false,
                color, color, highlightUrl, urlListener, phoneListener);
    }

    private static void makeHigthLightTaskText(Context context, TextView tv, CharSequence text,
                                               HightLightTaskClickSpan.HightLightTaskClickListener mentionListener,
                                               Pattern[] matchers,
                                               HightLightTaskClickSpan.HightLightTaskClickListener taskListener,
                                               int taskColor, boolean underline, int otherColor, int urlColor,
                                               boolean highlightUrl,
                                               HightLightTaskClickSpan.HightLightTaskClickListener urlListener,
                                               HightLightTaskClickSpan.HightLightTaskClickListener phoneListener) {
        // A SpannableString passed in is changed in place, adding to its existing spans; any other
        // text is copied first.
        SpannableString s = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        // Mentions are marked first, then task words, then, if asked, links and phone numbers.
        // Ranges can overlap, and each pattern adds its own span.
        spanAll(s, new Pattern[]{ONLY_NAME_MATCHER}, otherColor, false, mentionListener);
        spanAll(s, matchers, taskColor, underline, taskListener);
        if (highlightUrl) {
            spanAll(s, new Pattern[]{Patterns.WEB_URL}, urlColor, true, urlListener);
            spanAll(s, new Pattern[]{Patterns.PHONE}, urlColor, true, phoneListener);
        }
        show(tv, s);
    }

    private static void spanAll(SpannableString s, Pattern[] patterns, int color, boolean underline,
                                HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        // Null matchers, such as the null passed by overloads without task patterns, mark nothing.
        if (patterns == null) {
            return;
        }
        for (Pattern p : patterns) {
            Matcher m = p.matcher(s);
            while (m.find()) {
                // An empty match would give an empty span, so it is skipped; find still moves on
                // past it.
                if (m.end() > m.start()) {
                    span(s, m.start(), m.end(), color, underline, listener);
                }
            }
        }
    }

    private static void span(SpannableString s, int start, int end, final int color, final boolean underline,
                             final HightLightTaskClickSpan.HightLightTaskClickListener listener) {
        // The matched text is taken when the span is made, and is what the listener receives on
        // click.
        final String part = s.subSequence(start, end).toString();
        if (listener == null) {
            // Without a listener the range is only coloured: it is neither clickable nor
            // underlined.
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(part);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // This replaces the ClickableSpan defaults of link colour and forced underline
                // with the given colour and underline choice.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void show(TextView tv, SpannableString s) {
        tv.setText(s);
        // LinkMovementMethod is needed for ClickableSpans to receive taps; it is set even when no
        // clickable span was added.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
