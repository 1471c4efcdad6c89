package com.blueware.agent.android.util;

import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Random;

public class GuidUtils {
    private final static ThreadLocal<Random> randomSource = new RandomHolder();

    public static String generateGuid() {
        final BigInteger bigInt = new BigInteger(64, randomSource.get());
        // toString(16) drops leading zeros, so the result is 1 to 16 lowercase hex digits; for
        // example, the value 255 gives "ff".
        return bigInt.toString(16);
    }

    public static String getMyGuid(String uuid){
        // The guid logged here is freshly generated and plays no part in the returned string.
        AgentLogManager.getAgentLog().debug("getMyGuid1"+generateGuid());
        // For uuid abc, the result is ["abc",false,"abc","0"].
        return "[\""+uuid+"\"" + "," + "false"+"," + "\""+uuid+"\"" + ","  + "\"0\""  +"]";
    }

    public static String  getEncodedGuid(String uuId){
        String encodedGuid = "";
        try {
            encodedGuid = NameObfuscator.obfuscateNameUsingKey(uuId,"YOUR_OBFUSCATION_KEY");
        } catch (UnsupportedEncodingException e) {
            AgentLogManager.getAgentLog().error(e.getMessage(),e);
        }
        // Stays "" when the encoding step throws.
        return encodedGuid;
    }

}
