package app.data.callback;

import com.solterix.spring.beta.network.http.HttpResult;

import java.util.List;

/**
 * 同步请求的结果（HttpClient.postFormSync）。
 */
public class ApiResponse<T> {

    private HttpResult<T> result;

    ApiResponse(HttpResult<T> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return result.isSuccess();
    }

    public T getData(Class<T> clazz) {
        return result.getData(clazz);
    }

    public List<T> getList(Class<T> clazz) {
        return result.getList(clazz);
    }

    public String getMsg() {
        return result.getMessage();
    }

}
