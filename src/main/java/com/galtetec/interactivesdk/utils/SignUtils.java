package com.galtetec.interactivesdk.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * The parameters sorted by name and joined as name=value with "&", then MD5 in hex.
     */
    public static String getSignToken(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys in natural String order, so the sign does not depend on HashMap
        // iteration order. A null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // There is no leading '&'. For example, {b=2, a=1} is joined as "a=1&b=2" before
            // hashing.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return DigestUtils.md5Hex(sb.toString());
    }
}
