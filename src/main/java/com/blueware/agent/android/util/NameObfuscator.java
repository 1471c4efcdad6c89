/*
 * Encodes a name by XORing its UTF-8 bytes with a repeating key and then Base64-encoding them;
 * decoding reverses the Base64 and applies the same XOR, which undoes itself.
 */
package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.utils.Base64Codec;

import java.io.UnsupportedEncodingException;

public class NameObfuscator {

    public static String obfuscateNameUsingKey(String name, String key)
            throws UnsupportedEncodingException {
        byte nameBytes[] = name.getBytes("UTF-8");
        nameBytes = xorWithKey(nameBytes, key.getBytes());
        return Base64Codec.encode(nameBytes);
    }

    /**
     * Changes a in place and returns it; byte i pairs with key byte i % keyLen, so with a 3-byte
     * key byte 5 uses key[2]; the key must be non-empty.
     */
    private static byte[] xorWithKey(byte a[], byte key[]) {
        int keyLen = key.length;
        for (int i = 0; i < a.length; i++) {
            a[i] = (byte) (a[i] ^ key[i % keyLen]);
        }

        return a;
    }

    public static String deobfuscateNameUsingKey(String name, String key)
            throws UnsupportedEncodingException {
        byte nameBytes[] = Base64Codec.decode(name);
        byte keyBytes[] = key.getBytes();
        nameBytes = xorWithKey(nameBytes, keyBytes);
        return new String(nameBytes, "UTF-8");
    }

}
