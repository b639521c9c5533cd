package com.mob.tools.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the com.mob base SDK's Data helpers, on the JDK: MD5/SHA-1, hex, URL encoding, and AES-128
 * (ECB, PKCS5 padding, key = the key's UTF-8 bytes zero-padded or cut to 16), which round-trips only with itself.
 */
public class Data {
	public static byte[] AES128Encode(String key, String data) throws Throwable {
		return aes(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
	}

	public static String AES128Decode(String key, byte[] data) throws Throwable {
		return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
	}

	private static Cipher aes(int mode, String key) throws Throwable {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
		return cipher;
	}

	public static String MD5(String data) {
		return data == null ? null : MD5(data.getBytes(StandardCharsets.UTF_8));
	}

	public static String MD5(byte[] data) {
		return data == null ? null : byteToHex(digest("MD5", data));
	}

	public static byte[] SHA1(String data) throws Throwable {
		return digest("SHA-1", data.getBytes("UTF-8"));
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String byteToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String urlEncode(String s) throws Throwable {
		return URLEncoder.encode(s, "UTF-8");
	}
}
