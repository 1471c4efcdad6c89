/*
 * XORs a name's UTF-8 bytes with the key's default-charset bytes, repeating the key as needed,
 * then Base64-encodes the result; decoding Base64-decodes and applies the same XOR, which undoes
 * itself.
 */
package com.pelrovo.agent.android.core.utils;

import java.io.UnsupportedEncodingException;

public class NameObfuscator {
	
	public static String obfuscateNameUsingKey(String name, String key) throws UnsupportedEncodingException {
		
		
		return Base64Codec.encode(xorBytes(name.getBytes("UTF-8"), key.getBytes()));
	}
	
	/**
	 * Modifies bytes in place and returns that same array.
	 */
	private static byte[] xorBytes(byte[] bytes, byte[] secret) {
		for (int i = 0; i < bytes.length; i++) {
			// An empty key makes this modulo divide by zero, throwing ArithmeticException for any
			// non-empty name.
			bytes[i] = (byte) (bytes[i] ^ secret[i % secret.length]);
		}
		return bytes;
	}
	
	public static String deobfuscateNameUsingKey(String name, String key) throws UnsupportedEncodingException {
		byte[] nameBytes = Base64Codec.decode(name);
		byte[] keyBytes = key.getBytes();
		
		return new String(xorBytes(nameBytes, keyBytes), "UTF-8");
	}
}
