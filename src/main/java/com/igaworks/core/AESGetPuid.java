package com.igaworks.core;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts device identifiers (device ID, Wi-Fi MAC) with AES under the class's fixed key, as
 * lowercase hex.
 */
public class AESGetPuid {

	private static final byte[] KEY = "igaworksadpopcrn".getBytes();

	public static String encrypt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));

		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
