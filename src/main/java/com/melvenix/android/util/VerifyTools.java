/*
 * Static checks and formatters for user-facing text: phone and email validation, number parsing,
 * highlight markup and spans, size labels, and byte-width truncation and line wrapping. Byte
 * widths are measured in GBK, so ASCII weighs 1 and common CJK characters weigh 2;
 * getEllipsizeText and getSpliteStrs depend on this through getByteLength. The class's own isEmpty
 * treats "null" in any case as empty, and getNaturalNumberString, isCountNull, isImage and
 * isJsonArrayStrNull inherit that.
 */
package com.melvenix.android.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class VerifyTools {
    public static final String COUNTRY_CODE_PREFIX = "+";
    public static final String COUNTRY_CODE_SEPARATOR = "-";

    public static String getChinaPhone(String code, String phone) {
        // Returns phone unchanged when code is exactly "+86", when phone is null, or when phone
        // already starts with "+". Otherwise it joins code, "-" and phone, so "+852" and "5551234"
        // give "+852-5551234".
        if (!(TextUtils.isEmpty(code) || !"+86".equals(code)) || phone == null || phone.startsWith(COUNTRY_CODE_PREFIX)) {
            return phone;
        } else {
            return new StringBuilder().append(code == null ? "" : code).append(COUNTRY_CODE_SEPARATOR).append(phone).toString();
        }
    }

    /**
     * 判断搜索结果现有条目是否大于或等于请求条目
     *
     * @return true 大于或等于请求条数，说明在该关键字情况下，现有结果可能不是最终结果。 false表明i现有条目是全部最终结果
     */
    public static boolean ifUpToLimitCounts(List results, int limit) {
        // True only for a non-empty list with a positive limit that it has reached. For example,
        // 20 results at limit 20 gives true, and 19 gives false.
        return results != null && !results.isEmpty() && limit > 0 && results.size() >= limit;
    }

    public static String getStrWithComma(List<String> ids) {
        String result = null;
        if (ids != null && !ids.isEmpty()) {
            StringBuffer idsStrBuilder = new StringBuffer();
            for (int i = 0; i < ids.size(); i++) {
                // Each id is wrapped in single quotes and followed by a comma, so [a, b] builds
                // "'a','b',". A null or empty list returns null.
                idsStrBuilder.append("'" + ids.get(i) + "'");
                idsStrBuilder.append(",");
            }
            if (idsStrBuilder.length() > 0) {
                // The buffer is never empty here, and the substring drops the trailing comma.
                result = idsStrBuilder.substring(0, idsStrBuilder.length() - 1);
            }
        }
        return result;
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static boolean isImage(String ext) {
        // "null" text counts as empty. The match is exact and case-sensitive, so "PNG" and ".png"
        // return false.
        if (isEmpty(ext))
            return false;

        return (ext.equals("gif") || ext.equals("png") || ext.equals("jpg") || ext.equals("bmp") || ext.equals("jpeg"));
    }

    public static List<String> getMentionNames(String content) {
        // Returns null for null content. Otherwise it collects group 1 of each
        // ActivityUtils.ONLY_NAME_MATCHER match, skipping empty groups and storing any letter case
        // of "all" as "ALL".
        List<String> mentionNames = null;
        if (content == null) {
            return mentionNames;
        } else {
            mentionNames = new ArrayList<>();
        }
        Matcher nameMatcher = ActivityUtils.ONLY_NAME_MATCHER.matcher(content);
        while (nameMatcher.find()) {
            String result = nameMatcher.group(1);
            if (TextUtils.isEmpty(result))
                continue;
            if (result.toUpperCase().equals("ALL")) mentionNames.add(result.toUpperCase());
            else mentionNames.add(result);
        }
        return mentionNames;
    }

    /**
     * 得到自然数数字字符串 必须是自然数
     */
    public static String getNaturalNumberString(String count) {
        String result = "0";
        // Returns "0" unless count is all digits. verifyNumber sees the untrimmed text, so
        // surrounding spaces fail. Leading zeros are dropped, so "007" gives "7", and digits
        // beyond Integer.MAX_VALUE make parseInt throw.
        if (!isEmpty(count) && verifyNumber(count)) {
            int tmp = Integer.parseInt(count.trim());
            if (tmp < 0) {
                tmp = 0;
            }
            result = String.valueOf(tmp);
        }
        return result;
    }

    public static String getHtmlHighLightStr(String src, String key, int color) {
        String cen = "<font color='" + color + "'>" + key + "</font>";
        // replaceAll treats key as a regular expression, so characters such as . or * match as
        // patterns. The color is written as a decimal int, so 0xFF0000 appears as '16711680'.
        return src.replaceAll(key, cen);
    }

    public static String getHtmlHighLightStrByFirst(String src, String key,
                                                    int color) {
        String cen = "<font color='" + color + "'>" + key + "</font>";
        // Same as getHtmlHighLightStr, but only the first match is wrapped.
        return src.replaceFirst(key, cen);
    }

    public static boolean isContainsKey(String src, String key) {
        if (src == null || key == null) {
            return false;
        }
        // Upper-casing both strings makes the match case-insensitive.
        return src.toUpperCase().contains(key.toUpperCase());
    }

    /**
     * @param src
     * @param subStr
     * @param color
     * @return
     */
    public static SpannableString getHighLightText(String src, String subStr, int color) {
        return getHighLightText(src, subStr, color, false);
    }

    /**
     * isFirstReturn是否只返回第一个
     * @param src
     * @param subStr
     * @param color
     * @param isFirstReturn
     * @return
     */
    public static SpannableString getHighLightText(String src, String subStr, int color, boolean isFirstReturn) {
        SpannableString s = null;
        if (src != null && subStr != null) {
            s = new SpannableString(src);
            try {
                // Pattern.quote 已按字面量匹配，无需再转义
                Pattern p = Pattern.compile(Pattern.quote(subStr), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(s);
                int start, end;
                ForegroundColorSpan span;
                // Each match gets its own span. When isFirstReturn is set, only the first match is
                // coloured.
                while (m.find()) {
                    start = m.start();
                    end = m.end();
                    span = new ForegroundColorSpan(color);
                    s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isFirstReturn) {
                        break;
                    }
                }
            } catch (Exception e) {
                // On any exception, the text coloured so far is returned.
                return s;
            }
        }
        return s;
    }

    /**
     * 判断是否是json空数组
     *
     * @param jsons
     * @return
     */
    public static boolean isJsonArrayStrNull(String jsons) {
        // True for null, blank or "null" text, invalid JSON, or an empty array. Only a parsed
        // array with at least one element gives false.
        boolean isNull = true;
        if (!isEmpty(jsons)) {
            try {
                JSONArray ja = new JSONArray(jsons);
                if (ja != null && ja.length() > 0) {
                    isNull = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isNull;
    }

    public static boolean isCountNull(String count) {
        // Blank or "null" text and "0" after trimming count as zero, but "00" does not.
        return isEmpty(count) || "0".equals(count.trim());
    }

    public static String getCountZero(String count) {
        return getNaturalNumberString(count);
    }

    public static boolean isEmpty(String src) {
        // Trimmed empty text and "null" in any case both count as empty, unlike
        // StringUtils.isEmpty, which accepts both.
        return src == null || "".equals(src.trim()) || "null".equalsIgnoreCase(src.trim());
    }

    /**
     * 判断Email格式是否正确
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        if (null == email) {
            return false;
        }
        Pattern p = Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    // 密码输入格式是可以输入字母（区分大小写） 或数字
    public static boolean verifyPasswordFormat(String src) {
        if (src == null) {
            return false;
        }
        // The * quantifier lets the empty string pass. Only ASCII letters and digits are allowed.
        return Pattern.compile("[a-zA-Z0-9]*").matcher(src).matches();
    }


    /**
     * 验证手机号码
     *
     * @param mobile
     * @return
     */
    public static boolean isPhoneNumber(String mobile) {
        if (mobile == null) {
            return false;
        }
        // Requires exactly eleven digits: a prefix of 13x, 14x, 17x or 18x, or 15 followed by any
        // digit except 4, then eight more digits. A "+86" prefix or spaces make it fail.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public static boolean isMobileNO(String mobiles) {
        // Checks only for one or more digits, not length or prefix.
        return verifyNumber(mobiles);
    }

    /**
     * 验证是否是数字
     *
     * @param src
     * @return
     */
    public static boolean verifyNumber(String src) {
        if (src == null) {
            return false;
        }
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(src);
        return m.matches();
    }

    /**
     * 验证是否是合格的查询Key
     *
     * @param src
     * @return
     */
    public static boolean verifyQueryMobileKey(String src) {

        // Needs more than 3 characters, all digits, so "1234" passes and "123" fails.
        return !TextUtils.isEmpty(src) && src.length() > 3
                && verifyNumber(src);
    }


    /**
     * Uses the same unit rules as StringUtils.getStringBySize, so 2048 gives "2 KB".
     */
    public static String getStringBySize(long size) {
        String result = "";
        long k = size / 1024;
        if (k < 1) { //小于1k
            result += size + " B";
        } else {
            if (k / 1024 < 1) {//是否大于1MB
                result += k + " KB";
            } else {
                double n = k * 1.0 / 1024;
                DecimalFormat df = new java.text.DecimalFormat("#.00");
                result += df.format(n) + " MB"; //大于1MB 则显示MB
            }
        }

        return result;
    }
    

    /**
     * 某个字符串所占字节长度
     *
     * @param str,code 字符串，编码方式
     * @return
     */
    public static int getByteLength(final String str, String code) {
        // Null input or an unknown charset name gives 0.
        int result = 0;
        if (str != null) {
            try {
                return str.getBytes(code).length;
            } catch (UnsupportedEncodingException e) {
                return result;
            }
        }
        return result;
    }
    
    /**
     * 
     * @param srcStr
     * @param extraBytelen  计算文字后面应该显示字数多 所占的字节的长度
     * @return 返回应该显示的文字长度
     */
    public static String getEllipsizeText(String srcStr, int extraBytelen) {
        // Sums GBK widths from the last character backwards and stops at the first one that pushes
        // the total past extraBytelen. That element's index in the split("") array becomes the cut
        // point for substring. If the total never exceeds extraBytelen, index stays at the full
        // length and the string is returned whole.
        if (srcStr != null) {
            String[] spliteStrs =  srcStr.split("");
            
            int curByteLen = 0;
            int index = srcStr.length();
            
            for (int i = spliteStrs.length - 1; i >= 0; i--) {
                String s = spliteStrs[i];
                if (s.length() > 0) {
                    int sByteLen = VerifyTools.getByteLength(s, "GBK");
                    curByteLen += sByteLen;
                    if (curByteLen > extraBytelen) {
                        index = i;
                        break;
                    }
                }
            }
            
            srcStr = srcStr.substring(0, index);
        }
        
        return srcStr;
    }
    
    /**
     * 
     * @param srcStr
     * @param lineMaxByteLen 以Byte计算下 每行显示的最大长度
     * @param outPutLines 最多显示多少行
     * @return
     */
    public static String getSpliteStrs(String srcStr, int lineMaxByteLen, int outPutLines) {
        // Inserts a newline before any character that would push the current line past
        // lineMaxByteLen. After outPutLines lines, no more breaks are added, so the last line
        // takes all the remaining text. For example, "abcde" with width 2 and 2 lines gives
        // "ab\ncde".
        if (srcStr != null) {
            StringBuffer sb = new StringBuffer();
            
            String[] spliteStrs =  srcStr.split("");
            
            int curByteLen = 0;
            int curLine  = 1;
            
            for (int i = 0; i < spliteStrs.length; i++) {
                String s = spliteStrs[i];
                if (s.length() > 0) {
                    int sByteLen = VerifyTools.getByteLength(s, "GBK");
                    curByteLen += sByteLen;
                    
                    if (curByteLen > lineMaxByteLen) {
                        if (curLine < outPutLines) {
                            sb.append("\n");
                            curLine++;
                            
                            // The new line's count starts with the width of the character that
                            // caused the break. Past the line limit the count is not reset, but it
                            // is no longer used.
                            curByteLen = sByteLen;
                        }
                    }
                    sb.append(s);
                }
            }
            
            srcStr = sb.toString();
        }
        
        return srcStr;
    }
}
