package app.data.callback;

import com.solterix.spring.beta.network.http.HttpRequests;
import com.solterix.spring.beta.network.http.HttpResult;

import okhttp3.FormBody;

/**
 * 请求入口。Signed 的请求必须带 token：没有 token 时不发请求，直接以 HENoToken 回调失败。
 * 其余请求有 token 时也带上。callback 可为 null。
 */
public class HttpClient {

    public static void get(RequestBuilder builder, ResponseCallback<?> callback) {
        HttpRequests.getPublic(builder.getUrlBuilder(), callback);
    }

    public static void getSigned(RequestBuilder builder, ResponseCallback<?> callback) {
        HttpRequests.getAuthorized(builder.getUrlBuilder(), callback);
    }

    public static void postForm(String path, FormBody formBody, ResponseCallback<?> callback) {
        HttpRequests.postPublic(path, formBody, callback);
    }

    public static void postSigned(String path, FormBody formBody, ResponseCallback<?> callback) {
        HttpRequests.postAuthorized(path, formBody, callback);
    }

    /**
     * 在调用线程上等待结果；请求失败（网络错误、无法解析）时返回 null。
     */
    public static <T> ApiResponse<T> postFormSync(String path, FormBody formBody) {
        HttpResult<T> result = HttpRequests.postPublicSync(path, formBody);
        return result == null ? null : new ApiResponse<>(result);
    }

}
