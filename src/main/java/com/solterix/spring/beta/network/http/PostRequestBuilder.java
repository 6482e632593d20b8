/*
 * Builds form POST requests for the async and sync entry points. The builder comes from
 * RequestBuilderFactory, the common headers from HeaderInjector and the body from
 * HttpDefaults.withDefaults. Caller headers are added last.
 */
package com.solterix.spring.beta.network.http;

import app.util.StringUtils;
import com.solterix.spring.beta.content.AppConstants;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Request;

class PostRequestBuilder {

    static <T> HttpResult<T> postSync(String url, FormBody formBody, Map<String, String> headers, boolean includeToken) {
        Request request = buildPost(url, formBody, headers, includeToken, null);
        HttpResult<T> result = null;
        // A null request means a token was required but missing. There is no callback to notify
        // here, so the caller just gets null.
        if (request != null)
            result = HttpExecutor.executeSync(request);
        return result;
    }

    static void post(String url, FormBody formBody, Map<String, String> headers, boolean includeToken, HttpCallback callback) {
        Request request = buildPost(url, formBody, headers, includeToken, callback);
        if (request != null)
            HttpExecutor.send(request, callback);
    }

    private static Request buildPost(String url, FormBody formBody, Map<String, String> headers, boolean includeToken, HttpCallback callback) {
        String acCompleteUrl = ((AppConstants.ApiUrls) null).buildUrl(url);
        Request.Builder builder = RequestBuilderFactory.createBuilder(includeToken, callback);
        // The missing token was already reported to the callback by RequestBuilderFactory, so the
        // request is dropped here.
        if (builder == null) return null;
        HeaderInjector.addHeaders(builder);
        builder = builder.url(acCompleteUrl).post(HttpDefaults.withDefaults(formBody));
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                // Blank values are skipped. addHeader appends, so a key that HeaderInjector also
                // set is sent twice rather than replaced.
                if (StringUtils.anyBlank(value))
                    continue;
                builder.addHeader(key, value);
            }
        }
        return builder.build();
    }

}
