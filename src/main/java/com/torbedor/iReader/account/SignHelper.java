package com.torbedor.iReader.account;

import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/** Request signing. */
public class SignHelper {
    /**
     * Puts sign = MD5 of the other params as "k1=v1&k2=v2..." sorted by key (raw values, null as
     * ""), replacing an earlier sign.
     */
    public static void addSignParam(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        params.put("sign", MD5.getMD5(sb.toString()));
    }
}
