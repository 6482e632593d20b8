/*
 * Public entry points for GET and POST requests. The Authorized variants need a stored token and
 * fail with HENoToken when none exists, while the Public variants still attach a token if one is
 * stored. GETs go through RequestSender and POSTs through PostRequestBuilder. The Sync methods
 * block and return null when the request cannot be built or fails.
 */
package com.solterix.spring.beta.network.http;

import okhttp3.FormBody;

public class HttpRequests {

    /**
     * 发起一个通用的带token值的HTTP GET请求
     */
    public static void getAuthorized(UrlBuilder builder, HttpCallback callback) {
        RequestSender.send(builder, true, callback);
    }

    public static void getPublic(UrlBuilder builder, HttpCallback callback) {
        RequestSender.send(builder, false, callback);
    }

    public static void postAuthorized(String url, FormBody formBody, HttpCallback callback) {
        PostRequestBuilder.post(url, formBody, null, true, callback);
    }

    public static <T> HttpResult<T> postAuthorizedSync(String url, FormBody formBody) {
        return PostRequestBuilder.postSync(url, formBody, null, true);
    }

    public static void postPublic(String url, FormBody formBody, HttpCallback callback) {
        PostRequestBuilder.post(url, formBody, null, false, callback);
    }

    public static <T> HttpResult<T> postPublicSync(String url, FormBody formBody) {
        return PostRequestBuilder.postSync(url, formBody, null, false);
    }

}
