/*
 * MD5 hex digests, and encryption and decryption with a DES-derived key where ciphertext travels
 * as a hex string through MiscUtils. The caller supplies the cipher transformation, so encrypt and
 * decrypt must be given the same key and transformation to round-trip.
 */
package com.pelrovo.agent.android.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

/**
 * Crypto utils.
 */
public final class CryptoUtils {

    /**
     * Returns 32 lowercase hex characters from the UTF-8 bytes. Bytes below 0x10 get a leading
     * zero, so 0x0a is written "0a", not "a". Returns "" if MD5 or UTF-8 is unavailable. A null
     * input throws.
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);

        } catch (UnsupportedEncodingException e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        if (digest != null) {
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                if ((b & 0xff) < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b & 0xff));
            }
            return builder.toString();
        }
        return "";
    }

    public static Key getDESKey(byte[] enCodeFormat) throws Exception {

        // DESKeySpec uses the first 8 bytes of the array and throws InvalidKeyException when fewer
        // are given.
        DESKeySpec dks = new DESKeySpec(enCodeFormat);

        // 实例化 DES 密钥;
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 生成密钥
        return keyFactory.generateSecret(dks);
    }


    /**
     * src must be the hex text made by encrypt. It is turned back into bytes, deciphered, and read
     * as UTF-8.
     */
    public static String decrypt(String src, Key key, String transformation) throws Exception {

        Cipher cipher;
        cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] data = MiscUtils.hexStringToByteArray(src);
        byte[] returnData = cipher.doFinal(data);
        return new String(returnData, "utf8");
    }


    /**
     * The plaintext is encoded as UTF-8 before encryption, and the cipher output is returned as
     * hex text.
     */
    public static String encrypt(String src, Key key, String transformation) throws Exception {

        Cipher cipher;
        cipher = Cipher.getInstance(transformation);

        // 加密模式,并且指定 key
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 返回结果
        byte[] encData = cipher.doFinal(src.getBytes("utf8"));

        return MiscUtils.byteArrayToHexString(encData);
    }


}
