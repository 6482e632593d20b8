// Stand-in for lzy OkHttpUtils (com.lzy.okhttputils), which Maven Central doesn't serve. Requests are
// made with OkHttp 3.
package com.lzy.okhttputils;

import com.lzy.okhttputils.request.GetRequest;

public class OkHttpUtils {

    /** A GET request for the url (used to download it). */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
