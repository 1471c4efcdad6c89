package com.pelrovo.agent.android.core.utils;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public class MiscUtils {

    /**
     * Deflater compression algorithm to compress the string
     * @param s a string to compress
     * @return Byte array after compression
     */
    public static byte[] deflate(String s) {
        // The default Deflater writes zlib format with its header. The input is encoded with the
        // platform default charset.
        Deflater compresser = new Deflater();
        compresser.setInput(s.getBytes());
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Output can exceed one 8192-byte buffer, so the loop keeps deflating until finished.
        while (!compresser.finished()) {
            int deflated_size = compresser.deflate(buf);
            if (deflated_size <= 0) {
                AgentLogManager.getAgentLog().debug(" HTTP request contains an incomplete payload ");
            }
            bos.write(buf, 0, deflated_size);
        }
        // end releases native zlib memory, which otherwise is freed only on finalization.
        compresser.end();
        return bos.toByteArray();
    }

    /**
     * Converter string length to the specified value
     * @param s The string to compress
     * @param num A maximum compression after length
     * @return A string converted
     */
    public static String exceedLimitString(String s, int num) {
        // Both null and empty input give "".
        if (s == null || s.length() < 1) {
            return "";
        } else if (s.length() == num) {
            return s;
        } else if (s.length() > num) {
            // The result is exactly num characters, including the three dots. For example, 10
            // characters with num 8 give the first 5 plus "...". When s is longer than num, num
            // must be at least 3.
            return s.substring(0, num - 3) + "...";
        } else {
            return s;
        }
    }

    /**
     * Get host and path.
     *
     * @param url a string to trim
     * @return a string
     */
    public static String trimHttp(String url) {
        // A null input returns null, and an unparseable URL is returned unchanged.
        if (url == null) {
            return null;
        }
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException consumed) {
            return url;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(u.getHost());
        if (u.getPort() != -1) {
            sb.append(":");
            sb.append(u.getPort());
        }
        sb.append(u.getPath());
        return sb.toString();
    }

    /**
     * Returns the host of the URL.
     * @param urlpath an http or https url
     * @return the host, or an empty string if the url is empty, not http or invalid
     */
    public static String getHosrtFomUrl(String urlpath) {
        String host = "";
        try {
            // The "http" prefix check ignores case and also accepts https. The result can be null
            // if the URI has no host part.
            if (urlpath != null && !TextUtils.isEmpty(urlpath) && urlpath.toLowerCase().startsWith("http")) {
                URI uri = new URI(urlpath);
                host = uri.getHost();
            }
        } catch (URISyntaxException e) {
            AgentLogManager.getAgentLog().error(e.getMessage());
        }
        return host;
    }

    /**
     * Match the whole string according
     * to the regular expression.
     * @param reg A regular expression
     * @param s A string to match
     * @return Match the results
     */
    public static boolean execRegByMatch(String reg, String s) {
        boolean result = false;
        try {
            // Matches the whole string. An invalid pattern or null input is logged and gives
            // false.
            Pattern pt = Pattern.compile(reg);
            Matcher mc = pt.matcher(s);
            if (mc.matches()) {
                result = true;
            }
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error(e.getMessage());
        }
        return result;
    }

    /**
     * Find the total number of strings match this regular expression.
     * @param reg A regular expression
     * @param s A string to match
     * @return Match the number of results
     */
    public static int execRegByFind(String reg, String s) {
        int result = 0;
        try {
            Pattern pt = Pattern.compile(reg);
            Matcher mc = pt.matcher(s);
            // Counts non-overlapping matches; "aa" in "aaaa" gives 2. Errors give 0.
            while (mc.find()) {
                result++;
            }
        } catch (Exception e) {
            AgentLogManager.getAgentLog().error(e.getMessage());
        }
        return result;
    }

    /**
     * Returns the byte array equivalent MD5 hash.
     */
    public static String getMD5(byte[] bytes) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                'f'
        };
        String ret = null;
        try {
            // Returns null if MD5 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] buf = md.digest();
            // A 16-byte digest becomes 32 lowercase hex characters.
            char[] str = new char[32];
            int k = 0;
            for (byte b : buf) {
                int value = b & 0xff;
                str[k++] = hexDigits[value >>> 4 & 0xf];
                str[k++] = hexDigits[value & 0xf];
            }
            ret = new String(str);
        } catch (NoSuchAlgorithmException e) {
            AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
        }
        return ret;
    }

    /**
     * Returns the agent id, obfuscated with the agent key.
     */
    public static String getBlueWareId() {
        try {
            // The name and key are fixed, so every call returns the same string. An encoding
            // failure gives "".
            return NameObfuscator.obfuscateNameUsingKey("1#Android-Agent", "OBFUSCATION_KEY_PLACEHOLDER");
        } catch (UnsupportedEncodingException e) {
            AgentLogManager.getAgentLog().debug(" getMyGuid UnsupportedEncodingException ");
            return "";
        }
    }

    /**
     * Byte array to convert hexadecimal strings.
     */
    public static final String byteArrayToHexString(byte bytes[]) {
        // Each byte becomes two uppercase hex characters, zero-padded; {0x0A, 0xFF} gives "0AFF".
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int k = b & 0xff;
            if (k < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(k));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Hexadecimal string to a byte array.
     */
    public static byte[] hexStringToByteArray(String s) {
        // Reads two characters per byte; "0AFF" gives {10, -1}.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
