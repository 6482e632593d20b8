package com.solterix.spring.beta.network.http;

import com.solterix.spring.beta.common.util.StringUtils;
import com.solterix.spring.beta.content.AccountDelegate;

import okhttp3.Request;

class RequestBuilderFactory {

    /**
     * 创建请求的Builder
     */
    static Request.Builder createBuilder(boolean includeToken, HttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        String token = AccountDelegate.getCurrentToken();
        if (!StringUtils.anyBlank(token)) {
            builder.header("token", token);
        } else if (includeToken) {
            if (callback != null)
                callback.onFailure(new HENoToken());
            return null;
        }
        return builder;
    }

}
