package com.selnelix.eldedon.util;

/**
 * Base64 of byte arrays. Decoding skips the characters outside the alphabet.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(data);
	}
}
