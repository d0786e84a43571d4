/*
 * Hashes the url's bytes with MD5, reads the 16-byte digest as a signed BigInteger, takes its
 * absolute value, and writes it in base 36, which gives at most 25 characters. The decimal
 * hashCode is the fallback when MD5 is unavailable.
 */
package com.welrirex.imagechoose.compat;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a file by the MD5 of its url, written in base 36.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(imageUri.getBytes());
            return new BigInteger(md5).abs().toString(36);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(imageUri.hashCode());
        }
    }
}
