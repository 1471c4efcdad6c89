/*
 * Converts bytes to and from Base64 text with Android's codec; NO_WRAP keeps line breaks out of
 * the encoded text.
 */
package com.pelrovo.agent.android.core.utils;

import android.util.Base64;

public class Base64Codec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
