/*
 * Turns emoticon codes inside message text into inline images. A static map, built when the class
 * loads, ties each code string to a drawable resource; the code strings come from string resources
 * read through AndroidUtils.s. getExpressionString takes the raw text, strips trailing newlines
 * and wraps it in a SpannableString. It then compiles a case-insensitive pattern and passes both
 * to dealExpression, which looks up each match in the map. A match that is a key gets an ImageSpan
 * sized to the message text. Two public, index-aligned 82-entry arrays list an ordered subset of
 * the codes with their drawables.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melvenix.client.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static state and static methods. The three fields are initialised in declaration
 * order when the class first loads, so AndroidUtils.s must already be able to resolve string
 * resources by then.
 */
public class ExpressionUtil {

    /**
     * Lookup table from code text to drawable id, read by dealExpression for every match. It is
     * public and mutable, so entries added or removed elsewhere change what gets rendered
     * everywhere. Keys are compared exactly, because HashMap lookups are case-sensitive.
     */
    public static HashMap<String, Integer> mSmileyTextToId = buildSmileyResId();

    /**
     * 82 code strings, index-aligned with smileIds. Each smileText[i] maps to smileIds[i] in
     * mSmileyTextToId; for example, index 15 is ext_442 and smile_fendou. The order is not
     * numeric, so an insertion here needs the matching insertion at the same index in smileIds.
     */
    public static String[] smileText = {AndroidUtils.s(R.string.ext_354),
            AndroidUtils.s(R.string.ext_356), AndroidUtils.s(R.string.ext_357),
            AndroidUtils.s(R.string.ext_358), AndroidUtils.s(R.string.ext_359),
            AndroidUtils.s(R.string.ext_360), AndroidUtils.s(R.string.ext_361),
            AndroidUtils.s(R.string.ext_362), AndroidUtils.s(R.string.ext_363),
            AndroidUtils.s(R.string.ext_364), AndroidUtils.s(R.string.ext_365),
            AndroidUtils.s(R.string.ext_366), AndroidUtils.s(R.string.ext_367),
            AndroidUtils.s(R.string.ext_368), AndroidUtils.s(R.string.ext_369),
            AndroidUtils.s(R.string.ext_442), AndroidUtils.s(R.string.ext_370),
            AndroidUtils.s(R.string.ext_371), AndroidUtils.s(R.string.ext_372),
            AndroidUtils.s(R.string.ext_373), AndroidUtils.s(R.string.ext_374),
            AndroidUtils.s(R.string.ext_375), AndroidUtils.s(R.string.ext_376),
            AndroidUtils.s(R.string.ext_377), AndroidUtils.s(R.string.ext_378),
            AndroidUtils.s(R.string.ext_379), AndroidUtils.s(R.string.ext_380),
            AndroidUtils.s(R.string.ext_381), AndroidUtils.s(R.string.ext_382),
            AndroidUtils.s(R.string.ext_383), AndroidUtils.s(R.string.ext_385),
            AndroidUtils.s(R.string.ext_386), AndroidUtils.s(R.string.ext_387),
            AndroidUtils.s(R.string.ext_388), AndroidUtils.s(R.string.ext_389),
            AndroidUtils.s(R.string.ext_390), AndroidUtils.s(R.string.ext_391),
            AndroidUtils.s(R.string.ext_392), AndroidUtils.s(R.string.ext_393),
            AndroidUtils.s(R.string.ext_441), AndroidUtils.s(R.string.ext_394),
            AndroidUtils.s(R.string.ext_395), AndroidUtils.s(R.string.ext_396),
            AndroidUtils.s(R.string.ext_397), AndroidUtils.s(R.string.ext_398),
            AndroidUtils.s(R.string.ext_399), AndroidUtils.s(R.string.ext_400),
            AndroidUtils.s(R.string.ext_384), AndroidUtils.s(R.string.ext_401),
            AndroidUtils.s(R.string.ext_402), AndroidUtils.s(R.string.ext_403),
            AndroidUtils.s(R.string.ext_404), AndroidUtils.s(R.string.ext_405),
            AndroidUtils.s(R.string.ext_406), AndroidUtils.s(R.string.ext_407),
            AndroidUtils.s(R.string.ext_435), AndroidUtils.s(R.string.ext_436),
            AndroidUtils.s(R.string.ext_437), AndroidUtils.s(R.string.ext_438),
            AndroidUtils.s(R.string.ext_421), AndroidUtils.s(R.string.ext_439),
            AndroidUtils.s(R.string.ext_410), AndroidUtils.s(R.string.ext_411),
            AndroidUtils.s(R.string.ext_412), AndroidUtils.s(R.string.ext_413),
            AndroidUtils.s(R.string.ext_414), AndroidUtils.s(R.string.ext_415),
            AndroidUtils.s(R.string.ext_440), AndroidUtils.s(R.string.ext_416),
            AndroidUtils.s(R.string.ext_417), AndroidUtils.s(R.string.ext_418),
            AndroidUtils.s(R.string.ext_419), AndroidUtils.s(R.string.ext_427),
            AndroidUtils.s(R.string.ext_430), AndroidUtils.s(R.string.ext_423),
            AndroidUtils.s(R.string.ext_425), AndroidUtils.s(R.string.ext_432),
            AndroidUtils.s(R.string.ext_431), AndroidUtils.s(R.string.ext_422),
            AndroidUtils.s(R.string.ext_428), AndroidUtils.s(R.string.ext_429),
            AndroidUtils.s(R.string.ext_426)};

