// Stand-in for lzy OkHttpUtils (com.lzy.okhttputils), which Maven Central doesn't serve. Requests are
// made with OkHttp 3.
// A request for one url.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.model.HttpHeaders;

import okhttp3.Request;

public abstract class BaseRequest {

    private final String url;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** An OkHttp request for the url, with the User-Agent from HttpHeaders.setUserAgent(). */
    public Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder().url(url);
        String agent = HttpHeaders.getUserAgent();
        if (agent != null && !agent.isEmpty()) {
            builder.header("User-Agent", agent);
        }
        return builder;
    }
}
