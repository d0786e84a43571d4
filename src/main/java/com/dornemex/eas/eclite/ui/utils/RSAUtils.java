/*
 * RSA helpers built on javax.crypto. The public encrypt loads a Base64 X.509 public key from the
 * class constant and encrypts the UTF-8 bytes of a string. decrypt loads a Base64 PKCS#8 private
 * key from its argument. Every step catches all exceptions and returns null instead, so callers
 * must treat null as failure. loadKeyByInputStream reads a whole stream into a UTF-8 string.
 */
package com.dornemex.eas.eclite.ui.utils;

import ch.boye.httpclientandroidlib.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("deprecation")
public class RSAUtils {
	private static final String KEY_STRING = "";
	/**
	 * Passing only the algorithm name to Cipher.getInstance leaves the mode and padding to the
	 * provider's default.
	 */
	private static final String KEY_ALGORITHM = "RSA";

	public static byte[] encrypt(String src) {
		byte[] data = null;
		try {
			RSAPublicKey pk = loadPubKeyByStr(KEY_STRING);
			// If loading the key failed for any reason, it is null and the method returns null
			// without encrypting.
			if (null != pk) {
				data = encrypt(pk, src);
			}
		} catch (Exception e) {
		}
		return data;
	}

	public static String decrypt(String dest, String keyStr) {
		// Stays null if key parsing, cipher setup or doFinal throws.
		String data = null;
		try {
			byte[] temp = keyStr.getBytes("UTF-8");
			RSAPrivateKey key = loadPrivateKeyByStr(keyStr);
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] encryptBts = cipher.doFinal(dest.getBytes("UTF-8"));
			data = new String(encryptBts, "UTF-8");
		} catch (Exception e) {
		}

		return data;
	}

	private static byte[] encrypt(RSAPublicKey pubKey, String sourceStr) {
		byte[] bs = null;
		try {
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			// doFinal encrypts a single RSA block, so input longer than the key and padding allow
			// throws; the catch then returns null.
			byte[] strByte = sourceStr.getBytes("UTF-8");
			bs = cipher.doFinal(strByte);
		} catch (Exception e) {
		}
		return bs;
	}

	private static byte[] encrypt(RSAPrivateKey privateKey, String sourceStr) {
		byte[] bs = null;
		try {
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			byte[] strByte = sourceStr.getBytes("UTF-8");
			bs = cipher.doFinal(strByte);
		} catch (Exception e) {
		}
		return bs;
	}

	private static byte[] decrypt(RSAPublicKey pubKey, byte[] sourceData) {
		byte[] bs = null;
		try {
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			bs = cipher.doFinal(sourceData);
		} catch (Exception e) {
		}
		return bs;
	}

	private static byte[] decrypt(RSAPrivateKey privateKey, byte[] sourceData) {
		byte[] bs = null;
		try {
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			bs = cipher.doFinal(sourceData);
		} catch (Exception e) {
		}
		return bs;
	}

	private static RSAPublicKey loadPubKeyByStr(String keyStr) {
		RSAPublicKey key = null;
		try {
			// The string is Base64-decoded and parsed as an X.509 SubjectPublicKeyInfo. A non-RSA
			// key fails the cast, which is caught and returns null.
			byte[] buffer = com.melvenix.android.util.Base64.decode(keyStr);
			KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			key = (RSAPublicKey) factory.generatePublic(keySpec);
		} catch (Exception e) {
		}
		return key;
	}

	private static RSAPrivateKey loadPrivateKeyByStr(String keyStr) {
		RSAPrivateKey key = null;
		try {
			byte[] buffer = com.melvenix.android.util.Base64.decode(keyStr);
			KeyFactory factory = KeyFactory.getInstance(KEY_ALGORITHM);
			// Same as the public loader, but parses PKCS#8 and returns null on any failure.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			key = (RSAPrivateKey) factory.generatePrivate(keySpec);
		} catch (Exception e) {
		}
		return key;
	}

	@SuppressWarnings("unused")
	private static String loadKeyByInputStream(InputStream input) {
		String data = null;
		ByteArrayBuffer contentBuffer = null;
		try {
			BufferedInputStream bri = new BufferedInputStream(input);
			byte[] buffer = new byte[256];
			int readInt = -1;
			contentBuffer = new ByteArrayBuffer(1024);
			// Reads 256-byte chunks into a buffer that starts at 1024 and grows, until read
			// returns -1. If an exception stops the read early, the bytes read so far are still
			// decoded below.
			while ((readInt = bri.read(buffer)) >= 0) {
				contentBuffer.append(buffer, 0, readInt);
			}
		} catch (Exception e) {
		}

		// An empty or failed read returns null rather than "".
		if (null != contentBuffer && !contentBuffer.isEmpty()) {
			try {
				data = new String(contentBuffer.toByteArray(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		return data;
	}
}
