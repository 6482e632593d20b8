/*
 * Builds and sends GET requests from a UrlBuilder. RequestBuilderFactory handles the token and
 * HeaderInjector adds the common headers, then HttpExecutor dispatches the request asynchronously.
 */
package com.solterix.spring.beta.network.http;

import okhttp3.Request;

class RequestSender {

    static void send(UrlBuilder builder, boolean includeToken, HttpCallback callback) {
        sendRequest(builder, includeToken, false, callback);
    }

    static void sendRequest(UrlBuilder builder, boolean includeToken, boolean override, HttpCallback callback) {
        Request.Builder build = RequestBuilderFactory.createBuilder(includeToken, callback);
        if (build != null) {
            HeaderInjector.addHeaders(build);
            // No method is set, so OkHttp's default GET is used.
            Request request = build.url(builder.build()).build();
            HttpExecutor.send(request, callback);
        }
    }

}