    /**
     * 82 drawable ids, parallel to smileText. smile_chuizi has a map key, ext_433, but no slot in
     * this array.
     */
    public static int[] smileIds = {
            R.drawable.smile_hehe,
            R.drawable.smile_xixi,
            R.drawable.smile_haha,
            R.drawable.smile_keai,
            R.drawable.smile_aini,
            R.drawable.smile_qinqin,
            R.drawable.smile_taikaixin,
            R.drawable.smile_guzhang,
            R.drawable.smile_xiaokule,
            R.drawable.smile_touxiao,
            R.drawable.smile_zuoguilian,
            R.drawable.smile_haixiu,
            R.drawable.smile_ku,
            R.drawable.smile_huaxin,
            R.drawable.smile_qian,
            R.drawable.smile_fendou,
            R.drawable.smile_chijing,
            R.drawable.smile_fanbaiyan,
            R.drawable.smile_chanzui,
            R.drawable.smile_landelini,
            R.drawable.smile_sikao,
            R.drawable.smile_xu,
            R.drawable.smile_yiwen,
            R.drawable.smile_han,
            R.drawable.smile_kun,
            R.drawable.smile_dahaqi,
            R.drawable.smile_shuijiao,
            R.drawable.smile_heng,
            R.drawable.smile_bizui,
            R.drawable.smile_bishi,
            R.drawable.smile_weiqu,
            R.drawable.smile_wabishi,
            R.drawable.smile_shengbing,
            R.drawable.smile_yun,
            R.drawable.smile_tu,
            R.drawable.smile_shiwang,
            R.drawable.smile_kelian,
            R.drawable.smile_lei,
            R.drawable.smile_shuai,
            R.drawable.smile_kulutou,
            R.drawable.smile_zhuakuang,
            R.drawable.smile_numa,
            R.drawable.smile_nu,
            R.drawable.smile_gangaxiao,
            R.drawable.smile_zuohengheng,
            R.drawable.smile_youhengheng,
            R.drawable.smile_doge,
            R.drawable.smile_ding,
            R.drawable.smile_good,
            R.drawable.smile_ruo,
            R.drawable.smile_lai,
            R.drawable.smile_ok,
            R.drawable.smile_buyao,
            R.drawable.smile_ye,
            R.drawable.smile_woshou,
            R.drawable.smile_ainiyo,
            R.drawable.smile_chajin,
            R.drawable.smile_baoquan,
            R.drawable.smile_quantou,
            R.drawable.smile_rose,
            R.drawable.smile_diaoxie,
            R.drawable.smile_xin,
            R.drawable.smile_shangxin,
            R.drawable.smile_zhong,
            R.drawable.smile_taiyang,
            R.drawable.smile_yueliang,
            R.drawable.smile_dangao,
            R.drawable.smile_liwu,
            R.drawable.smile_ganbei,
            R.drawable.smile_kafei,
            R.drawable.smile_zhutou,
            R.drawable.smile_huatong,
            R.drawable.smile_lazhu,
            R.drawable.smile_shandian,
            R.drawable.smile_baobao,
            R.drawable.smile_chifan,
            R.drawable.smile_zuqiu,

            R.drawable.smile_yusan,
            R.drawable.smile_bangbangtang,
            R.drawable.smile_qiqiu,
            R.drawable.smile_shafa,
            R.drawable.smile_feiji};


