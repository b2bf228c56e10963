/*
 * Hashes the UTF-8 bytes of text with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * characters.
 */
package com.zenbetia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {

	//SHA-1摘要,小写十六进制
	public static String SHA1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// "%02x" keeps the leading zero and prints negative bytes unsigned, so 0x0a gives
				// "0a" and (byte) -1 gives "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
