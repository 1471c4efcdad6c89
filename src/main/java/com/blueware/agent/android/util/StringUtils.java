/*
 * Static string helpers: zlib compression of text, length capping with an ellipsis, reduction of a
 * URL to host, port and path, host extraction, whole-match and match-count regex checks, MD5 hex
 * digests, Gson parsing, a fixed encoded agent id, and reading a stream fully into a string. The
 * methods share no state and do not call one another. Most failures are logged and replaced by a
 * fallback such as "", false, 0 or null.
 */
package com.blueware.agent.android.util;

import android.text.TextUtils;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public class StringUtils {

    public static byte[] deflate(String str) {
        Deflater compresser = new Deflater();
        // getBytes() uses the platform default charset, so the compressed bytes depend on it.
        byte[] bytesToCmpress = str.getBytes();
        compresser.setInput(bytesToCmpress);
        compresser.finish();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        // finish() was called first, so each deflate call drains output into the 8 KB buffer until
        // the whole input has been written.
        while(!compresser.finished()) {
            int deflatedSize = compresser.deflate(buffer);
            if (deflatedSize <= 0) {
                AgentLogManager.getAgentLog().debug(" HTTP request contains an incomplete payload ");
            }

            baos.write(buffer, 0, deflatedSize);
        }

        compresser.end();
        return baos.toByteArray();
    }

    /**
     * Null or empty input gives "". A longer string is cut to limitSize characters with the last
     * three replaced by "...". For example, a length of 10 with a limit of 8 keeps 5 characters
     * plus "...". Truncation needs limitSize to be at least 3.
     */
    public static String exceedLimitString(String sql, int limitSize) {
        if(sql==null||sql.length()<1){
            return "";
        }
        if(sql.length()==limitSize){
            return sql;
        }
        if(sql.length()>limitSize){
            StringBuilder buff = new StringBuilder();
            buff.append(sql, 0, limitSize - 3);
            buff.append("..."); //$NON-NLS-1$
            return buff.toString();
        }
        return sql;
    }

    public static String trimHrttp(String originHrName){
        if(originHrName==null){
            return null;
        }else{
            URL hrname = null;
            try {
                hrname = new URL(originHrName);
            } catch (MalformedURLException e) {
                AgentLogManager.getAgentLog().error(e.getMessage(),e);
                return originHrName;
            }
            StringBuilder link = new StringBuilder();
            link.append(hrname.getHost());
            if(hrname.getPort()!=-1){
                link.append(":").append(hrname.getPort());
            }
            link.append(hrname.getPath());
            return link.toString();
        }
    }

    public static String getHosrtFomUrl(String url){
        if(!TextUtils.isEmpty(url)){
            // Only strings starting with "http", in any case, are parsed. URI.getHost can still
            // return null when no host is found, and every other case gives "".
            if(url.toLowerCase().startsWith("http")){
                try {
                    URI u = new URI(url);
                    return u.getHost();
                } catch (URISyntaxException e) {
                    AgentLogManager.getAgentLog().error(e.getMessage(),e);
                }
            }
        }
        return "";
    }

    /**
     * The regex must cover the entire content. An invalid pattern or null content is logged and
     * gives false.
     */
    public static boolean execRegByMatch(String regex,String content){
        try{
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            return matcher.matches();
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }
        return false;
    }


    /**
     * Counts non-overlapping matches, so "a" in "banana" gives 3. An exception leaves the count at
     * what was reached, normally 0.
     */
    public static int execRegByFind(String regex,String content){
        int count = 0;
        try{
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find())
                count++;
        }catch(Exception e){
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }
        return count;
    }

    public static String getMD5(byte[] bytes){
        String md5Str = null;
        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',
                'a','b','c','d','e','f'};
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] tmp = md.digest();
            char[] str=new char[16*2];
            int k=0;
            for(int i=0; i<16; i++){
                byte byte0=tmp[i];
                // The unsigned shift and mask take the high nibble, then the low nibble, so byte
                // 0xAB gives "ab". The 16 digest bytes become 32 lowercase hex characters, and the
                // result is null if MD5 is unavailable.
                str[k++] = hexDigits[byte0>>>4 &0xf];
                str[k++] = hexDigits[byte0&0xf];
            }
            md5Str=new String(str);
        }catch(NoSuchAlgorithmException e){
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }
        return md5Str;
    }

    public static JsonElement string2JsonElement(String json){
        JsonElement result = null;
        if(!TextUtils.isEmpty(json)){
            // Null or empty input returns null. Malformed JSON throws Gson's JsonSyntaxException
            // to the caller.
            result = new JsonParser().parse(json);
        }
        return result;
    }

    public static String getBlueWareId() {
        String encodedName;
        try {
            // Always encodes the same fixed string, giving "" if encoding throws.
            encodedName = NameObfuscator.obfuscateNameUsingKey("1#Android-Agent","YOUR_OBFUSCATION_KEY");
        } catch (UnsupportedEncodingException e) {
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
            encodedName = "";
        }
        return encodedName;
    }
    
    public static String slurp(final InputStream inputStream)
            throws IOException{
        final int bufferSize = 1024 * 8 ;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        // Decodes with the default charset. The stream is never closed here, so the caller still
        // owns it.
        final  Reader in = new BufferedReader(new InputStreamReader(inputStream));
        for (;;) {
            int rsz = in.read(buffer, 0, buffer.length);
            if (rsz < 0)
                break;
            out.append(buffer, 0, rsz);
        }
        return out.toString();
    }
}