    /**
     * Adds image spans to the given SpannableString in place and returns nothing, so the caller
     * keeps the modified object. Each pattern match is looked up whole in mSmileyTextToId. A match
     * with no entry stays as plain text, and no characters are removed or replaced; the span only
     * changes how the matched range is drawn.
     */
    public static void dealExpression(Context context,
                                      SpannableString spannableString, Pattern patten)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {

        // The matcher runs over the spannable's characters; spans added during the loop do not
        // change that text, so match positions stay valid.
        Matcher matcher = patten.matcher(spannableString);

        // Read once before the loop so every emoticon on this string gets the same square size,
        // matching the message font dimension in pixels.
        int textSize = context.getResources().getDimensionPixelSize(
                R.dimen.message_content_fs);
        // Each find() continues after the previous match, so overlapping codes are not both turned
        // into images; the leftmost match wins.
        while (matcher.find()) {
            // The matched text, with case as written in the message. Under a case-insensitive
            // pattern, a match in a different case from the key misses the map and stays text.
            String key = matcher.group();
            if (mSmileyTextToId.get(key) != null) {

                // A fresh Drawable per match, so bounds set on one occurrence do not depend on any
                // other occurrence.
                Drawable drawable = context.getResources().getDrawable(
                        mSmileyTextToId.get(key));

                // Without bounds the drawable has zero size and the span would draw nothing; here
                // it becomes textSize by textSize starting at the origin.
                drawable.setBounds(0, 0, textSize, textSize);
                // ALIGN_BOTTOM sets the image's bottom on the line's bottom rather than on the
                // text baseline.
                ImageSpan span = new ImageSpan(
                        drawable, ImageSpan.ALIGN_BOTTOM);

                int start = matcher.start();
                // Equals matcher.end(), since key is the full matched group; for a four-character
                // code found at index 10 the span covers 10 up to 14.
                int end = start + key.length();

                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed right before
                // or after the code.
                spannableString.setSpan(span, matcher.start(), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Builds a displayable SpannableString from raw text and a regular expression that finds
     * candidate codes. Null text is treated as empty. A regex that does not compile, or a null
     * one, throws from Pattern.compile, since that call sits outside the try. Any failure while
     * spans are being added is swallowed, and the string comes back with whatever spans were set
     * up to that point.
     */
    public static SpannableString getExpressionString(Context context,
                                                      String str, String zhengze) {
        int end = 0;

        // Lets a null message render as an empty string instead of failing on the StringBuffer
        // constructor.
        if (str == null) {
            str = "";
        }

        // Removes trailing line feeds one at a time. For "hi\n\n", the loop drops the last
        // character twice, leaving "hi". Only "\n" is matched, so "hi\r\n" becomes "hi\r" and then
        // stops, because that string no longer ends in "\n".
        StringBuffer stringbuilder = new StringBuffer(str);
        while (stringbuilder.toString().endsWith("\n")) {
            end = stringbuilder.length();
            stringbuilder = stringbuilder.replace(end - 1, end, "");
        }
        // Built from the trimmed text, so span positions found later refer to the shortened
        // string.
        SpannableString spannableString = new SpannableString(stringbuilder
                .toString());

        // The pattern is compiled on every call; CASE_INSENSITIVE lets the regex find codes in any
        // letter case, but only exact-case keys in the map get images.
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        // Exceptions from dealExpression, such as a mapped id whose drawable cannot be loaded, end
        // processing of later matches without reaching the caller.
        try {
            dealExpression(context, spannableString, sinaPatten);
        } catch (Exception e) {
        }
        // The same object dealExpression mutated, holding every span added before any exception.
        return spannableString;
    }

    /**
     * Fills the code-to-drawable table, one put per string resource from ext_354 through ext_442.
     * Several codes share a drawable, so the map has more keys than smileIds has entries. If two
     * resources give the same text, the later put replaces the earlier mapping.
     */
    private static HashMap<String, Integer> buildSmileyResId() {
        // 73 is only the starting capacity; HashMap resizes as puts exceed its load factor, so the
        // number of entries is not limited by it.
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>(73);

        hashMap.put(AndroidUtils.s(R.string.ext_354), R.drawable.smile_hehe);
        // Second code for smile_hehe, so either text renders the same image.
        hashMap.put(AndroidUtils.s(R.string.ext_355), R.drawable.smile_hehe);
        hashMap.put(AndroidUtils.s(R.string.ext_356), R.drawable.smile_xixi);
        hashMap.put(AndroidUtils.s(R.string.ext_357), R.drawable.smile_haha);
        hashMap.put(AndroidUtils.s(R.string.ext_358), R.drawable.smile_keai);
        hashMap.put(AndroidUtils.s(R.string.ext_359), R.drawable.smile_aini);
        hashMap.put(AndroidUtils.s(R.string.ext_360), R.drawable.smile_qinqin);
        hashMap.put(AndroidUtils.s(R.string.ext_361),
                R.drawable.smile_taikaixin);
        hashMap.put(AndroidUtils.s(R.string.ext_362), R.drawable.smile_guzhang);
        hashMap.put(AndroidUtils.s(R.string.ext_363),
                R.drawable.smile_xiaokule);
        hashMap.put(AndroidUtils.s(R.string.ext_364), R.drawable.smile_touxiao);
        hashMap.put(AndroidUtils.s(R.string.ext_365),
                R.drawable.smile_zuoguilian);
        hashMap.put(AndroidUtils.s(R.string.ext_366), R.drawable.smile_haixiu);
        hashMap.put(AndroidUtils.s(R.string.ext_367), R.drawable.smile_ku);
        hashMap.put(AndroidUtils.s(R.string.ext_368), R.drawable.smile_huaxin);
        hashMap.put(AndroidUtils.s(R.string.ext_369), R.drawable.smile_qian);
        hashMap.put(AndroidUtils.s(R.string.ext_370), R.drawable.smile_chijing);
        hashMap.put(AndroidUtils.s(R.string.ext_371),
                R.drawable.smile_fanbaiyan);
        hashMap.put(AndroidUtils.s(R.string.ext_372), R.drawable.smile_chanzui);
        hashMap.put(AndroidUtils.s(R.string.ext_373),
                R.drawable.smile_landelini);
        hashMap.put(AndroidUtils.s(R.string.ext_374), R.drawable.smile_sikao);
        hashMap.put(AndroidUtils.s(R.string.ext_375), R.drawable.smile_xu);
        hashMap.put(AndroidUtils.s(R.string.ext_376), R.drawable.smile_yiwen);
        hashMap.put(AndroidUtils.s(R.string.ext_377), R.drawable.smile_han);
        hashMap.put(AndroidUtils.s(R.string.ext_378), R.drawable.smile_kun);
        hashMap.put(AndroidUtils.s(R.string.ext_379), R.drawable.smile_dahaqi);
        hashMap.put(AndroidUtils.s(R.string.ext_380),
                R.drawable.smile_shuijiao);
        hashMap.put(AndroidUtils.s(R.string.ext_381), R.drawable.smile_heng);
        hashMap.put(AndroidUtils.s(R.string.ext_382), R.drawable.smile_bizui);
        hashMap.put(AndroidUtils.s(R.string.ext_383), R.drawable.smile_bishi);
        hashMap.put(AndroidUtils.s(R.string.ext_384), R.drawable.smile_ding);
        hashMap.put(AndroidUtils.s(R.string.ext_385), R.drawable.smile_weiqu);
        hashMap.put(AndroidUtils.s(R.string.ext_386), R.drawable.smile_wabishi);
        hashMap.put(AndroidUtils.s(R.string.ext_387),
                R.drawable.smile_shengbing);
        hashMap.put(AndroidUtils.s(R.string.ext_388), R.drawable.smile_yun);
        hashMap.put(AndroidUtils.s(R.string.ext_389), R.drawable.smile_tu);
        hashMap.put(AndroidUtils.s(R.string.ext_390), R.drawable.smile_shiwang);
        hashMap.put(AndroidUtils.s(R.string.ext_391), R.drawable.smile_kelian);
        hashMap.put(AndroidUtils.s(R.string.ext_392), R.drawable.smile_lei);
        hashMap.put(AndroidUtils.s(R.string.ext_393), R.drawable.smile_shuai);
        hashMap.put(AndroidUtils.s(R.string.ext_394),
                R.drawable.smile_zhuakuang);
        hashMap.put(AndroidUtils.s(R.string.ext_395), R.drawable.smile_numa);
        hashMap.put(AndroidUtils.s(R.string.ext_396), R.drawable.smile_nu);
        hashMap.put(AndroidUtils.s(R.string.ext_397),
                R.drawable.smile_gangaxiao);
        hashMap.put(AndroidUtils.s(R.string.ext_398),
                R.drawable.smile_zuohengheng);
        hashMap.put(AndroidUtils.s(R.string.ext_399),
                R.drawable.smile_youhengheng);
        hashMap.put(AndroidUtils.s(R.string.ext_400), R.drawable.smile_doge);
        hashMap.put(AndroidUtils.s(R.string.ext_401), R.drawable.smile_good);
        hashMap.put(AndroidUtils.s(R.string.ext_402), R.drawable.smile_ruo);
        hashMap.put(AndroidUtils.s(R.string.ext_403), R.drawable.smile_lai);
        hashMap.put(AndroidUtils.s(R.string.ext_404), R.drawable.smile_ok);
        hashMap.put(AndroidUtils.s(R.string.ext_405), R.drawable.smile_buyao);
        hashMap.put(AndroidUtils.s(R.string.ext_406), R.drawable.smile_ye);
        hashMap.put(AndroidUtils.s(R.string.ext_407), R.drawable.smile_woshou);
        // ext_408, ext_409 and ext_421 all map to smile_rose; only ext_421 appears in smileText.
        hashMap.put(AndroidUtils.s(R.string.ext_408), R.drawable.smile_rose);
        hashMap.put(AndroidUtils.s(R.string.ext_409), R.drawable.smile_rose);
        hashMap.put(AndroidUtils.s(R.string.ext_410), R.drawable.smile_xin);
        hashMap.put(AndroidUtils.s(R.string.ext_411), R.drawable.smile_shangxin);
        hashMap.put(AndroidUtils.s(R.string.ext_412), R.drawable.smile_zhong);
        hashMap.put(AndroidUtils.s(R.string.ext_413), R.drawable.smile_taiyang);
        hashMap.put(AndroidUtils.s(R.string.ext_414), R.drawable.smile_yueliang);
        hashMap.put(AndroidUtils.s(R.string.ext_415), R.drawable.smile_dangao);
        hashMap.put(AndroidUtils.s(R.string.ext_416), R.drawable.smile_ganbei);
        hashMap.put(AndroidUtils.s(R.string.ext_417), R.drawable.smile_kafei);
        hashMap.put(AndroidUtils.s(R.string.ext_418), R.drawable.smile_zhutou);
        hashMap.put(AndroidUtils.s(R.string.ext_419), R.drawable.smile_huatong);
        // Alias of ext_401 for smile_good.
        hashMap.put(AndroidUtils.s(R.string.ext_420), R.drawable.smile_good);
        hashMap.put(AndroidUtils.s(R.string.ext_421), R.drawable.smile_rose);
        hashMap.put(AndroidUtils.s(R.string.ext_422),
                R.drawable.smile_bangbangtang);
        hashMap.put(AndroidUtils.s(R.string.ext_423), R.drawable.smile_baobao);
        // Alias of ext_423 for smile_baobao.
        hashMap.put(AndroidUtils.s(R.string.ext_424),
                R.drawable.smile_baobao);
        hashMap.put(AndroidUtils.s(R.string.ext_425), R.drawable.smile_chifan);
        hashMap.put(AndroidUtils.s(R.string.ext_426), R.drawable.smile_feiji);
        hashMap.put(AndroidUtils.s(R.string.ext_427), R.drawable.smile_lazhu);
        hashMap.put(AndroidUtils.s(R.string.ext_428), R.drawable.smile_qiqiu);
        hashMap.put(AndroidUtils.s(R.string.ext_429), R.drawable.smile_shafa);
        hashMap.put(AndroidUtils.s(R.string.ext_430),
                R.drawable.smile_shandian);
        hashMap.put(AndroidUtils.s(R.string.ext_431), R.drawable.smile_yusan);
        hashMap.put(AndroidUtils.s(R.string.ext_432), R.drawable.smile_zuqiu);
        // smile_chuizi is reachable only through this key, since no smileIds slot holds it.
        hashMap.put(AndroidUtils.s(R.string.ext_433), R.drawable.smile_chuizi);
        // ext_434 and ext_435 both map to smile_ainiyo; smileText lists ext_435.
        hashMap.put(AndroidUtils.s(R.string.ext_434), R.drawable.smile_ainiyo);
        hashMap.put(AndroidUtils.s(R.string.ext_435), R.drawable.smile_ainiyo);
        hashMap.put(AndroidUtils.s(R.string.ext_436), R.drawable.smile_chajin);
        hashMap.put(AndroidUtils.s(R.string.ext_437), R.drawable.smile_baoquan);
        hashMap.put(AndroidUtils.s(R.string.ext_438), R.drawable.smile_quantou);
        hashMap.put(AndroidUtils.s(R.string.ext_439), R.drawable.smile_diaoxie);
        hashMap.put(AndroidUtils.s(R.string.ext_440), R.drawable.smile_liwu);
        hashMap.put(AndroidUtils.s(R.string.ext_441), R.drawable.smile_kulutou);
        // ext_442 is placed at index 15 of smileText, between ext_369 and ext_370, which matches
        // smile_fendou's place in smileIds.
        hashMap.put(AndroidUtils.s(R.string.ext_442), R.drawable.smile_fendou);
        return hashMap;
    }

}
