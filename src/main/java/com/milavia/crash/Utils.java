package com.milavia.crash;

import java.security.MessageDigest;

/**
 * String helpers of the device info.
 */
public class Utils {

	/**
	 * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, or null if it can't be made.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps each byte's leading zero, so 16 bytes always give 32 characters;
				// negative bytes still print as two digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A null str also lands here, through the exception from getBytes.
			return null;
		}
	}

	/**
	 * The prefix followed by the first length characters of str (all of it when shorter); null
	 * when str is null.
	 */
	public static String substringAndAddPrefix(String str, int length, String prefix) {
		if (str == null) {
			return null;
		}
		// Math.min keeps the end in range; a negative length still throws, and a null prefix is
		// written as "null".
		return prefix + str.substring(0, Math.min(length, str.length()));
	}
}
