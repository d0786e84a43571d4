/*
 * Encrypts UTF-8 text with AES in ECB mode and wraps the ciphertext in Base64, and reverses that
 * path. The public pair handles the text and Base64 step and passes raw bytes to the private
 * encrypt or decrypt. Those build a key from the key string, run the cipher and handle the zero
 * padding that NoPadding needs. Every method catches its own exceptions, logs them and returns
 * null.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.support.annotation.Nullable;

import com.luciofm.asynctaskcompat.Arrays;
import com.galvonex.utils.YZJLog;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 该类用来做AES加解密的处理，参数均为UTF-8字符串
 */

@SuppressWarnings("all")
public class AESUtils {
    
    private final static String  TAG = "AESUtils";
    private final static String KEY_ALGORITHM = "AES";
    /**
     * With NoPadding the cipher only accepts input whose length is a multiple of 16, so encrypt
     * pads by hand and decrypt strips that padding afterwards.
     */
    private final static String CIPHER_ALGORITHM = "AES/ECB/NoPadding"; // 默认的加密算法
    private final static int KEY_LENGTH = 16; // 字符串密钥长度
    private final static String UTF_8 = "UTF-8";

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    public static String encryptAfterBase64Encode(String src, String key) {
        String ret = null;
        try {
            byte[] encBtes = encrypt(src.getBytes(UTF_8), key);
            byte[] base64Bts = org.apache.commons.codec.binary.Base64.encodeBase64(encBtes);
            ret = new String(base64Bts, UTF_8);
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("数据加密失败");
        }
        return ret;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    public static String decryptBeforeBase64Decode(String dest, String key) {
        String ret = null;
        try {
            byte[] encBase64Bts = dest.getBytes(UTF_8);
            byte[] encBts = org.apache.commons.codec.binary.Base64.decodeBase64(encBase64Bts);
            // If the Base64 text does not decode to a multiple of 16 bytes, the cipher throws
            // inside decrypt, which then returns null.
            ret = decrypt(encBts, key);
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("数据解密失败，dest="+dest, e.getMessage());
        }
        return ret;
    }

    /**
     * AES加密数据，待加密数据会用'\0'补位到16的倍数
     * @param src 待加密数据
     * @param key 加密的秘钥
     * @return byte[]，失败时为null
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    private static byte[] encrypt(byte[] src, String key) {
        byte[] result = null;
        try {
            // diff is never 0. For example, 5 bytes give diff 11 and one 16-byte block, while 16
            // bytes give diff 16 and a 32-byte input, so a whole extra block of zeros is added.
            int diff = 16 - src.length%16;
            byte[] src1 = src;
            if(diff != 0) {
                src1 = Arrays.copyOf(src, src.length + diff);
            }
            // The key's UTF-8 bytes are sized to KEY_LENGTH, which is 16 bytes, the AES-128 key
            // size, so decrypt derives the same key from the same string.
            byte[] tmpKey1 = Arrays.copyOf(key.getBytes(UTF_8), KEY_LENGTH);
            SecretKey key1 = new SecretKeySpec(tmpKey1, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key1);
            result = cipher.doFinal(src1);
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("数据加密失败", e.getMessage());
        }
        return result;
    }


    /**
     * AES解密数据
     * @param dest 待解密数据，包含了原来的补足位数
     * @param key 解密的秘钥
     * @return String，失败时为null
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Nullable
    private static String decrypt(byte[] dest, String key) {
        String decStr = null;
        try {
            byte[] tmpKey = Arrays.copyOf(key.getBytes(UTF_8), KEY_LENGTH);
            SecretKey key1 = new SecretKeySpec(tmpKey, KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key1);
            byte[] encryptBts = cipher.doFinal(dest);
            //由于被加密的数据需要补位到合适的长度，补位的值为'\0'
            //因此解密完毕后,需要去除末尾的'\0'
            String tmp = new String(encryptBts, UTF_8);
            // The regex strips only the NULs at the very end, so plain text that itself ended in
            // '\0' loses those characters as well.
            decStr = tmp.replaceAll("\0+\\z", "");
        } catch (Exception e) {
            YZJLog.t(TAG);
            YZJLog.e("数据解密失败", e.getMessage());
        }
        return decStr;
    }
}
