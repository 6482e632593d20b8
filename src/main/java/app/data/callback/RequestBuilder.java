package app.data.callback;

import com.solterix.spring.beta.network.http.UrlBuilder;

/**
 * GET 请求的地址与参数。create(path) 的地址是 接口根地址 + path，fromUrl(url) 用完整地址。
 */
public class RequestBuilder {

    private UrlBuilder urlBuilder;

    private RequestBuilder(UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    public static RequestBuilder create(String path) {
        return new RequestBuilder(UrlBuilder.forUrl(path));
    }

    public static RequestBuilder fromUrl(String url) {
        return new RequestBuilder(UrlBuilder.create(url));
    }

    public RequestBuilder addParam(String key, String value) {
        urlBuilder.addParam(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, int value) {
        urlBuilder.addParam(key, value);
        return this;
    }

    UrlBuilder getUrlBuilder() {
        return urlBuilder;
    }

}
