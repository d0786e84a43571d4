/*
 * Static string helpers for byte-size labels, null and blank checks, array lookup, width-limited
 * truncation, GBK byte length and digit checks. They hold no state. Several helpers build on
 * isBlank and hasText, and some also treat the literal text "null" as empty, so the rules set in
 * those two carry into their callers.
 */
package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Picks the unit from whole kibibytes: under 1024 bytes gives bytes, under 1024 KB gives
     * truncated whole KB, and anything larger gives MB with two decimals in the default locale.
     * For example, 1536 gives "1 KB", and 3,145,728 gives k=3072 and "3.00 MB".
     */
    public static String getStringBySize(long fileSize) {
        String result;
        long k = fileSize / 1024;
        if (k < 1) {
            result = fileSize + " B";
        } else if (k / 1024 < 1) {
            result = k + " KB";
        } else {
            double value = k * 1.0 / 1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            result = df.format(value) + " MB";
        }
        return result;
    }
    
    public static String safeTrim(String src)
    {
        if(src!=null)
            return src.trim();
        else
            return src;
    }

    
    public static String emptyIfNull(String src) {
        if (src == null) {
            return "";
        } else {
            return src;
        }
    }
    
    /**
     * A null input gives defaultValue, but the text "null" gives Java null rather than the
     * default. Any other string is returned unchanged.
     */
    public static String setValueIfNull(String src,String defaultValue) {
        String result = null;
        if (src == null) {
            result = defaultValue;
        } else {
            if ("null".equals(src)) {
                result = null;
            } else {
                result = src;
            }
            
        }
        return result;
    }
    /**
     * Unlike setValueIfNull, both null and the text "null" map to defaultValue.
     */
    public static String setValueIfNullValue(String src,String defaultValue) {
        String result = null;
        if (src == null || "null".equals(src)) {
            result = defaultValue;
        } else {
            result = src;
        }
        return result;
    }
    
    public static boolean isBlank(StringBuffer s)
    {
        // Converting the buffer first means a null buffer and one holding only whitespace both
        // count as blank.
        return isBlank(s == null ? null : s.toString());
    }

    public static boolean isBlank(String s)
    {
        // trim() removes every character up to U+0020, so tabs and newlines alone count as blank.
        // The text "null" is not blank here.
        return s == null || s.trim().length() == 0;
    }
    

    /**
     * 在array中查找item
     * 
     * @param array
     *            待查找的数组
     * @param item
     *            需要查找的元素
     * @return 存在则返回索引位置，否则返回－1
     */
    public static int findIndex(String[] array, String item) {
        // The first match wins when there are duplicates. A null item never matches, but a null
        // array or a null element throws, because equals is called on each element.
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(item))
                return i;
        }
        return -1;
    }
    
    /**
     * 判断字符串是否为空，null和"null"都被认为是空字符串 <br/>
     * 
     * @param value
     * @return
     */
    public static boolean isStickBlank(String value) {
        return isBlank(value) || "null".equals(value);
    }
    
    /**
     * 若字符串为null或空字符串，则返回空字符串，否则返回自身
     * @param value
     * @return
     */
    public static String emptyIfStrickBlank(String value) {
        return isStickBlank(value) ? "" : value;
    }
    
    
    
    public static String emptyIfBlank(String value) {
        return isBlank(value) ? "" : value;
    }
    
    /**
     * Unlike isBlank, whitespace-only text counts as having text here.
     */
    public static boolean hasText(String text) {
        return (text != null && text.length() > 0);
    }
    
    
    /**
     * 
     * @param content  被截取的内容
     * @param length 截取后的字符串长度，中文记为2，字母记为1
     * @return 
     */
    public static String interception(String content, int length) {
        // Cuts the string so its weighted width reaches length, counting each character in
        // U+4E00..U+9FA5 as 2 and every other character as 1.
        if(!hasText(content)) {
            return "";
        }
        // Splitting into one-character strings lets each character be tested against the regex
        // with matches().
        String[] contentArray = new String[content.length()];
        for (int i = 0; i < content.length(); i++) {
            contentArray[i] = content.substring(i, i+1);
        }
        String matchCN = "[\u4e00-\u9fa5]";
        int countCousor = 0;
        int resultIndex = content.length();
        for (int i = 0; i < contentArray.length; i++) {
            if (contentArray[i].matches(matchCN)) {
                countCousor += 2;
            } else {
                countCousor++;
            }
            // If the last character pushed the count past length, it is dropped; otherwise it is
            // kept. For "a中b", length 2 gives a=1, 中=3>2, so the result is "a"; length 3 hits 3
            // exactly and keeps "a中". A length of 0 or less gives "".
            if(countCousor >= length) {
                resultIndex = countCousor > length ? i : i + 1;
                break;
            }
        }
        return content.substring(0, resultIndex);
    }
    
    
    /**
     * 某个字符串所占字节长度
     * @param content 被计算字节长度的字符串
     * @return 
     */
    public static int getByteLength(String content) {
        // Null or empty input returns -1, not 0. The count is the GBK-encoded size, where ASCII
        // takes 1 byte and common CJK characters take 2.
        if(!hasText(content)) {
            return -1;
        }
        int result = -1;
        String charset = "GBK";
        try {
            byte[] bytes = content.getBytes(charset);//根据编码获取到字节数组
            result = bytes.length;
        } catch (UnsupportedEncodingException e) {
            // If the runtime lacks GBK, the trace is printed and -1 is returned.
            e.printStackTrace();
        }
        return result;
    }
    
    public static boolean isNull(String str){
        
        // Null, empty and "null" in any letter case count as null. Whitespace-only text does not.
        if (hasText(str) && !"null".equalsIgnoreCase(str)) {
            return false;
        }
        else {
            return true;
        }

    }
    
    /**
     * Returns the index of the order-th occurrence, the index of the last one found if there are
     * fewer, or -1 if there are none or order is 0 or less. Each pass cuts just past the first
     * character of the match, so overlapping matches count. For "a,b,c" with "," and order 2, the
     * first pass gives -1+2=1, and the rest "b,c" gives 1+2=3.
     */
    public static int checkSubStrIndex(String srcString, String subString, int order) {
        int index_check = -1;
        String reslutString = srcString;
        for (int i = 0; i < order; i++) {
            int index = reslutString.indexOf(subString);
            if (index == -1) {
                break;
            } else {
                reslutString = reslutString.substring(index + 1);
                index_check = index_check + (index + 1);
            }
        }
        return index_check;
    }
    
    public static boolean isNumeric(String str){
    	
    	if (isStickBlank(str)) {
    		return false;
    	}
    	
    	// With matches(), the whole string must be digits. Since blank input was rejected above,
    	// at least one digit is needed, and signs, decimal points and spaces fail.
    	Pattern pattern = Pattern.compile("[0-9]*");
    	
    	return pattern.matcher(str).matches();
    	
    }
    
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Only these three Unicode blocks count, so CJK punctuation and later ideograph extensions
     * return false.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }
}
