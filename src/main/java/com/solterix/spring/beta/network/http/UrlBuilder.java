/*
 * Assembles a GET URL from a base address and query parameters. addParam stores values in a
 * HashMap, so a repeated key keeps only its last value and the query order is unspecified. build
 * merges the parameters through HttpDefaults.withDefaults before joining them.
 */
package com.solterix.spring.beta.network.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.StringUtils;
import com.solterix.spring.beta.content.AppConstants;

public class UrlBuilder {

    private HashMap<String, String> params = new HashMap<>();

    private String baseUrl;

    private UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static UrlBuilder forUrl(String url) {
        url = ((AppConstants.ApiUrls) null).buildUrl(url);
        return UrlBuilder.create(url);
    }

    public static UrlBuilder create(String baseUrl) {
        return new UrlBuilder(baseUrl);
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder addParam(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    String build() {
        return buildUrl(baseUrl, HttpDefaults.withDefaults(params));
    }

    private String buildUrl(String base, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(base);
        if (params != null) {
            Set<String> keys = params.keySet();
            if (keys.size() > 0) {
                if (builder.charAt(builder.length() - 1) == '/')
                    builder.delete(builder.length() - 1, builder.length());
                builder.append("?");
                for (String key : keys) {
                    String value = params.get(key);
                    if (StringUtils.anyBlank(value))
                        continue;
                    builder.append(key).append("=").append(Uri.encode(value)).append("&");
                }
                builder.delete(builder.length() - 1, builder.length());
            }
        }
        return builder.toString();
    }

}
