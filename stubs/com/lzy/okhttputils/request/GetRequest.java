// Stand-in for lzy OkHttpUtils (com.lzy.okhttputils), which Maven Central doesn't serve. Requests are
// made with OkHttp 3.
package com.lzy.okhttputils.request;

public class GetRequest extends BaseRequest {
    public GetRequest(String url) {
        super(url);
    }
}
