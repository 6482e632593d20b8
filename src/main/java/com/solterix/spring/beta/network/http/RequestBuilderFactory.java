/*
 * Starts every request builder and applies the token rule.
 */
package com.solterix.spring.beta.network.http;

import app.util.StringUtils;
import app.common.AccountDelegate;

import okhttp3.Request;

class RequestBuilderFactory {

    /**
     * 创建请求的Builder
     */
    static Request.Builder createBuilder(boolean includeToken, HttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        // A stored token is always attached, even for public calls. When it is blank and
        // includeToken is true, onFailure(HENoToken) runs directly on the calling thread, not
        // through the Handler, and null tells the caller not to send.
        String token = AccountDelegate.getToken2();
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
