package com.solterix.spring.beta.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 所有请求默认带上的 User-Agent 与参数（由 kit.http.client.HttpSetup 在启动时设置）。
 * 请求自己带了同名参数时，以请求的为准。
 */
public class HttpDefaults {

    private static String userAgent;
    private static final Map<String, String> params = new LinkedHashMap<>();

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static synchronized void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * GET：默认参数加到查询参数里（请求已有的不覆盖）。
     */
    static synchronized Map<String, String> withDefaults(Map<String, String> query) {
        Map<String, String> all = new LinkedHashMap<>(params);
        all.putAll(query);
        return all;
    }

    /**
     * POST：默认参数加到表单里（表单已有的不覆盖）。
     */
    static synchronized FormBody withDefaults(FormBody formBody) {
        if (params.isEmpty())
            return formBody;
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, String> missing = new LinkedHashMap<>(params);
        for (int i = 0; i < formBody.size(); i++) {
            builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            missing.remove(formBody.name(i));
        }
        for (Map.Entry<String, String> entry : missing.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

}
