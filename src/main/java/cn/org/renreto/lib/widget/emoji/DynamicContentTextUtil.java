/*
 * Styles post text in place with spans, leaving the characters unchanged: getItemContent colours
 * @names and #topics# and puts pictures over known emoticon codes, and getAllContent adds tap
 * handlers on the @names. Each pass matches its pattern against the plain string, and since spans
 * never change the text the match offsets stay valid for the builder.
 */
package cn.org.renreto.lib.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of moments posts: emoticon codes ([呵呵]) become pictures, @names and #topics# are
 * coloured, and in the full text @names can be tapped.
 */
public class DynamicContentTextUtil {

    private static final int COLOR_LINK = 0xFF3CBAFF;
    /**
     * A bracketed run with no bracket inside: "[a][b]" yields two matches, and "[[a]" matches only
     * "[a]".
     */
    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Pattern AT = Pattern.compile("@[^\\s@：:]+");
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");

    public interface OnClickAtListenner {
        /** The position-th @name of the text (from 0) was tapped. */
        void onClickAt(String name, int position);
    }

    /** An image span of the emoticon code, sized to the text. */
    public static ImageSpan getImageSpan(Context context, String code) {
        int res = Emoticons.getImgName(code);
        // A code with no picture gives 0, and null here leaves that code as plain text.
        if (res == 0) return null;
        Drawable d = context.getResources().getDrawable(res);
        // Pictures are 20dp square whatever the text size.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
    }

    /** Text of a list item. */
    public static SpannableStringBuilder getItemContent(Context context, String content) {
        // Null content yields an empty builder instead of failing.
        SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
        colour(sb, AT);
        colour(sb, TOPIC);
        // Emoticons come after colouring; a code inside an @name or topic gets both spans.
        emotions(context, sb);
        return sb;
    }

    public static SpannableStringBuilder getAllContent(String content, Context context, TextView tv) {
        return getAllContent(content, context, tv, null);
    }

    /** Full text of a post; with a listener the @names are clickable. */
    public static SpannableStringBuilder getAllContent(String content, Context context, TextView tv, final OnClickAtListenner listener) {
        SpannableStringBuilder sb = getItemContent(context, content);
        if (listener != null) {
            Matcher m = AT.matcher(sb.toString());
            int index = 0;
            while (m.find()) {
                final String name = m.group().substring(1);
                // Positions count matches in text order from 0: "@A and @B" gives ("A", 0) and
                // ("B", 1).
                final int position = index++;
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClickAt(name, position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(COLOR_LINK);
                        ds.setUnderlineText(false);
                    }
                }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Without this movement method the TextView does not deliver taps to a ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return sb;
    }

    /** Web addresses in the text become links. */
    public static void setAutoLinkSpan(Context context, Spannable text) {
        // Linkify puts URLSpans on web addresses in the given Spannable; each then also gets the
        // link colour.
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ForegroundColorSpan(COLOR_LINK), text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void colour(SpannableStringBuilder sb, Pattern p) {
        Matcher m = p.matcher(sb.toString());
        while (m.find()) {
            sb.setSpan(new ForegroundColorSpan(COLOR_LINK), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void emotions(Context context, SpannableStringBuilder sb) {
        Matcher m = EMOTION.matcher(sb.toString());
        while (m.find()) {
            ImageSpan span = getImageSpan(context, m.group());
            if (span != null) sb.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
