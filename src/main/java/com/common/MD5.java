/*
 * Hashes text to a fixed-width hex string with MessageDigest.
 */
package com.common;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** 32 lowercase hex digits of the MD5 of the UTF-8 bytes. */
	public static String getMD5Str(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			// Signum 1 keeps the number positive, and %032x restores the leading zeros the number
			// drops.
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
