/*
 * Renders bracketed emoticon codes in a string as inline images. getExpressionString turns null
 * into an empty string, drops trailing newlines and wraps the text in a SpannableString. It then
 * passes that string and a bracket pattern to dealExpression, which looks up each match in
 * mSmileyTextToId. Each known match is covered with an ImageSpan of the mapped drawable, sized to
 * a fixed square. The lookup map is built once, by buildSmileyResId during class initialization,
 * and is shared by every caller; smileText and smileIds list the same codes and drawables in a
 * matching order, while the map also holds extra alias codes.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.org.renreto.base.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the arrays and the map are all built the first time any member is
 * touched, and that first touch also performs every string resource lookup below.
 */
public class KdExpressionUtil {

    /**
     * Emoticon codes, resolved from string resources once when the class is initialized, so the
     * texts stay fixed for the life of the class. Index i here pairs with index i of smileIds:
     * both arrays hold 82 entries, and each code resolves through mSmileyTextToId to the drawable
     * at the same index (for example ext_384, placed after the doge code, lines up with
     * smile_ding). Adding a code means inserting into both arrays at the same position.
     */
    public static String[] smileText = { 
        CommonUtils.s(R.string.ext_354),
        CommonUtils.s(R.string.ext_356), 
        CommonUtils.s(R.string.ext_357),
        CommonUtils.s(R.string.ext_358), 
        CommonUtils.s(R.string.ext_359), 
        CommonUtils.s(R.string.ext_360), 
        CommonUtils.s(R.string.ext_361),
        CommonUtils.s(R.string.ext_362), 
        CommonUtils.s(R.string.ext_363),
        CommonUtils.s(R.string.ext_364), 
        CommonUtils.s(R.string.ext_365),
        CommonUtils.s(R.string.ext_366), 
        CommonUtils.s(R.string.ext_367), 
        CommonUtils.s(R.string.ext_368), 
        CommonUtils.s(R.string.ext_369),
        CommonUtils.s(R.string.ext_442),//fendou
        
        CommonUtils.s(R.string.ext_370),
        CommonUtils.s(R.string.ext_371),
        CommonUtils.s(R.string.ext_372), 
        CommonUtils.s(R.string.ext_373), 
        CommonUtils.s(R.string.ext_374), 
        CommonUtils.s(R.string.ext_375), 
        CommonUtils.s(R.string.ext_376), 
        CommonUtils.s(R.string.ext_377),
        CommonUtils.s(R.string.ext_378),
        CommonUtils.s(R.string.ext_379), 
        CommonUtils.s(R.string.ext_380),
        CommonUtils.s(R.string.ext_381), 
        CommonUtils.s(R.string.ext_382), 
        CommonUtils.s(R.string.ext_383),
        CommonUtils.s(R.string.ext_385),
        CommonUtils.s(R.string.ext_386),
        
        CommonUtils.s(R.string.ext_387), 
        CommonUtils.s(R.string.ext_388), 
        CommonUtils.s(R.string.ext_389),
        CommonUtils.s(R.string.ext_390), 
        CommonUtils.s(R.string.ext_391),//kelian
        CommonUtils.s(R.string.ext_392),//lei
        CommonUtils.s(R.string.ext_393),//shuai
        CommonUtils.s(R.string.ext_441),//kulutou
        CommonUtils.s(R.string.ext_394),//zhuakuang
        CommonUtils.s(R.string.ext_395),//numa
        CommonUtils.s(R.string.ext_396),//nu
        CommonUtils.s(R.string.ext_397),//gangaxiao
        
        CommonUtils.s(R.string.ext_398),//zuohengheng
        CommonUtils.s(R.string.ext_399),//youhengheng
        CommonUtils.s(R.string.ext_400),//doge
        CommonUtils.s(R.string.ext_384),//ding
        CommonUtils.s(R.string.ext_401),//good
        CommonUtils.s(R.string.ext_402),//ruo
        CommonUtils.s(R.string.ext_403),//lai
        CommonUtils.s(R.string.ext_404),//ok
        CommonUtils.s(R.string.ext_405),//buyao
        CommonUtils.s(R.string.ext_406),//ye
        CommonUtils.s(R.string.ext_407),//woshou
        CommonUtils.s(R.string.ext_435),//ainiyo
        
        CommonUtils.s(R.string.ext_436),//chajin
        CommonUtils.s(R.string.ext_437),//baoquan
        CommonUtils.s(R.string.ext_438),//quantou
        CommonUtils.s(R.string.ext_421),//rose
        CommonUtils.s(R.string.ext_439),//diaoxie
        CommonUtils.s(R.string.ext_410),//xin
        CommonUtils.s(R.string.ext_411),//shangxin
        
        CommonUtils.s(R.string.ext_412),//zhong
        CommonUtils.s(R.string.ext_413),//taiyang
        CommonUtils.s(R.string.ext_414),//yueliang
        CommonUtils.s(R.string.ext_415),//dangao
        CommonUtils.s(R.string.ext_440),//liwu
        CommonUtils.s(R.string.ext_416),//ganbei
        CommonUtils.s(R.string.ext_417),//kafei
        CommonUtils.s(R.string.ext_418),//zhutou
        CommonUtils.s(R.string.ext_419),//huatong
        
        CommonUtils.s(R.string.ext_427),//lazhu
        CommonUtils.s(R.string.ext_430),//shandian
        CommonUtils.s(R.string.ext_423),//baobao
        CommonUtils.s(R.string.ext_425),//chifan
        CommonUtils.s(R.string.ext_432),//zuqiu
        CommonUtils.s(R.string.ext_431),//yusan
        CommonUtils.s(R.string.ext_422),//bangbangtang
        CommonUtils.s(R.string.ext_428),//qiqiu
        CommonUtils.s(R.string.ext_429),//shafa
        CommonUtils.s(R.string.ext_426)//feiji
        
        
        };
    
