/*
 * Maps numeric error codes to message strings. The codes are public static int fields, not final,
 * grouped under 400, 401, 403 and 500 headings plus a set of feature codes; the static block fills
 * CODE_TO_MESSAGE once, when the class is first initialized, and getCodeMsg reads from it. Only
 * some declared codes get an entry, so getCodeMsg returns null for the rest, which ExceptionUtil
 * treats as the cue to fall back to the exception's own detail text. isCreateExtGroup stands apart
 * and compares against a literal rather than the map.
 */
package com.melvenix.android.exception;

import android.util.SparseArray;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class ExceptionCodeMessage {

    /**
     * These nine-digit codes follow none of the grouped patterns below, and none of them is put
     * into CODE_TO_MESSAGE, so getCodeMsg returns null for them.
     */
    public static int CODE_NON_CERTIFIED_ENTERPRISES = 130101001;
    public static int CODE_NON_TRUSTED_DEVICE = 130101002;

    /**
     * Also absent from CODE_TO_MESSAGE, so it has no mapped message.
     */
    public static int CODE_EVENT_ERROR = 100201001;

    // 网络请求
    /** 400 */
    public static int CODE_400_01 = 40001;
    /**
     * Each grouped value is the heading number times 100 plus the suffix, e.g. CODE_400_07 is 400
     * * 100 + 7 = 40007 and CODE_401_18 is 40118.
     */
    public static int CODE_400_02 = 40002;
    public static int CODE_400_03 = 40003;
    public static int CODE_400_04 = 40004;
    public static int CODE_400_05 = 40005;
    public static int CODE_400_06 = 40006;
    public static int CODE_400_07 = 40007;
    public static int CODE_400_08 = 40008;
    public static int CODE_400_09 = 40009;
    public static int CODE_400_10 = 40010;
    public static int CODE_400_11 = 40011;
    public static int CODE_400_12 = 40012;
    /**
     * From here through CODE_400_23, and CODE_400_00 below, no message is registered, so lookups
     * of these codes return null.
     */
    public static int CODE_400_13 = 40013;
    public static int CODE_400_14 = 40014;
    public static int CODE_400_15 = 40015;
    public static int CODE_400_16 = 40016;
    public static int CODE_400_17 = 40017;
    public static int CODE_400_18 = 40018;
    public static int CODE_400_19 = 40019;
    public static int CODE_400_20 = 40020;
    public static int CODE_400_21 = 40021;
    public static int CODE_400_22 = 40022;
    public static int CODE_400_23 = 40023;
    /**
     * Declared after CODE_400_23 though its value, 40000, is the lowest in the group; it has no
     * entry in the map.
     */
    public static int CODE_400_00 = 40000;

    /** 401 */
    public static int CODE_401_01 = 40101;
    public static int CODE_401_02 = 40102;
    public static int CODE_401_03 = 40103;
    public static int CODE_401_04 = 40104;
    public static int CODE_401_05 = 40105;
    public static int CODE_401_06 = 40106;
    public static int CODE_401_07 = 40107;
    public static int CODE_401_08 = 40108;
    public static int CODE_401_09 = 40109;
    public static int CODE_401_10 = 40110;
    public static int CODE_401_11 = 40111;
    public static int CODE_401_12 = 40112;
    public static int CODE_401_13 = 40113;
    public static int CODE_401_14 = 40114;
    public static int CODE_401_15 = 40115;
    public static int CODE_401_16 = 40116;
    public static int CODE_401_17 = 40117;
    public static int CODE_401_18 = 40118;

    /** 403 */
    public static int CODE_403_01 = 40301;
    /**
     * Breaks the grouped pattern: 403 followed by 601 gives the six-digit 403601, while
     * CODE_403_62 below is the five-digit 40362.
     */
    public static int CODE_403_601 = 403601;
    public static int CODE_403_62 = 40362;

    /** 500 */
    public static int CODE_500_01 = 50001;
    public static int CODE_500_02 = 50002;
    /**
     * CODE_500_03 through CODE_500_05 are declared but never registered, so they map to null.
     */
    public static int CODE_500_03 = 50003;
    public static int CODE_500_04 = 50004;
    public static int CODE_500_05 = 50005;

    /**
     * None of the ERR_CODE values below is registered in CODE_TO_MESSAGE, and they follow no
     * shared numbering scheme.
     */
    public static int ERR_CODE_ENTERPRISE_EXISTED_YZJ = 900010;
    /**
     * 企业已存在
     */
    public static int ERR_CODE_ENTERPRISE_EXISTED = 100016;
    public static int ERR_CODE_ACCOUNT_NOTACTIVATED = 1010;
    public static int ERR_CODE_ACCOUNT_NOTEXIST = 100004;
    /**
     * Same value as ERR_CODE_FREECALL_NO_TIME (1004), so a comparison against either constant
     * matches both.
     */
    public static int ERR_CODE_INVALID_PWD = 1004;
    public static int ERR_CODE_NO_ENTERPRISE = 2025;

    public static int ERR_CODE_THIRD_BIND_PHONE = 2020;

    public static int ERR_CODE_JDY_PHONE_NOT_BIND = 100031;//该云之家账号没有绑定过手机号
    public static int ERR_CODE_JDY_PHONE_NOT_VERIFY = 100032;//该手机号尚未验证

    public static int ERR_CODE_FREECALL_TOKEN_FAILED = 1000;//获取Token 失败
    /**
     * Same value as ERR_CODE_FILE_MOVE (1001); the number alone cannot tell the two apart.
     */
    public static int ERR_CODE_FREECALL_ACCOUNT_NOTEXIST = 1001;//根据手机号未能获取到该用户相关信息
    public static int ERR_CODE_FREECALL_NO_BINDED_PHONE = 1002;// 该用户未授权绑定手机
    public static int ERR_CODE_FREECALL_CALL_FAILED = 1003;//呼出失败
    public static int ERR_CODE_FREECALL_NO_TIME = 1004;//时长不足
    public static int ERR_CODE_FREECALLL_APPLY_ACCOUNT_FAILED = 1005;//申请账号失败
    public static int ERR_CODE_FREECALLL_CALLER_DISPLAYNUM_STATE_ERROR = 1006;//主叫管控失败
    public static int ERR_CODE_FREECALL_AREA_ERROR = 1007;//所在区域不让打电话
    public static int ERR_CODE_FREECALL_MAX_CALLING = 2002;//呼叫被快速运营系统拒绝

    /**
     * 群名称已存在
     */
    public static int ERR_CODE_NAME_EXISTED = 30023;

    /**
     * 群名称可能存在违规词汇
     */
    public static int ERR_CODE_NAME_SHOULD_CHECK = 20001;

    /**
     * 文件移动失败
     */
    public static int ERR_CODE_FILE_MOVE = 1001;

    /**
     * SparseArray maps int keys to values without boxing; keys are the code values read when the
     * static block runs, so reassigning a code field afterwards does not move its entry.
     */
    public static SparseArray<String> CODE_TO_MESSAGE = new SparseArray<String>();

    static {
        // Runs once at class initialization, storing the result of AndroidUtils.s for each string
        // id then; later getCodeMsg calls return those stored results without calling it again. It
        // registers 35 distinct keys: 12 from the 400 group, 18 from 401, 3 from 403 and 2 from
        // 500.
        CODE_TO_MESSAGE.put(CODE_400_01, AndroidUtils.s(R.string.ext_17));
        CODE_TO_MESSAGE.put(CODE_400_02, AndroidUtils.s(R.string.ext_18));
        CODE_TO_MESSAGE.put(CODE_400_03, AndroidUtils.s(R.string.ext_19));
        CODE_TO_MESSAGE.put(CODE_400_04, AndroidUtils.s(R.string.ext_20));
        CODE_TO_MESSAGE.put(CODE_400_05, AndroidUtils.s(R.string.ext_21));
        CODE_TO_MESSAGE.put(CODE_400_06, AndroidUtils.s(R.string.ext_22));
        CODE_TO_MESSAGE.put(CODE_400_07, AndroidUtils.s(R.string.ext_23));
        CODE_TO_MESSAGE.put(CODE_400_08, AndroidUtils.s(R.string.ext_24));
        CODE_TO_MESSAGE.put(CODE_400_09, AndroidUtils.s(R.string.ext_25));
        CODE_TO_MESSAGE.put(CODE_400_10, AndroidUtils.s(R.string.ext_26));
        CODE_TO_MESSAGE.put(CODE_400_11, AndroidUtils.s(R.string.ext_27));
        CODE_TO_MESSAGE.put(CODE_400_12, AndroidUtils.s(R.string.ext_28));
        /** 异常响应---401 */
        CODE_TO_MESSAGE.put(CODE_401_01, AndroidUtils.s(R.string.ext_29));
        CODE_TO_MESSAGE.put(CODE_401_02, AndroidUtils.s(R.string.ext_30));
        CODE_TO_MESSAGE.put(CODE_401_03, AndroidUtils.s(R.string.ext_31));
        CODE_TO_MESSAGE.put(CODE_401_04, AndroidUtils.s(R.string.ext_32));
        CODE_TO_MESSAGE.put(CODE_401_05, AndroidUtils.s(R.string.ext_33));
        CODE_TO_MESSAGE.put(CODE_401_06, AndroidUtils.s(R.string.ext_34));
        CODE_TO_MESSAGE.put(CODE_401_07, AndroidUtils.s(R.string.ext_35));
        CODE_TO_MESSAGE.put(CODE_401_08, AndroidUtils.s(R.string.ext_36));
        CODE_TO_MESSAGE.put(CODE_401_09, AndroidUtils.s(R.string.ext_37));
        CODE_TO_MESSAGE.put(CODE_401_10, AndroidUtils.s(R.string.ext_38));
        CODE_TO_MESSAGE.put(CODE_401_11, AndroidUtils.s(R.string.ext_39));
        CODE_TO_MESSAGE.put(CODE_401_12, AndroidUtils.s(R.string.ext_40));
        CODE_TO_MESSAGE.put(CODE_401_13, AndroidUtils.s(R.string.ext_41));
        CODE_TO_MESSAGE.put(CODE_401_14, AndroidUtils.s(R.string.ext_42));
        CODE_TO_MESSAGE.put(CODE_401_15, AndroidUtils.s(R.string.ext_43));
        CODE_TO_MESSAGE.put(CODE_401_16, AndroidUtils.s(R.string.ext_44));
        CODE_TO_MESSAGE.put(CODE_401_17, AndroidUtils.s(R.string.ext_45));
        CODE_TO_MESSAGE.put(CODE_401_18, AndroidUtils.s(R.string.ext_46));
        /** 异常响应---403禁止访问 */
        CODE_TO_MESSAGE.put(CODE_403_01, AndroidUtils.s(R.string.ext_47));
        CODE_TO_MESSAGE.put(CODE_403_601, AndroidUtils.s(R.string.ext_48));
        CODE_TO_MESSAGE.put(CODE_403_62, AndroidUtils.s(R.string.ext_49));
        /** 异常响应---500服务器内部错误 */
        CODE_TO_MESSAGE.put(CODE_500_01, AndroidUtils.s(R.string.ext_50));
        CODE_TO_MESSAGE.put(CODE_500_02, AndroidUtils.s(R.string.ext_51));
    }

    /**
     * 根据code获取message
     *
     * @param code
     *         code
     * @return message
     */
    public static String getCodeMsg(int code) {

        // SparseArray.get returns null for a key with no entry, e.g. getCodeMsg(40013) or
        // getCodeMsg(40300) yields null, not an empty string.
        return CODE_TO_MESSAGE.get(code);
    }

    /**
     * 判定创建群组 40300
     *
     * @param errorCode
     *         error code
     * @return is ext group
     */
    public static boolean isCreateExtGroup(int errorCode) {
        // Compares against the literal 40300, which is neither a declared field nor a key in the
        // map; any other code, including 40301, returns false.
        return errorCode == 40300;
    }

}
