/*
 * Sends OkHttp requests and interprets the JSON envelope with code, msg, data and tops fields.
 * Asynchronous calls share one lazily built client with 10-second connect, write and read
 * timeouts. Network failures, empty bodies and non-zero codes all end in callback.postError, while
 * successful envelopes hand their data string to the callback. executeSync builds its own client
 * per call and returns the parsed envelope, or null on any exception.
 */
package com.solterix.spring.beta.network.http;

import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class HttpExecutor {

    /**
     * Created on the first enqueue and reused for every later asynchronous request.
     */
    private static OkHttpClient client;

    static void send(Request request, HttpCallback callback) {
        enqueue(request, callback);
    }

    static <T> HttpResult<T> executeSync(Request request) {
        OkHttpClient synClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build();
        HttpResult<T> result = null;
        try {
            Response execute = synClient.newCall(request).execute();
            String body = execute.body().string();
            // Only the envelope is parsed here; a non-zero code still yields a result, so callers
            // check isSuccess.
            result = parseEnvelope(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        System.currentTimeMillis();
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Transport failures become an HEResultCode with code -1 and a localized
                    // message, so they reach onError the same way server errors do.
                    String error = AppContext.getInstance3().getResources().getString(R.string.string_exception_networkhttp_simplehttprequestor_neterror);
                    callback.postError(new HEResultCode(error, -1));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    //请求失败
                    if (isEmptyResponse(response))
                        throw new HEEmptyResult();
                    String body = response.body().string();
                    if (StringUtils.anyBlank(body))
                        throw new HEEmptyResult();
                    if (callback != null)
                        handleBody(body, callback);
                } catch (Exception e) {
                    if (callback != null)
                        callback.postError(e);
                }
            }

            private boolean isEmptyResponse(Response response) throws IOException {
                return response == null || response.body() == null;
            }
        });
    }

    private static <T> void handleBody(String body, HttpCallback callback) throws JSONException, HEResultCode, HEEmptyData {
        // With shouldShowError false the envelope is unwrapped. Code 30002 throws
        // HEResultCode(msg, 30002), while code 0 stores code and message on the callback, fills
        // registered params from the full body and passes only the data field on. With true, the
        // whole body is passed on unchanged.
        if (!callback.shouldShowError()) {
            HttpResult<T> result = parseEnvelope(body);
            if (!result.isSuccess()) {
                throw new HEResultCode(result.message, result.code);
            } else {
                callback.setCode(result.code);
                callback.setMessage(result.message);
                callback.fillParams(body);
                callback.handleSuccessResponse(result.data);
            }
        } else {
            callback.handleSuccessResponse(body);
        }
    }

    /**
     * optInt gives 0 when "code" is missing, so such a body counts as success. optString gives ""
     * for a missing field and the JSON text for a nested value, so {"code":0,"data":[1,2]} yields
     * data "[1,2]".
     */
    private static <T> HttpResult<T> parseEnvelope(String body) throws JSONException, HEResultCode, HEEmptyData {
        JSONObject jsonBody = new JSONObject(body);
        String msg = jsonBody.optString("msg");
        int code = jsonBody.optInt("code");
        String tops = jsonBody.optString("tops");
        HttpResult result = new HttpResult<>();
        result.code = code;
        result.message = msg;
        result.tops = tops;
        if (code == 0)
            result.data = StringUtils.nullToEmpty(jsonBody.optString("data"));
        return result;
    }

}
