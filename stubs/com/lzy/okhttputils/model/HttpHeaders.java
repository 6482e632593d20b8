// Stand-in for lzy OkHttpUtils (com.lzy.okhttputils), which Maven Central doesn't serve. Requests are
// made with OkHttp 3.
// setUserAgent() sets the User-Agent that every request made through these stand-ins sends.
package com.lzy.okhttputils.model;

public class HttpHeaders {

    private static volatile String userAgent;

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    /** The User-Agent set with setUserAgent(), or null. */
    public static String getUserAgent() {
        return userAgent;
    }
}
