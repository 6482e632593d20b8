// Stand-in for lzy OkHttpUtils (com.lzy.okhttputils), which Maven Central doesn't serve. Requests are
// made with OkHttp 3.
// A set of request parameters.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
