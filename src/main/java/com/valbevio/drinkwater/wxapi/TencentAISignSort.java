package com.valbevio.drinkwater.wxapi;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request to the Tencent AI (api.ai.qq.com) chat API: the non-empty parameters sorted by
 * name as "key=URL-encoded value" joined with '&', then "&app_key=" + the app key, MD5 in upper-case
 * hex.
 */
public class TencentAISignSort {

    public static String getSignature(Map<String, Object> params, String appKey) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            if (value.isEmpty()) {
                continue;
            }
            builder.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        }
        builder.append("app_key=").append(URLEncoder.encode(appKey, "UTF-8"));
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(builder.toString().getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : bytes) {
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