    /**
     * Drawable ids matching smileText by position only in the flat order: the line groups here
     * don't follow the blank-line groups of smileText (the second group here ends with
     * smile_shengbing, whose code ext_387 opens the third group there), so count positions, not
     * groups, when editing.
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
        R.drawable.smile_sikao, R.drawable.smile_xu,
        R.drawable.smile_yiwen, 
        R.drawable.smile_han, 
        R.drawable.smile_kun,
        R.drawable.smile_dahaqi, 
        R.drawable.smile_shuijiao,R.drawable.smile_heng,
        R.drawable.smile_bizui, R.drawable.smile_bishi,
        R.drawable.smile_weiqu,R.drawable.smile_wabishi,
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
        R.drawable.smile_youhengheng,R.drawable.smile_doge,R.drawable.smile_ding,
        R.drawable.smile_good, 
        R.drawable.smile_ruo, 
        R.drawable.smile_lai,
        R.drawable.smile_ok, 
        R.drawable.smile_buyao, 
        R.drawable.smile_ye,
        R.drawable.smile_woshou,R.drawable.smile_ainiyo,R.drawable.smile_chajin,R.drawable.smile_baoquan,
        R.drawable.smile_quantou,R.drawable.smile_rose,R.drawable.smile_diaoxie,
        R.drawable.smile_xin,
        R.drawable.smile_shangxin,R.drawable.smile_zhong,R.drawable.smile_taiyang,R.drawable.smile_yueliang,
        R.drawable.smile_dangao,R.drawable.smile_liwu,R.drawable.smile_ganbei,R.drawable.smile_kafei,R.drawable.smile_zhutou,R.drawable.smile_huatong,
        R.drawable.smile_lazhu,R.drawable.smile_shandian,R.drawable.smile_baobao,R.drawable.smile_chifan,
        R.drawable.smile_zuqiu,R.drawable.smile_yusan,R.drawable.smile_bangbangtang,R.drawable.smile_qiqiu,R.drawable.smile_shafa,R.drawable.smile_feiji,
        };

    /**
     * Lookup used by dealExpression, keyed by the whole matched text, so a code only renders if
     * its resource string has the form the pattern matches. The field is public and mutable, so a
     * put from anywhere changes rendering for all callers.
     */
    public static HashMap<String, Integer> mSmileyTextToId = buildSmileyResId();
    
