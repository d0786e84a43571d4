package com.dornemex.eas.eclite.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {

	/**
	 * DES/CBC/PKCS5Padding; key and IV are the first 8 UTF-8 bytes of the key text, zero-padded.
	 */
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes("UTF-8");
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
				new IvParameterSpec(k));
		return cipher.doFinal(data);
	}
}
