/*
 * Base callback that turns a response body into a typed result and delivers it on the main thread.
 * HttpExecutor calls fillParams and handleSuccessResponse, or postError, from OkHttp's worker
 * thread. Both routes post to a main-looper Handler, so onStart, onSuccess and onError run on the
 * UI thread. A String data type is parsed through convert and any other type through Gson. Extra
 * top-level JSON fields can be captured by registering ParamValue holders with putParam before
 * sending and read back with getParam.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import app.util.StringUtils;
import app.util.ToastUtils;

public abstract class HttpCallback<T> {

    /**
     * code and message are set by HttpExecutor from the response envelope before
     * handleSuccessResponse runs, so deliverSuccess can toast the message.
     */
    private int code;
    private String message;
    private T data;
    /**
     * Both null and false mean empty data is not allowed; see isAllowEmpty.
     */
    private Boolean allowEmpty = null;
    //请求是否已问或者被取消
    private boolean finished = false;
    private boolean cancelled = false;
    private Map<String, ParamValue<?>> params = null;

    private Activity activity;
    protected Class<T> dataType;
    private boolean showError;
    /**
     * Bound to the main looper, so deliveries reach the UI thread whichever thread builds the
     * callback.
     */
    private Handler handler;

    private HttpCallback(Activity activity, Class<T> dataType, boolean showError) {
        this.activity = activity;
        this.dataType = dataType;
        this.showError = showError;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * This path leaves activity null, so no toast is shown unless setActivity is called later.
     */
    public HttpCallback(Class<T> dataType, boolean showError) {
        this.dataType = dataType;
        this.showError = showError;
        handler = new Handler(Looper.getMainLooper());
    }

    public HttpCallback<T> putParam(String key, ParamValue<?> value) {
        if (value != null) {
            if (params == null)
                params = new HashMap<>();
            params.put(key, value);
        }
        return this;
    }

    /**
     * Returns null when no holder is registered under key, when clazz is not the exact class the
     * ParamValue was built with, or when nothing was assigned.
     */
    public <TYPE> TYPE getParam(String key, Class<TYPE> clazz) {
        if (params != null && params.containsKey(key)) {
            ParamValue<?> value = params.get(key);
            Object result = value.getValue(clazz);
            if (result != null)
                return (TYPE)result;
        }
        return null;
    }

    /**
     * The whole body is parsed again as a JSON object. A key missing from it makes optString yield
     * "", which is still assigned to the holder.
     */
    void fillParams(String body) throws JSONException {
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            JSONObject jsonObject = new JSONObject(body);
            for (String key : keys) {
                ParamValue<?> value = params.get(key);
                if (value != null) {
                    String json = jsonObject.optString(key);
                    value.assign(json);
                }
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    public HttpCallback(Activity activity, Class<T> cls) {
        this(activity, cls, false);
    }

    public HttpCallback(Class<T> cls) {
        this(null, cls);
    }

    /**
     * onStart is posted before parsing, so it runs on the main thread ahead of either onSuccess or
     * the empty-data error. A null parse result is reported as HEEmptyData instead of success.
     */
    void handleSuccessResponse(String data) throws HEEmptyData {
        handler.post(this::onStart);
        T newData = parseData(data);
        if (newData == null) {
            postError(new HEEmptyData());
        } else {
            handler.post(() -> deliverSuccess(newData));
        }
        this.data = newData;
    }

    private void deliverSuccess(Object newData) {
        if (isFinished())
            return;
        if (activity != null && !StringUtils.isEmpty(message))
            ToastUtils.show(activity, message);
        onSuccess((T) newData);
    }

    /**
     * Example: with String.class a body "abc" comes back from convert unchanged. With any other
     * type, a null body throws HEEmptyData unless empty data is allowed; then Gson parses "",
     * which yields null and is also reported as empty data.
     */
    private T parseData(String data) throws HEEmptyData {
        if (dataType == String.class)
            return convert(data);
        if (isAllowEmpty() || data != null)
            return parseJson(data);
        throw new HEEmptyData();
    }

    void postError(Exception e) {
        handler.post(() -> deliverError(e));
    }

    private void deliverError(Exception e) {
        if (isFinished())
            return;
        if (activity != null && !StringUtils.isEmpty(message))
            ToastUtils.show(activity, message);
        onFailure(e);
    }

    public boolean shouldShowError() {
        return showError;
    }

    private T parseJson(String data) {
        return new Gson().fromJson(StringUtils.nullToEmpty(data), dataType);
    }

    /**
     * An HEResultCode supplies its code and message, and any other exception becomes code -1 with
     * an empty message.
     */
    public void onFailure(Exception e) {
        int code = -1;
        String msg = "";
        if (HEResultCode.class.isInstance(e)) {
            HEResultCode ex = (HEResultCode) e;
            code = ex.getCode();
            msg = ex.getMsg();
        }
        onError(e, code, msg);
    }

    public boolean isAllowEmpty() {
        return allowEmpty != null && allowEmpty;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    protected void onStart() {
    }

    public abstract void onError(Exception e, int errorCode, String errorCon);

    // 请求成功并且解析为T类
    public void onSuccess(T var1) {}

    /**
     * Called only when dataType is String.class; subclasses override it to parse the body before
     * delivery.
     */
    protected T convert(String body) {
        return (T) body;
    }

}