    /**
     * Works in place on the caller's SpannableString, which is the result; nothing is returned.
     * Each pattern match whose full text is a key in mSmileyTextToId gets an ImageSpan over
     * exactly those characters, and any other match is left as plain text.
     */
    public static void dealExpression(Context context,
            SpannableString spannableString, Pattern patten)
            throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // Spans don't change the characters, so attaching spans inside the loop leaves the
        // matcher's position valid.
        Matcher matcher = patten.matcher(spannableString);
        // All emoticons in one call share this square size, read once per call rather than once
        // per match.
        int size = context.getResources().getDimensionPixelSize(R.dimen.message_content_fs);
        while (matcher.find()) {
            String key = matcher.group();
            // A bracketed token that is not a known code stays visible as text. The lookup is
            // exact and case-sensitive, whatever flags the pattern was compiled with.
            if (mSmileyTextToId.get(key) == null) {
                continue;
            }
            // The map is read a second time here; the null check above guarantees the id being
            // unboxed is non-null.
            Drawable drawable = context.getResources().getDrawable(
            		mSmileyTextToId.get(key));
            // Needed because ImageSpan draws with the drawable's own bounds, and a freshly loaded
            // drawable has empty bounds, so without this the image would take no space.
            drawable.setBounds(0, 0, size, size); // 这里设置大小
            // ALIGN_BOTTOM puts the image's bottom on the line's bottom rather than on the text
            // baseline.
            ImageSpan imageSpan = new ImageSpan(drawable,
            		ImageSpan.ALIGN_BOTTOM);
            // Equals matcher.end(), since group() is exactly the matched text; a match starting at
            // 2 with key "[ab]" (length 4) gives end 6, covering characters 2 to 5.
            final int end = matcher.start() + key.length();
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted right before or after the code out of
            // the image span.
            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    
    /**
     * Builds the lookup from the same string resources as smileText, plus alias codes with no slot
     * there: ext_355 for smile_hehe, ext_408 and ext_409 for smile_rose, ext_420 for smile_good,
     * ext_424 for smile_baobao and ext_434 for smile_ainiyo. These render when typed but can't be
     * reached through the two arrays.
     */
    private static HashMap<String, Integer> buildSmileyResId() {
        // There are 89 puts into a map created with capacity 73, so the HashMap resizes while
        // filling; the capacity only affects allocation, not the content. If two resource strings
        // resolve to the same text, the later put wins.
        HashMap<String, Integer> mSmileyTextToId = new HashMap<String, Integer>(73);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_354), R.drawable.smile_hehe);
        // Second code for the same image as the line above; both keys point to one drawable id.
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_355), R.drawable.smile_hehe);//hehe
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_356), R.drawable.smile_xixi);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_357), R.drawable.smile_haha);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_358), R.drawable.smile_keai);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_359), R.drawable.smile_aini);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_360), R.drawable.smile_qinqin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_361), R.drawable.smile_taikaixin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_362), R.drawable.smile_guzhang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_363), R.drawable.smile_xiaokule);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_364), R.drawable.smile_touxiao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_365), R.drawable.smile_zuoguilian);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_366), R.drawable.smile_haixiu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_367), R.drawable.smile_ku);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_368), R.drawable.smile_huaxin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_369), R.drawable.smile_qian);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_370), R.drawable.smile_chijing);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_371), R.drawable.smile_fanbaiyan);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_372), R.drawable.smile_chanzui);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_373), R.drawable.smile_landelini);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_374), R.drawable.smile_sikao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_375), R.drawable.smile_xu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_376), R.drawable.smile_yiwen);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_377), R.drawable.smile_han);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_378), R.drawable.smile_kun);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_379), R.drawable.smile_dahaqi);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_380), R.drawable.smile_shuijiao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_381), R.drawable.smile_heng);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_382), R.drawable.smile_bizui);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_383), R.drawable.smile_bishi);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_384), R.drawable.smile_ding);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_385), R.drawable.smile_weiqu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_386), R.drawable.smile_wabishi);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_387), R.drawable.smile_shengbing);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_388), R.drawable.smile_yun);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_389), R.drawable.smile_tu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_390), R.drawable.smile_shiwang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_391), R.drawable.smile_kelian);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_392), R.drawable.smile_lei);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_393), R.drawable.smile_shuai);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_394), R.drawable.smile_zhuakuang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_395), R.drawable.smile_numa);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_396), R.drawable.smile_nu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_397), R.drawable.smile_gangaxiao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_398), R.drawable.smile_zuohengheng);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_399), R.drawable.smile_youhengheng);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_400), R.drawable.smile_doge);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_401), R.drawable.smile_good);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_402), R.drawable.smile_ruo);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_403), R.drawable.smile_lai);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_404), R.drawable.smile_ok);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_405), R.drawable.smile_buyao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_406), R.drawable.smile_ye);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_407), R.drawable.smile_woshou);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_408), R.drawable.smile_rose);
        // Along with ext_408 and ext_421, this gives three codes that all render smile_rose.
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_409), R.drawable.smile_rose);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_410), R.drawable.smile_xin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_411), R.drawable.smile_shangxin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_412), R.drawable.smile_zhong);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_413), R.drawable.smile_taiyang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_414), R.drawable.smile_yueliang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_415), R.drawable.smile_dangao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_416), R.drawable.smile_ganbei);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_417), R.drawable.smile_kafei);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_418), R.drawable.smile_zhutou);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_419), R.drawable.smile_huatong);
        // Alias that renders the same image as ext_401.
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_420), R.drawable.smile_good);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_421), R.drawable.smile_rose);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_422), R.drawable.smile_bangbangtang);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_423), R.drawable.smile_baobao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_424), R.drawable.smile_baobao);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_425), R.drawable.smile_chifan);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_426), R.drawable.smile_feiji);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_427), R.drawable.smile_lazhu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_428), R.drawable.smile_qiqiu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_429), R.drawable.smile_shafa);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_430), R.drawable.smile_shandian);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_431), R.drawable.smile_yusan);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_432), R.drawable.smile_zuqiu);
        // The only way smile_chuizi is reached: ext_433 has no position in smileText and
        // smile_chuizi none in smileIds.
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_433), R.drawable.smile_chuizi);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_434), R.drawable.smile_ainiyo);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_435), R.drawable.smile_ainiyo);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_436), R.drawable.smile_chajin);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_437), R.drawable.smile_baoquan);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_438), R.drawable.smile_quantou);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_439), R.drawable.smile_diaoxie);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_440), R.drawable.smile_liwu);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_441), R.drawable.smile_kulutou);
        mSmileyTextToId.put(CommonUtils.s(R.string.ext_442), R.drawable.smile_fendou);
        return mSmileyTextToId;
    }

    /**
     * Returns a new SpannableString of str with known emoticon codes shown as images. It never
     * returns null and never throws for failures inside dealExpression.
     */
    public static SpannableString getExpressionString(Context context,
            String str) {
        // An empty string gives an empty SpannableString with no spans.
        if (str == null)
            str = "";
        // Matches a '[' and the shortest run of non-whitespace up to the first ']'. So "[a][b]"
        // gives two matches and "[a b]" gives none. "[[a]" matches as a whole, so the inner "[a]"
        // is never tried on its own once the outer token is consumed.
        String zhengze = "\\[\\S*?\\]";
        // 删除换行
        StringBuffer sb = new StringBuffer(str);
        // Removes only trailing '\n' characters, one per pass, and keeps newlines inside the text;
        // "hi\n\n" becomes "hi". A trailing "\r\n" leaves the "\r", because the loop stops as soon
        // as the text no longer ends with '\n'.
        while (sb.toString().endsWith("\n")) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        // The span text is the trimmed copy, so match offsets refer to it, not to the original
        // str.
        SpannableString spannableString = new SpannableString(sb.toString());
        // Compiled on every call. The pattern holds no letters, so CASE_INSENSITIVE doesn't change
        // what it matches.
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        // Any exception from dealExpression, such as a missing resource, is swallowed. Spans set
        // before the failure are kept and the rest of the text stays plain.
        try {
            dealExpression(context, spannableString, sinaPatten);
        } catch (Exception e) {
        }
        return spannableString;
    }

}
