package app.data.callback;

import com.solterix.spring.beta.network.http.HttpCallback;
import com.solterix.spring.beta.network.http.ParamValue;

/**
 * 请求回调的基类（建在 HttpCallback 之上，结果在主线程交付）。
 * 返回 {code, msg, data}：code 为 0 时把 data 解析为 T 交给 onResponse，否则交给 onFailure(e, code, msg)。
 * rawBody 为 true 时不检查 code，把整个响应体交给 onResponse。
 * 类型为 null 时不解析 data（按原文交付），用于只关心成败的请求。
 */
public class ResponseCallback<T> extends HttpCallback<T> {

    public ResponseCallback(Class<T> cls) {
        this(cls, false);
    }

    public ResponseCallback(Class<T> cls, boolean rawBody) {
        super(cls == null ? (Class<T>) (Class<?>) String.class : cls, rawBody);
    }

    @Override
    public ResponseCallback<T> putParam(String key, ParamValue<?> value) {
        super.putParam(key, value);
        return this;
    }

    @Override
    public void onSuccess(T data) {
        onResponse(data);
    }

    /**
     * 请求成功，data 已解析为 T；默认转给 onSuccess()。
     */
    public void onResponse(T data) {
        onSuccess();
    }

    /**
     * 请求成功（不关心数据时覆写这个）。
     */
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e, int errorCode, String errorCon) {
        onFailure(e, errorCode, errorCon);
    }

    public void onFailure(Exception e, int code, String msg) {
    }

}
