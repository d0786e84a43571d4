/*
 * Maps emoticon text keys to smiley drawable resource ids and looks up the id for a given text.
 * The map is filled once, in a static initializer that runs when the class is first used. Each key
 * is the value CommonUtils.s returns for one string resource id, so that call runs for every entry
 * at class-load time. getImgName reads the same public map and returns 0 for text with no entry.
 * Several drawables can be reached from more than one key.
 */
package cn.org.renreto.lib.widget.emoji;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class Emoticons {
    /**
     * Public and mutable, so getImgName also sees any entry other code puts here later. Lookup
     * uses String.equals through HashMap, so a match is exact and case-sensitive. A HashMap keeps
     * no insertion order, so iterating it does not follow the order of the puts below.
     */
    public static Map<String, Integer> smileyTextToId = new HashMap<>();

    static {
        // Each entry survives only if its key differs from all others. If two resource ids yield
        // equal strings, the later put replaces the earlier one and the map ends up smaller than
        // the number of puts. The first two entries both point to smile_hehe, which gives two
        // texts for one image.
        smileyTextToId.put(CommonUtils.s(R.string.ext_354), R.drawable.smile_hehe);
        smileyTextToId.put(CommonUtils.s(R.string.ext_355), R.drawable.smile_hehe);
        smileyTextToId.put(CommonUtils.s(R.string.ext_356), R.drawable.smile_xixi);
        smileyTextToId.put(CommonUtils.s(R.string.ext_357), R.drawable.smile_haha);
        smileyTextToId.put(CommonUtils.s(R.string.ext_358), R.drawable.smile_keai);
        smileyTextToId.put(CommonUtils.s(R.string.ext_359), R.drawable.smile_aini);
        smileyTextToId.put(CommonUtils.s(R.string.ext_360), R.drawable.smile_qinqin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_361), R.drawable.smile_taikaixin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_362), R.drawable.smile_guzhang);
        smileyTextToId.put(CommonUtils.s(R.string.ext_363), R.drawable.smile_xiaokule);
        smileyTextToId.put(CommonUtils.s(R.string.ext_364), R.drawable.smile_touxiao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_365), R.drawable.smile_zuoguilian);
        smileyTextToId.put(CommonUtils.s(R.string.ext_366), R.drawable.smile_haixiu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_367), R.drawable.smile_ku);
        smileyTextToId.put(CommonUtils.s(R.string.ext_368), R.drawable.smile_huaxin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_369), R.drawable.smile_qian);
        smileyTextToId.put(CommonUtils.s(R.string.ext_370), R.drawable.smile_chijing);
        smileyTextToId.put(CommonUtils.s(R.string.ext_371), R.drawable.smile_fanbaiyan);
        smileyTextToId.put(CommonUtils.s(R.string.ext_372), R.drawable.smile_chanzui);
        smileyTextToId.put(CommonUtils.s(R.string.ext_373), R.drawable.smile_landelini);
        smileyTextToId.put(CommonUtils.s(R.string.ext_374), R.drawable.smile_sikao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_375), R.drawable.smile_xu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_376), R.drawable.smile_yiwen);
        smileyTextToId.put(CommonUtils.s(R.string.ext_377), R.drawable.smile_han);
        smileyTextToId.put(CommonUtils.s(R.string.ext_378), R.drawable.smile_kun);
        smileyTextToId.put(CommonUtils.s(R.string.ext_379), R.drawable.smile_dahaqi);
        smileyTextToId.put(CommonUtils.s(R.string.ext_380), R.drawable.smile_shuijiao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_381), R.drawable.smile_heng);
        smileyTextToId.put(CommonUtils.s(R.string.ext_382), R.drawable.smile_bizui);
        smileyTextToId.put(CommonUtils.s(R.string.ext_383), R.drawable.smile_bishi);
        smileyTextToId.put(CommonUtils.s(R.string.ext_384), R.drawable.smile_ding);
        smileyTextToId.put(CommonUtils.s(R.string.ext_385), R.drawable.smile_weiqu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_386), R.drawable.smile_wabishi);
        smileyTextToId.put(CommonUtils.s(R.string.ext_387), R.drawable.smile_shengbing);
        smileyTextToId.put(CommonUtils.s(R.string.ext_388), R.drawable.smile_yun);
        smileyTextToId.put(CommonUtils.s(R.string.ext_389), R.drawable.smile_tu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_390), R.drawable.smile_shiwang);
        smileyTextToId.put(CommonUtils.s(R.string.ext_391), R.drawable.smile_kelian);
        smileyTextToId.put(CommonUtils.s(R.string.ext_392), R.drawable.smile_lei);
        smileyTextToId.put(CommonUtils.s(R.string.ext_393), R.drawable.smile_shuai);
        smileyTextToId.put(CommonUtils.s(R.string.ext_394), R.drawable.smile_zhuakuang);
        smileyTextToId.put(CommonUtils.s(R.string.ext_395), R.drawable.smile_numa);
        smileyTextToId.put(CommonUtils.s(R.string.ext_396), R.drawable.smile_nu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_397), R.drawable.smile_gangaxiao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_398), R.drawable.smile_zuohengheng);
        smileyTextToId.put(CommonUtils.s(R.string.ext_399), R.drawable.smile_youhengheng);
        smileyTextToId.put(CommonUtils.s(R.string.ext_400), R.drawable.smile_doge);
        // smile_good is also the target of a later key, so either text shows the same image.
        smileyTextToId.put(CommonUtils.s(R.string.ext_401), R.drawable.smile_good);
        smileyTextToId.put(CommonUtils.s(R.string.ext_402), R.drawable.smile_ruo);
        smileyTextToId.put(CommonUtils.s(R.string.ext_403), R.drawable.smile_lai);
        smileyTextToId.put(CommonUtils.s(R.string.ext_404), R.drawable.smile_ok);

        smileyTextToId.put(CommonUtils.s(R.string.ext_405), R.drawable.smile_buyao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_406), R.drawable.smile_ye);
        smileyTextToId.put(CommonUtils.s(R.string.ext_407), R.drawable.smile_woshou);
        // This entry and the next both map to smile_rose, and one more key further down does as
        // well.
        smileyTextToId.put(CommonUtils.s(R.string.ext_408), R.drawable.smile_rose);

        smileyTextToId.put(CommonUtils.s(R.string.ext_409), R.drawable.smile_rose);
        smileyTextToId.put(CommonUtils.s(R.string.ext_410), R.drawable.smile_xin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_411), R.drawable.smile_shangxin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_412), R.drawable.smile_zhong);
        smileyTextToId.put(CommonUtils.s(R.string.ext_413), R.drawable.smile_taiyang);
        smileyTextToId.put(CommonUtils.s(R.string.ext_414), R.drawable.smile_yueliang);
        smileyTextToId.put(CommonUtils.s(R.string.ext_415), R.drawable.smile_dangao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_416), R.drawable.smile_ganbei);
        smileyTextToId.put(CommonUtils.s(R.string.ext_417), R.drawable.smile_kafei);
        smileyTextToId.put(CommonUtils.s(R.string.ext_418), R.drawable.smile_zhutou);
        smileyTextToId.put(CommonUtils.s(R.string.ext_419), R.drawable.smile_huatong);
        smileyTextToId.put(CommonUtils.s(R.string.ext_420), R.drawable.smile_good);
        smileyTextToId.put(CommonUtils.s(R.string.ext_421), R.drawable.smile_rose);
        smileyTextToId.put(CommonUtils.s(R.string.ext_422), R.drawable.smile_bangbangtang);
        // Two consecutive keys share smile_baobao, so both texts resolve to the same drawable.
        smileyTextToId.put(CommonUtils.s(R.string.ext_423), R.drawable.smile_baobao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_424), R.drawable.smile_baobao);
        smileyTextToId.put(CommonUtils.s(R.string.ext_425), R.drawable.smile_chifan);
        smileyTextToId.put(CommonUtils.s(R.string.ext_426), R.drawable.smile_feiji);
        smileyTextToId.put(CommonUtils.s(R.string.ext_427), R.drawable.smile_lazhu);

        smileyTextToId.put(CommonUtils.s(R.string.ext_428), R.drawable.smile_qiqiu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_429), R.drawable.smile_shafa);
        smileyTextToId.put(CommonUtils.s(R.string.ext_430), R.drawable.smile_shandian);
        smileyTextToId.put(CommonUtils.s(R.string.ext_431), R.drawable.smile_yusan);
        smileyTextToId.put(CommonUtils.s(R.string.ext_432), R.drawable.smile_zuqiu);

        smileyTextToId.put(CommonUtils.s(R.string.ext_433), R.drawable.smile_chuizi);
        // Two consecutive keys share smile_ainiyo, so both texts resolve to the same drawable.
        smileyTextToId.put(CommonUtils.s(R.string.ext_434), R.drawable.smile_ainiyo);
        smileyTextToId.put(CommonUtils.s(R.string.ext_435), R.drawable.smile_ainiyo);
        smileyTextToId.put(CommonUtils.s(R.string.ext_436), R.drawable.smile_chajin);
        smileyTextToId.put(CommonUtils.s(R.string.ext_437), R.drawable.smile_baoquan);
        smileyTextToId.put(CommonUtils.s(R.string.ext_438), R.drawable.smile_quantou);
        smileyTextToId.put(CommonUtils.s(R.string.ext_439), R.drawable.smile_diaoxie);
        smileyTextToId.put(CommonUtils.s(R.string.ext_440), R.drawable.smile_liwu);
        smileyTextToId.put(CommonUtils.s(R.string.ext_441), R.drawable.smile_kulutou);
        // A new emoticon needs one more put in this block, with its string resource and drawable.
        // Its text must not equal an existing key, or it silently replaces that entry.
        smileyTextToId.put(CommonUtils.s(R.string.ext_442), R.drawable.smile_fendou);
    }

    /**
     * Returns the drawable id for an exact text match, or 0 when the text has no entry. Android
     * never assigns 0 as a resource id, so callers can test for it. Example: the text produced
     * from ext_400 returns R.drawable.smile_doge, while any other string returns 0. A null
     * argument also gives 0, because HashMap.get(null) finds nothing unless a null key was put.
     */
    public static int getImgName(String str) {
        Integer ImgId = smileyTextToId.get(str);
        // Unboxing a missing Integer directly would throw NullPointerException; the null check
        // turns a miss into 0 instead.
        return ImgId == null ? 0 : ImgId;
    }
}
